/*
 * Scans the packages that the cache lists for the owner's permission and sorts them into the
 * owner's monitored and trusted groups. onPreExecute empties both groups and shows a loading
 * section. processEntry puts each entry into pending lists, skipping trusted system apps when
 * system apps are hidden. updateProgress and handleResult move the pending entries into the
 * groups, and handleResult then sorts both groups by name and refreshes the titles.
 */
package com.zenralix.security.ui.privacy;

import android.content.pm.ApplicationInfo;

import com.zenralix.security.bean.PackageRecord;
import com.zenralix.security.service.apps.AppEntry;
import com.zenralix.security.service.apps.AppEntryNameComparator;
import com.zenralix.security.service.apps.BeanAppEntry;
import com.zenralix.security.service.apps.PackageScanTask;
import com.zenralix.security.shuame.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

final class PermissionLoadTask extends PackageScanTask
{

	public PermissionLoadTask(PermissionList list)
	{
		super(list.infoCache);
		trustedItems = new ArrayList();
		monitoredItems = new ArrayList();
		owner = list;
	}

	/**
	 * Pending lists let the scan collect entries and publish them in batches; clearing after the
	 * move stops the same entry from being added twice.
	 */
	private void mergePending()
	{
		((List) owner.monitoredGroup.second).addAll(monitoredItems);
		((List) owner.trustedGroup.second).addAll(trustedItems);
		monitoredItems.clear();
		trustedItems.clear();
	}

	@Override
	protected final void handleResult(Boolean success)
	{
		owner.list.clearSection();
		mergePending();
		// Sorting happens only at the end, so during progress updates rows appear in arrival
		// order.
		Collections.sort((List) owner.monitoredGroup.second, new AppEntryNameComparator());
		Collections.sort((List) owner.trustedGroup.second, new AppEntryNameComparator());
		PermissionList.updateGroupTitles(owner);
		super.handleResult(success);
	}

	@Override
	public final boolean processEntry(AppEntry item)
	{
		BeanAppEntry entry = (BeanAppEntry) item;
		super.processEntry(entry);
		if (entry.getBean().isTrusted())
		{
			if (owner.showSystemApps)
			{
				trustedItems.add(entry);
			}
			else if ((entry.getPackageInfo().applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0)
			{
				trustedItems.add(entry);
			}
		}
		else
		{
			// Monitored apps are kept whether or not they are system apps.
			monitoredItems.add(entry);
		}
		return super.processEntry(entry);

	}

	@Override
	public final Collection getEntriesFor(Object object)
	{
		PackageRecord pkg = (PackageRecord) object;
		// Each package record maps to exactly one entry.
		Collection entries = new ArrayList();
		entries.add(new BeanAppEntry(owner.infoCache, pkg));
		return entries;
	}

	@Override
	public final void updateProgress()
	{
		mergePending();
		PermissionList.updateGroupTitles(owner);
	}

	@Override
	public final List listPackages()
	{
		return owner.packageCache.listPackages(null, new int[] { owner.permissionId });
	}

	@Override
	protected final void onPreExecute()
	{
		owner.list.setSectionText(owner.getString(R.string.Generic_Loading));
		((List) owner.monitoredGroup.second).clear();
		((List) owner.trustedGroup.second).clear();
		PermissionList.updateGroupTitles(owner);
		super.onPreExecute();
	}

	final PermissionList owner;
	private List trustedItems;
	private List monitoredItems;
}
