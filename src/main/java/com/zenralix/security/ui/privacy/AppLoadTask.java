/*
 * Loads the apps shown by AppList and splits them into its monitored and trusted groups.
 * onPreExecute empties both groups, shows the loading text and refreshes the counts. listPackages
 * then fetches records for every permission id in HipsPermissions.allGroup. Each record is wrapped
 * by getEntriesFor and passed to processEntry, which adds it to one of two staging lists.
 * handleResult moves the staged entries into the owner's groups, sorts each group by name,
 * refreshes the counts and clears the section text.
 */
package com.zenralix.security.ui.privacy;

import android.content.pm.ApplicationInfo;

import com.zenralix.security.bean.HipsPermissions;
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

final class AppLoadTask extends PackageScanTask
{
	final AppList owner;
	
	/**
	 * Staging lists filled by processEntry. They reach the owner's groups only in handleResult.
	 */
	private List monitoredItems = new ArrayList();
    
    private List trustedItems	= new ArrayList();
    
	public AppLoadTask(AppList owner)
	{
		super(owner.infoCache);
		this.owner = owner;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected final void handleResult(Boolean result)
	{
		((List) owner.monitoredGroup.second).addAll(monitoredItems);
		((List) owner.trustedGroup.second).addAll(trustedItems);
		
		// Emptied after copying so the task keeps no second reference to entries now owned by the
		// groups.
		monitoredItems.clear();
		trustedItems.clear();
		
		Collections.sort((List) owner.monitoredGroup.second, new AppEntryNameComparator());
		Collections.sort((List) owner.trustedGroup.second, new AppEntryNameComparator());
		owner.refreshCounts();
		owner.listView.clearSection();
		super.handleResult(result);
	}

	@SuppressWarnings("unchecked")
	@Override
	public final boolean processEntry(AppEntry entry)
	{
		BeanAppEntry appEntry = (BeanAppEntry) entry;
		boolean systemApp = (appEntry.getPackageInfo().applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
		// Untrusted apps always go to the monitored group, system or not. Only trusted ones are
		// filtered by the system flag.
		if (appEntry.getBean().isTrusted())
		{
			// Trusted system apps are listed only once the owner's show-system-apps flag is set.
			if (!systemApp || owner.showSystemApps)
			{
				trustedItems.add(appEntry);
			}					
		}
		else
		{
			monitoredItems.add(appEntry);
		}
		return super.processEntry(appEntry);
	}

	@SuppressWarnings("unchecked")
	@Override
	public final Collection getEntriesFor(Object bean)
	{
		PackageRecord record = (PackageRecord) bean;
		Collection apps = new ArrayList();
		// Each package record yields exactly one entry.
		apps.add(new BeanAppEntry(owner.infoCache, record));
		return apps;
	}

	/**
	 * Left empty, so no progress is reported while scanning.
	 */
	@Override
	public final void updateProgress()
	{
	}

	@SuppressWarnings("unchecked")
	@Override
	public final List listPackages()
	{
		return owner.packageCache.listPackages(null, HipsPermissions.allGroup.getPermissionIds());
	}
	
	@SuppressWarnings("unchecked")
	@Override
	protected final void onPreExecute()
	{
		owner.listView.setSectionText(owner.getString(R.string.Generic_Loading));
		((List) owner.monitoredGroup.second).clear();
		((List) owner.trustedGroup.second).clear();
		owner.refreshCounts();
		super.onPreExecute();
	}

}
