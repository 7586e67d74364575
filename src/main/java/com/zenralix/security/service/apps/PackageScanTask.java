/*
 * BatchTask that builds its AppEntry items by expanding each listed package through getEntriesFor,
 * then preloads each entry's cached data in turn as filterFlags selects.
 */
package com.zenralix.security.service.apps;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class PackageScanTask extends BatchTask {
	protected Context context;
	protected PackageInfoCache cache;
	protected int filterFlags;

	public abstract List listPackages();
	public abstract Collection getEntriesFor(Object pkg);

	public PackageScanTask(PackageInfoCache cache) {
		this.context = cache.getContext();
		this.cache = cache;
		filterFlags = 4099;
	}

	@Override
	public final Collection loadItems() {
		List packages = listPackages();
		List ret = new ArrayList();

		for (Object pkg : packages)
			ret.addAll(getEntriesFor(pkg));

		return ret;
	};

	// preloads the package info, label and icon selected by the filter flags
	public boolean processEntry(AppEntry item) {
		// Every mask includes 0x1000, so the default 4099 (0x1003) passes all three tests. Any
		// value with that bit set preloads the info, the label and the icon.
		if ((filterFlags & 0x1000) != 0)
			item.getPackageInfo();

		if ((filterFlags & 0x1001) != 0)
			item.getLabel();

		if ((filterFlags & 0x1002) != 0)
			item.getIcon();

		return true;
	}

	@Override
	public final boolean processItem(Object item) {
		return processEntry((AppEntry) item);
	}
}
