/*
 * Tab host for the privacy feature. It holds four tabs, for permission categories, apps, the event
 * log and settings, and an options menu for about, update check and feedback. showAbout is static,
 * so any Context can show the same about dialog. Tabs are added in onCreate, and populateTabs is
 * called once after all of them.
 */
package com.zenralix.security.ui.privacy;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.zenralix.security.LBEApplication;
import com.zenralix.security.service.report.ActionDispatcher;
import com.zenralix.security.shuame.R;
import com.zenralix.security.ui.FeedbackActivity;
import com.zenralix.security.ui.SettingActivity;
import com.zenralix.security.ui.update.UpdateManagerActivity;
import com.zenralix.security.ui.widgets.AlertDialogBuilder;
import com.zenralix.security.ui.widgets.TabbedActivity;

public class HIPSEntry extends TabbedActivity
{
    public static void showAbout(Context context)
    {
        // The version line is formatted from the app name and LBEApplication.versionName.
        String version = context.getString(R.string.Dashboard_About_PkgVersion,
                context.getString(R.string.app_name), LBEApplication.versionName);
        // The url resource is parsed as HTML into spans; LinkMovementMethod below makes those
        // links tappable.
        final CharSequence urls = Html.fromHtml(context.getString(R.string.Dashboard_About_urls));
        final CharSequence copy = context.getString(R.string.Dashboard_About_Copyright);

        // Inflated without a parent because the view becomes the dialog's custom content.
        View contentView = LayoutInflater.from(context).inflate(R.layout.home_about, null);
        TextView versionView = (TextView) contentView.findViewById(R.id.about_package);
        TextView urlView = (TextView) contentView.findViewById(R.id.about_url);
        TextView copyView = (TextView) contentView.findViewById(R.id.about_copyright);
        versionView.setText(version);
        urlView.setText(urls);
        copyView.setText(copy);
        urlView.setMovementMethod(LinkMovementMethod.getInstance());
        new AlertDialogBuilder(context).setTitle(R.string.Dashboard_About).clearIcon().setCustomView(contentView)
                .setPositiveButton(android.R.string.ok, new DismissDialogListener()).create().show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The tab listener is attached before any tab is added.
        setOnTabChangeListener(new HipsEntryTabListener(this));
        ActionDispatcher.getInstance().recordAction(31);

        addTab(getString(R.string.HIPS_Perm_Title), R.drawable.ic_perm, new Intent(this, PermissionCategory.class));
        addTab(getString(R.string.HIPS_App_Title), R.drawable.ic_apps, new Intent(this, AppList.class));
        // EventLogList filters by this id only if a group in allGroups has it; otherwise it lists
        // every type.
        addTab(getString(R.string.HIPS_Log_Title), R.drawable.ic_log, new Intent(this, EventLogList.class).putExtra("permission_group_id", 4095));
        addTab(getString(R.string.Generic_Configuration), R.drawable.ic_config, new Intent(this, SettingActivity.class));
        // Called once, after every addTab.
        populateTabs();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        menu.clear();
        // Item ids 1 to 3 match the cases in onOptionsItemSelected; the order argument puts About
        // first.
        menu.add(0, 2, 0, R.string.Dashboard_About);
        menu.add(0, 1, 1, R.string.Dashboard_CheckUpdate);
        menu.add(0, 3, 2, R.string.Feedback);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
        case 1:
            UpdateManagerActivity.start(this);
            break;
        case 2:
            showAbout(this);
            break;
        case 3:
            Intent intent = new Intent(this, FeedbackActivity.class);
            startActivity(intent);
            break;
        default:
            break;
        }
        // Returns true for every item, unknown ids included.
        return true;
    }
}
