/*
 * Wraps one package name and fetches its package info, label and icon from the shared
 * PackageInfoCache only when first asked, then keeps each result for later calls.
 */
package com.zenralix.security.service.apps;

import android.content.pm.PackageInfo;
import android.graphics.drawable.Drawable;

public class AppEntry {
	public PackageInfoCache cache;
	public String packageName;
	private PackageInfo packageInfo;
	private String label;
	private Drawable icon;

	public AppEntry(PackageInfoCache infoCache, String packageName) {
		super();
		this.cache = infoCache;
		this.packageName = packageName;
	}

	public final PackageInfo getPackageInfo() {
		// A null result from the cache is not kept, so the cache is asked again on the next call.
		if (packageInfo == null)
			packageInfo = cache.getPackageInfo(packageName);

		return packageInfo;
	}

	public final String getLabel() {
		if (label == null)
			label = cache.getLabel(packageName);

		return label;
	}

	public final Drawable getIcon() {
		if (icon == null)
			icon = cache.getIcon(packageName);

		return icon;
	}
}
