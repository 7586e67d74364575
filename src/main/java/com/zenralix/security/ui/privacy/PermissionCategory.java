/*
 * Lists the expense, data-privacy and root permission groups and refreshes them whenever the
 * privacy manager's state changes or a package changes or is removed. Registration with
 * PrivacyManager and PrivacyPackageCache happens in onResume and is undone in onPause, so
 * refreshes occur only while visible. refreshView maps the manager state to a title-bar tip and
 * rootReady, then asks the adapter to refresh.
 */
package com.zenralix.security.ui.privacy;

import android.app.ListActivity;
import android.os.Bundle;
import android.os.IBinder;

import com.zenralix.security.bean.HipsPermissions;
import com.zenralix.security.bean.PackageRecord;
import com.zenralix.security.service.privacy.PrivacyCallback;
import com.zenralix.security.service.privacy.PrivacyListener;
import com.zenralix.security.service.privacy.PrivacyManager;
import com.zenralix.security.service.privacy.PrivacyPackageCache;
import com.zenralix.security.shuame.R;
import com.zenralix.security.ui.widgets.TitleBar;

public class PermissionCategory extends ListActivity implements PrivacyCallback, PrivacyListener
{
    private TitleBar titleBar;
    private PrivacyPackageCache packageCache;
    private PermissionCategoryAdapter categoryAdapter;

    /**
     * Set by refreshView from the manager state.
     */
    private boolean rootReady;
    private PrivacyManager rootManager;

    private void refreshView()
    {
        // Tips are cleared first so each refresh shows at most the tip for the current state.
        titleBar.clearTips();
        // State 0 means no root access, 1 means still loading, anything else means ready
        int state = rootManager.getState();
        if (state == 0)
        {
            this.rootReady = false;
            titleBar.addTip(getString(R.string.HIPS_Monitor_NoRoot), new ShowPromptListener());
        }
        else if (state == 1)
        {
            this.rootReady = false;
            titleBar.addTip(getString(R.string.HIPS_Loading), null);
        }
        else
        {
            this.rootReady = true;
        }

        // The adapter refreshes on every call, whatever the state.
        categoryAdapter.refresh();
    }

    @Override
    public final void onStateChanged()
    {
        refreshView();
    }

    @Override
    public final void onPackageChanged(PackageRecord packageRecord)
    {
        // Any package change, whichever package it concerns, refreshes the whole list.
        refreshView();
    }

    @Override
    public final void onFlagChanged(PackageRecord packageRecord, int perm)
    {

    }

    @Override
    public IBinder asBinder()
    {
        // No binder backs this callback; it returns null.
        return null;
    }

    @Override
    public final void onPackageRemoved(PackageRecord packageRecord)
    {
        refreshView();
    }

    @Override
    public final void onPackageReset(PackageRecord packageRecord)
    {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.privacy_category_list);

        packageCache = PrivacyPackageCache.getInstance();

        titleBar = (TitleBar) findViewById(R.id.tb);
        // The adapter gets exactly these three groups, in this order.
        categoryAdapter = new PermissionCategoryAdapter(this, HipsPermissions.expenseGroup,
                HipsPermissions.dataPrivacyGroup, HipsPermissions.rootGroup);
        setListAdapter(categoryAdapter);
        // The adapter handles row clicks too.
        getListView().setOnItemClickListener(categoryAdapter);

        // Nothing is registered with the manager until onResume.
        rootManager = PrivacyManager.getInstance();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // Removed in the reverse order of registration in onResume.
        packageCache.removeListener(this);
        rootManager.unregisterCallback(this);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        rootManager.registerCallback(this);
        packageCache.addListener(this);
    }
}
