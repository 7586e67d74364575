/*
 * Shows one package's per-permission actions and trust switch, and lets the user change them while
 * the privacy manager reports root ready. onCreate reads the package uid from the intent and binds
 * the views. onResume registers this activity with PrivacyManager and PrivacyPackageCache, and
 * onPause removes it from both. onStateChanged sets rootReady, enables or disables the trust
 * controls and rebuilds the list through refreshView. Package events rebuild the list, patch
 * single icons or finish the screen. iconViews and itemLayouts, keyed by permission id, are filled
 * by refreshView and read by the click and event handlers.
 */
package com.zenralix.security.ui.privacy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.os.IBinder;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenralix.security.bean.HipsActions;
import com.zenralix.security.bean.HipsPermissions;
import com.zenralix.security.bean.PackageRecord;
import com.zenralix.security.bean.Permission;
import com.zenralix.security.bean.PermissionGroup;
import com.zenralix.security.service.apps.BeanAppEntry;
import com.zenralix.security.service.apps.PackageInfoCache;
import com.zenralix.security.service.privacy.PrivacyCallback;
import com.zenralix.security.service.privacy.PrivacyListener;
import com.zenralix.security.service.privacy.PrivacyManager;
import com.zenralix.security.service.privacy.PrivacyPackageCache;
import com.zenralix.security.shuame.R;
import com.zenralix.security.ui.widgets.TitleBar;

import java.util.List;

public class AppPermissionConfig extends Activity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener, PrivacyCallback, PrivacyListener
{
    /**
     * Singleton obtained in onCreate; it supplies the record and receives every trust and flag
     * write.
     */
    PrivacyPackageCache packageCache;
    /**
     * Rebuilt on each refreshView and null until the first one, which is why onCheckedChanged and
     * onOptionsItemSelected check it.
     */
    BeanAppEntry appInfoHolder;

    /**
     * Package uid from the intent extra; events are matched against it, and onCreate compares it
     * with FIRST_APPLICATION_UID.
     */
    private int packageId;
    private TitleBar titleBar;
    private TextView packageNameView;
    private TextView versionView;
    private TextView systemView;
    private ImageView iconView;
    private TextView trustDescView;
    private LinearLayout trustLine;
    private CheckBox trustCheckBox;
    private LinearLayout permissionContainer;
    /**
     * Permission id to the action icon of each row currently shown, so flag events can patch one
     * icon without a rebuild.
     */
    private SparseArray iconViews;
    /**
     * Permission id to the clickable row container; onClick looks this up in reverse to learn
     * which permission was tapped.
     */
    private SparseArray itemLayouts;
    private AllowPermissionActions allowActions;
    private RestrictedPermissionActions restrictedActions;

    /**
     * True for uids below FIRST_APPLICATION_UID; such packages keep the trust switch disabled even
     * with root.
     */
    private boolean isSystemPackage;

    /**
     * Set only in onStateChanged; it gates row clicks and the bulk menu.
     */
    private boolean rootReady;
    private PrivacyManager rootManager;
    private PackageInfoCache infoCache;

