/*
 * Singleton set up by init: the constructor stores the context, reads the first-run time from
 * default shared preferences, starts a SyncThread bound to this manager and registers a
 * PrivacyListener with PrivacyPackageCache.
 */
package com.zenralix.security.service.report;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.preference.PreferenceManager;

import com.zenralix.security.service.privacy.PrivacyPackageCache;

public final class ReportManager {
	Context context;
	static int intervalMs = 600000;
	/**
	 * The flag values are distinct powers of two, so they can be combined in one int.
	 */
	static int hiddenFlag = 1;
	static int notInstalledFlag = 2;
	private static int stateC = 4;
	static int systemAppFlag = 8;
	static long firstRunTime;
	private PrivacyListener listener;
	Handler handler;
	private static ReportManager instance;
	private Thread worker;

	static {
		firstRunTime = 0;
	}

	private ReportManager(Context paramContext) {
		this.listener = new PrivacyListener(this);
		this.handler = null;
		this.worker = new SyncThread(this);
		this.context = paramContext;
		// (long) Math.random() is always 0, since Math.random() is below 1, so a missing key
		// yields 0.
		firstRunTime = PreferenceManager.getDefaultSharedPreferences(paramContext).getLong("firstruntime", (long) Math.random());
		this.worker.start();
		PrivacyPackageCache.getInstance().addListener(this.listener);
	}

	public static void init(Application paramApplication) {
		instance = new ReportManager(paramApplication);
	}
}
