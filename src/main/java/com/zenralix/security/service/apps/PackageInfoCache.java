/*
 * Caches package info, labels and icons by package name and loads each from the PackageManager
 * only on the first request. All instance methods synchronize on the cache, and getIcon and
 * getLabel call getPackageInfo under the same lock. clearAll empties every map and detaches
 * drawable callbacks so that views holding those drawables can be released.
 */
package com.zenralix.security.service.apps;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.drawable.Drawable;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

/**
 * A helper router for retrieving objects form the package manager, and caching them for performance.
 *
 */
public final class PackageInfoCache {

	private Context context;
	private HashMap iconCache;
	private HashMap labelCache;
	private HashSet drawables;
	private HashMap packageInfoCache;

	public PackageInfoCache(Context aContext) {
		context = aContext;
		iconCache = new HashMap();
		labelCache = new HashMap();
		packageInfoCache = new HashMap();
		drawables = new HashSet();
	}

	/**
	 * Static and synchronized on the class rather than the instance, so it does not take the cache
	 * lock. Any failure, including an unknown package, returns null.
	 */
	final static synchronized public Signature[] getSignatures(Context context, String packageName) {
		PackageInfo info;
		try {
			info = context.getPackageManager().getPackageInfo(packageName,
					PackageManager.GET_SIGNATURES | PackageManager.GET_UNINSTALLED_PACKAGES);
			return info.signatures;
		} catch (Exception e) {
			;
		}
		return null;
	};

	public final Context getContext() {
		return this.context;
	};

	public final synchronized Drawable getIcon(final String packageName) {
		Drawable ret = (Drawable) iconCache.get(packageName);

		if (ret == null) {
			PackageInfo info = getPackageInfo(packageName);
			if (info != null)
				ret = info.applicationInfo.loadIcon(context.getPackageManager());
			// A missing package or a null icon falls back to the system default app icon, and that
			// fallback is cached too.
			if (ret == null)
				ret = context.getResources().getDrawable(android.R.drawable.sym_def_app_icon);

			iconCache.put(packageName, ret);
		}

		return ret;
	}

	public final synchronized String getLabel(final String packageName) {
		String ret = (String) labelCache.get(packageName);

		if (ret == null) {
			PackageInfo info = getPackageInfo(packageName);
			if (info != null)
				ret = info.applicationInfo.loadLabel(context.getPackageManager()).toString();
			// Falls back to the package name itself, so an unknown package is labelled with its
			// own name.
			if (ret == null)
				ret = packageName;

			labelCache.put(packageName, ret);
		}

		return ret;
	}

	public final synchronized void clearAll() {
		for (Iterator it = iconCache.values().iterator(); it.hasNext();) {
			Drawable drawable = (Drawable) it.next();
			if (drawable != null)
				drawable.setCallback(null);
		}

		iconCache.clear();

		for (Iterator it = drawables.iterator(); it.hasNext();) {
			Drawable drawable = (Drawable) it.next();
			if (drawable != null)
				drawable.setCallback(null);

		}

		drawables.clear();
		packageInfoCache.clear();
		labelCache.clear();
	}

	public final synchronized PackageInfo getPackageInfo(final String packageName) {
		PackageInfo info = (PackageInfo) packageInfoCache.get(packageName);

		if (info == null) {
			try {
				info = this.context.getPackageManager().getPackageInfo(packageName,

						PackageManager.GET_UNINSTALLED_PACKAGES | PackageManager.GET_PERMISSIONS);
				// Only packages that are found are stored. A NameNotFoundException leaves nothing
				// cached, so null is returned and a later call asks the PackageManager again.
				packageInfoCache.put(packageName, info);
			} catch (PackageManager.NameNotFoundException ex) {
				;
			}
		}
		return info;
	}
}
