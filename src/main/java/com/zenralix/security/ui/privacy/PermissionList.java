/*
 * Shows the packages that use one permission, whose id arrives in the permission_id extra, split
 * into a monitored group and a trusted group inside a pinned-header list. Each group is an
 * IndexPair whose first holds the title and whose second holds the list of BeanAppEntry rows.
 * PermissionLoadTask fills those lists, and updateGroupTitles rewrites the titles with the list
 * sizes. Package-cache listeners and privacy-manager callbacks are registered in onResume and
 * removed in onPause. Package changes restart loading, while flag changes only redraw. The options
 * menu sets this permission's value for every monitored app at once and is rebuilt only while the
 * state is ready.
 */
package com.zenralix.security.ui.privacy;

import android.app.Activity;
import android.os.Bundle;
import android.os.IBinder;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import com.zenralix.security.bean.HipsPermissions;
import com.zenralix.security.bean.PackageRecord;
import com.zenralix.security.bean.Permission;
import com.zenralix.security.service.apps.BeanAppEntry;
import com.zenralix.security.service.apps.PackageInfoCache;
import com.zenralix.security.service.privacy.PrivacyCallback;
import com.zenralix.security.service.privacy.PrivacyListener;
import com.zenralix.security.service.privacy.PrivacyManager;
import com.zenralix.security.service.privacy.PrivacyPackageCache;
import com.zenralix.security.shuame.R;
import com.zenralix.security.ui.widgets.IndexPair;
import com.zenralix.security.ui.widgets.PinnedHeaderListView;
import com.zenralix.security.ui.widgets.TitleBar;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PermissionList extends Activity implements PrivacyCallback, PrivacyListener
{
	TitleBar                  titleBar;
	private TextView          header;
	PinnedHeaderListView      list;
	PrivacyPackageCache       packageCache;
	int                       permissionId;
	Permission                permission;
	IndexPair                 monitoredGroup;
	IndexPair                 trustedGroup;
	private List              groups;
	PermissionListAdapter     adapter;
	PackageInfoCache          infoCache;
	PermissionLoadTask        loadTask;
	SelectedAppActions       appActions;
	int                       selectedPackageId;
	/**
	 * PermissionLoadTask reads this flag while scanning. It filters only the trusted group and
	 * starts out true.
	 */
	boolean                   showSystemApps;
	boolean                   ready;
	private PrivacyManager    rootStateMonitor;

	/**
	 * value uses the codes written throughout this package: 2 accept, 1 prompt, 0 reject. Only the
	 * monitored group changes; trusted apps are left as they are.
	 */
	private void setAllPermissions(int value)
	{
		for (Iterator i = ((List) monitoredGroup.second).iterator(); i.hasNext();)
		{
			BeanAppEntry item = (BeanAppEntry) i.next();
			packageCache.updatePermissionFlags(item.getBean(), permission.getId(), value);
		}
	}

	final void startLoad()
	{
		switch (loadTask.getStatus())
		{
			// FINISHED falls through into PENDING on purpose: an AsyncTask can run only once, so a
			// finished task is replaced by a fresh one before it executes. A RUNNING task is left
			// alone, so a change that arrives mid-load does not start a second scan.
			case FINISHED :
				loadTask = new PermissionLoadTask(this);
			case PENDING :
				loadTask.execute(new Void[0]);
				break;
			default :
				break;
		}
	}

	static void updateGroupTitles(PermissionList list)
	{
		// Titles show group sizes: for example, a monitored list of 3 entries formats
		// Generic_MonitoredApp with 3. The later notifyDataSetChanged redraws both headers and
		// rows.
		list.monitoredGroup.first = list.getString(R.string.Generic_MonitoredApp,
				Integer.valueOf(((List) list.monitoredGroup.second).size()));
		list.trustedGroup.first = list.getString(R.string.Generic_TrustedApp,
				Integer.valueOf(((List) list.trustedGroup.second).size()));
		list.adapter.notifyDataSetChanged();
	}

	@Override
	public final void onStateChanged()
	{
		// State 0 means no root (shows a prompt), 1 means still loading, and 2 or more means
		// ready. Item clicks and the batch menu wait for ready.
		titleBar.clearTips();
		int state = rootStateMonitor.getState();
		if (state == 0)
		{
			ready = false;
			titleBar.addTip(getString(R.string.HIPS_Monitor_NoRoot), new ShowPromptListener());
		}
		else if (state == 1)
		{
			ready = false;
			titleBar.addTip(getString(R.string.HIPS_Loading), null);
		}
		else
		{
			ready = true;
		}
	}

	@Override
	public final void onPackageChanged(PackageRecord rec)
	{
		// Adding, removing or resetting a package needs a new scan, because group membership and
		// row data come only from the load task.
		startLoad();
	}

	@Override
	public final void onFlagChanged(PackageRecord rec, int prevFlags)
	{
		// Only redraws: rows are bound again from the current records without a new scan.
		adapter.notifyDataSetChanged();
	}

	@Override
	public IBinder asBinder()
	{
		return null;
	}

	@Override
	public final void onPackageRemoved(PackageRecord rec)
	{
		startLoad();
	}

	@Override
	public final void onPackageReset(PackageRecord rec)
	{
		startLoad();
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// This must exist before the load task is built below, because its constructor passes
		// infoCache to the scan.
		infoCache = new PackageInfoCache(this);

		setContentView(R.layout.privacy_perm_list);
		titleBar = (TitleBar) findViewById(R.id.tb);
		header = (TextView) findViewById(R.id.header);
		list = (PinnedHeaderListView) findViewById(R.id.list);
		packageCache = PrivacyPackageCache.getInstance();
		// Callers must start this screen with a permission_id extra that names a known permission,
		// as PermissionCategoryAdapter does, since permission is used below without a check.
		permissionId = getIntent().getExtras().getInt("permission_id");
		permission = HipsPermissions.allGroup.findPermission(permissionId);
		appActions = new SelectedAppActions(this, this, permission.getActionSet());
		// -1 means no package has been picked for the row popup yet.
		selectedPackageId = -1;

		showSystemApps = true;
		groups = new ArrayList();
		// Titles start empty and are filled by updateGroupTitles once loading starts.
		monitoredGroup = new IndexPair("", new ArrayList());
		trustedGroup = new IndexPair("", new ArrayList());
		// The order of adding sets the display order: monitored first, trusted second.
		groups.add(monitoredGroup);
		groups.add(trustedGroup);
		adapter = new PermissionListAdapter(this, groups, permissionId);
		list.setAdapter(adapter);
		titleBar.setTitle(permission.getLabel(this));
		titleBar.setActionClickListener(new PermissionListShowSystemListener(this));
		header.setText(permission.getSummary(this));
		list.setOnItemClickListener(new PermissionItemClickListener(this));
		rootStateMonitor = PrivacyManager.getInstance();
		// Created but not run here; onResume calls startLoad, which executes this PENDING task.
		loadTask = new PermissionLoadTask(this);
	}

	@Override
	protected void onDestroy()
	{
		infoCache.clearAll();
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// Item ids 1, 2 and 3 are those added in onPrepareOptionsMenu, and they map to the values
		// 2, 1 and 0.
		switch (item.getItemId())
		{
			case 1 :
				setAllPermissions(2);
				break;
			case 2 :
				setAllPermissions(1);
				break;
			case 3 :
				setAllPermissions(0);
				break;
		}
		return true;
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		// Pairs with the registration in onResume, so a paused screen gets no package or state
		// callbacks.
		packageCache.removeListener(this);
		rootStateMonitor.unregisterCallback(this);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		if (ready)
		{
			menu.clear();
			// Each bulk item appears only if the permission's action set offers that action.
			if (permission.getActionSet().findAction(2) != null)
			{
				menu.add(0, 1, 0, R.string.HIPS_Perm_AllowAll);
			}
			if (permission.getActionSet().findAction(1) != null)
			{
				menu.add(0, 2, 1, R.string.HIPS_Perm_PromptAll);
			}
			if (permission.getActionSet().findAction(0) != null)
			{
				menu.add(0, 3, 2, R.string.HIPS_Perm_RejectAll);
			}
		}
		return true;
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		rootStateMonitor.registerCallback(this);
		packageCache.addListener(this);
		// Loads on every resume, which also picks up changes made while paused, since the
		// listeners were removed then.
		startLoad();
	}
}