    /**
     * Only the package id travels in the intent; FLAG_ACTIVITY_NEW_TASK lets a non-activity
     * Context start the screen.
     */
    public static void start(Context context, PackageRecord packageRecord)
    {
        Intent intent = new Intent(context, AppPermissionConfig.class);
        intent.putExtra("package_id", packageRecord.getPackageId());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private void refreshView()
    {
        // Fetches the record again by uid on every rebuild, so rows show the latest flags.
        appInfoHolder = new BeanAppEntry(infoCache, packageCache.getPackageByUid(packageId));

        LayoutInflater inflater = LayoutInflater.from(this);

        // Views and both maps are cleared together so no stale row stays reachable through a
        // lookup.
        permissionContainer.removeAllViews();
        iconViews.clear();
        itemLayouts.clear();

        PackageRecord record = appInfoHolder.getBean();
        // Walks the default groups in order; a permission gets a row only if the record holds a
        // flag for it.
        for (PermissionGroup group : (List<PermissionGroup>) HipsPermissions.defaultGroups)
        {
            boolean displayHeader = false;
            for (Permission perm : group.getPermissions())
            {
                if (record.getPermissionFlag(perm.getId()) != null)
                {
                    // The group header is shown only once, above its first present permission
                    if (!displayHeader)
                    {
                        View groupView = inflater.inflate(R.layout.privacy_app_permission_group, permissionContainer,
                                false);
                        ((TextView) groupView.findViewById(R.id.header)).setText(group.getTitle());
                        permissionContainer.addView(groupView);
                        displayHeader = true;
                    }
                }
                else
                {
                    // A permission with no flag gets neither a row nor, if none of its group is
                    // present, a header.
                    continue;
                }

                View permissionView = inflater.inflate(R.layout.privacy_app_permission_item, permissionContainer,
                        false);

                LinearLayout container = (LinearLayout) permissionView.findViewById(R.id.container);

                TextView title = (TextView) permissionView.findViewById(R.id.name);
                TextView desc = (TextView) permissionView.findViewById(R.id.desc);
                ImageView icon = (ImageView) permissionView.findViewById(R.id.action);

                title.setText(perm.getNameRes());
                desc.setText(perm.getLabelRes());
                // The stored flag is mapped through the permission's action set to pick the icon;
                // the null check above guarantees a flag here.
                icon.setImageResource(perm.getAction(record.getPermissionFlag(perm.getId()).intValue()).getIconRes());

                iconViews.put(perm.getId(), icon);
                itemLayouts.put(perm.getId(), container);

                // Without root the rows still show their state, but tapping them does nothing.
                if (rootReady)
                {
                    container.setOnClickListener(this);
                }
                else
                {
                    container.setOnClickListener(null);
                }
                permissionContainer.addView(permissionView);
            }
        }

        // If the checked state changes while the listener is attached, onCheckedChanged fires and
        // writes this same value back through setDefaultAllowed.
        if (record.isTrusted())
        {
            trustDescView.setText(R.string.HIPS_App_Trust_SummaryOn);
            trustCheckBox.setChecked(true);
        }
        else
        {
            trustDescView.setText(R.string.HIPS_App_Trust_SummaryOff);
            trustCheckBox.setChecked(false);
        }

        // The system label comes from the installed package's FLAG_SYSTEM, separately from
        // isSystemPackage, which is derived from the uid.
        if ((appInfoHolder.getPackageInfo().applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0)
        {
            systemView.setVisibility(View.GONE);
        }
        else
        {
            systemView.setVisibility(View.VISIBLE);
        }

        packageNameView.setText(appInfoHolder.getLabel());
        iconView.setImageDrawable(appInfoHolder.getIcon());
        versionView.setText(getString(R.string.Generic_Version, appInfoHolder.getPackageInfo().versionName));
    }

    @Override
    public final void onStateChanged()
    {
        // State 2 means ready, 1 means still loading, anything else means no root access
        int state = rootManager.getState();
        // Only state 2 counts as ready; state 1 shows a loading tip, and any other state shows a
        // no-root tip that opens a prompt.
        rootReady = state == 2;
        titleBar.clearTips();
        if (!rootReady)
        {
            if (state == 1)
            {
                titleBar.addTip(getString(R.string.HIPS_Loading), null);
            }
            else
            {
                titleBar.addTip(getString(R.string.HIPS_App_Config_NoRoot), new ShowPromptListener());
            }
            // The trust switch is editable only when root is ready and the package is not a system
            // uid; every other case disables it and detaches both listeners.
            trustCheckBox.setEnabled(false);
            trustLine.setOnClickListener(null);
            trustCheckBox.setOnCheckedChangeListener(null);
        }
        else
        {
            if (isSystemPackage)
            {
                trustCheckBox.setEnabled(false);
                trustLine.setOnClickListener(null);
                trustCheckBox.setOnCheckedChangeListener(null);
            }
            else
            {
                trustCheckBox.setEnabled(true);
                trustLine.setOnClickListener(this);
                trustCheckBox.setOnCheckedChangeListener(this);
            }
        }
        // Rebuilt on every state change so row click listeners follow the new rootReady.
        refreshView();
    }

    @Override
    public final void onPackageChanged(PackageRecord packageRecord)
    {
        // Null records and events for other packages are ignored.
        if (packageRecord != null && packageRecord.getPackageId() == packageId)
        {
            refreshView();
        }
    }

    /**
     * Updates only the one affected icon instead of rebuilding. Events for other packages and ids
     * unknown to allGroup are ignored. So are permissions with no row here (icon null), and a zero
     * icon resource leaves the old icon in place.
     */
    @Override
    public final void onFlagChanged(PackageRecord packageRecord, int perm)
    {
        if (packageRecord != null && packageRecord.getPackageId() == packageId)
        {
            Permission permission = HipsPermissions.allGroup.findPermission(perm);
            if (permission == null)
            {
                return;
            }

            ImageView icon = (ImageView) iconViews.get(perm);
            int id = permission.getAction(packageRecord.getPermissionFlag(perm).intValue()).getIconRes();
            if (icon != null && id != 0)
            {
                icon.setImageResource(id);
            }
        }
    }

    @Override
    public IBinder asBinder()
    {
        return null;
    }

    @Override
    public final void onPackageRemoved(PackageRecord packageRecord)
    {
        // The screen closes when its own package is removed.
        if (packageRecord.getPackageId() == packageId)
        {
            finish();
        }
    }

    @Override
    public final void onPackageReset(PackageRecord packageRecord)
    {
        if (packageRecord.getPackageId() == packageId)
        {
            // A reset changes flags but not which rows exist, so each tracked icon is refreshed in
            // place from the new flags.
            for (int i = 0; i < iconViews.size(); i++)
            {
                int permId = iconViews.keyAt(i);
                Permission permission = HipsPermissions.allGroup.findPermission(permId);

                ((ImageView) iconViews.valueAt(i)).setImageResource(permission.getAction(
                        packageRecord.getPermissionFlag(permId).intValue()).getIconRes());
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
    {
        // The checkbox can fire before the first refreshView, so missing state makes the call a
        // no-op.
        if (appInfoHolder == null || appInfoHolder.getBean() == null || packageCache == null || trustDescView == null)
            return;
        // Stores the new trust state and updates the summary text at once, without waiting for a
        // rebuild.
        packageCache.setDefaultAllowed(appInfoHolder.getBean(), isChecked);
        if (isChecked)
        {
            trustDescView.setText(R.string.HIPS_App_Trust_SummaryOn);
        }
        else
        {
            trustDescView.setText(R.string.HIPS_App_Trust_SummaryOff);
        }
    }

    @Override
    public void onClick(View view)
    {
        if (view == trustLine)
        {
            // Tapping anywhere on the trust line toggles the checkbox, which then runs
            // onCheckedChanged.
            trustCheckBox.setChecked(!trustCheckBox.isChecked());
        }
        else if (view instanceof LinearLayout)
        {
            // indexOfValue compares by reference and gives a negative index for a layout that is
            // not a tracked row.
            int pos = itemLayouts.indexOfValue((LinearLayout) view);
            if (pos >= 0)
            {
                int perm = itemLayouts.keyAt(pos);
                // For trusted packages only permissions 128 and 256 stay editable
                if (appInfoHolder.getBean().isTrusted()
                        && perm != 128 && perm != 256)
                {
                    return;
                }

                Permission permission = HipsPermissions.allGroup.findPermission(perm);
                // Permissions whose action set is HipsActions.allPolicy get the allow chooser; every
                // other permission gets the restricted one.
                if (permission.getActionSet() == HipsActions.allPolicy)
                {
                    // The chooser gets the tapped row, the list container and the permission id.
                    allowActions.bind(view, permissionContainer, perm);
                }
                else
                {
                    restrictedActions.bind(view, permissionContainer, perm);
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        infoCache = new PackageInfoCache(this);
        allowActions = new AllowPermissionActions(this);
        restrictedActions = new RestrictedPermissionActions(this);

        packageCache = PrivacyPackageCache.getInstance();

        try
        {
            // Missing extras throw and close the screen; extras without the key give uid 0, which
            // then counts as a system package.
            packageId = getIntent().getExtras().getInt("package_id");
        }
        catch (Exception e)
        {
            finish();
            return;
        }

        // Inflation happens only after the id is read, so an early finish skips it.
        setContentView(R.layout.privacy_app_permission);

        titleBar = (TitleBar) findViewById(R.id.tb);
        packageNameView = (TextView) findViewById(R.id.pkgname);
        versionView = (TextView) findViewById(R.id.version);
        systemView = (TextView) findViewById(R.id.system);
        iconView = (ImageView) findViewById(R.id.icon);
        trustDescView = (TextView) findViewById(R.id.trustdesc);
        trustLine = (LinearLayout) findViewById(R.id.trust_line);
        trustCheckBox = (CheckBox) findViewById(R.id.trust);
        permissionContainer = (LinearLayout) findViewById(R.id.container);

        iconViews = new SparseArray();
        itemLayouts = new SparseArray();

        // Example: uid 10057 is at or above FIRST_APPLICATION_UID (10000), so not a system
        // package; uid 1000 is a system package.
        if (packageId >= android.os.Process.FIRST_APPLICATION_UID)
        {
            isSystemPackage = false;
        }
        else
        {
            isSystemPackage = true;
        }

        // Nothing is registered with the manager until onResume.
        rootManager = PrivacyManager.getInstance();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu)
    {
        // Bulk items are offered only while root is ready, rebuilt at each opening. Returning false
        // keeps the menu from showing.
        boolean visible = rootReady;

        menu.clear();
        if (visible)
        {
            menu.add(0, 2, 0, R.string.HIPS_Perm_AllowAll);
            menu.add(0, 4, 1, R.string.HIPS_Perm_PromptAll);
            menu.add(0, 3, 2, R.string.HIPS_Perm_RejectAll);
        }

        return visible;
    }

    @Override
    protected void onDestroy()
    {
        // Releases the PackageInfoCache created in onCreate.
        infoCache.clearAll();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Each bulk item writes a flag for every permission the record carries: allow-all writes
        // 2, reject-all writes 0, prompt-all writes 1. Prompt-all skips permissions whose action
        // set is not HipsActions.allPolicy.
        PackageRecord bean = appInfoHolder == null ? null : appInfoHolder.getBean();
        if (bean != null)
        {
            switch (item.getItemId())
            {
            case 2:
                for (PermissionGroup group : (List<PermissionGroup>) HipsPermissions.defaultGroups)
                {
                    for (Permission perm : group.getPermissions())
                    {
                        if (bean.getPermissionFlag(perm.getId()) != null)
                        {
                            // Each permission is written through a separate updatePermissionFlags
                            // call.
                            packageCache.updatePermissionFlags(appInfoHolder.getBean(), perm.getId(), 2);
                        }
                    }
                }
                break;
            case 3:
                for (PermissionGroup group : (List<PermissionGroup>) HipsPermissions.defaultGroups)
                {
                    for (Permission perm : group.getPermissions())
                    {
                        if (bean.getPermissionFlag(perm.getId()) != null)
                        {
                            packageCache.updatePermissionFlags(appInfoHolder.getBean(), perm.getId(), 0);
                        }
                    }
                }
                break;
            case 4:
                for (PermissionGroup group : (List<PermissionGroup>) HipsPermissions.defaultGroups)
                {
                    for (Permission perm : group.getPermissions())
                    {
                        if (bean.getPermissionFlag(perm.getId()) != null && perm.getActionSet() == HipsActions.allPolicy)
                        {
                            packageCache.updatePermissionFlags(appInfoHolder.getBean(), perm.getId(), 1);
                        }
                    }
                }
                break;
            default:
                break;
            }
        }
        // Returns false for every item, whether handled or not.
        return false;
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // Both registrations are removed, so no callbacks reach this screen while it is paused.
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
