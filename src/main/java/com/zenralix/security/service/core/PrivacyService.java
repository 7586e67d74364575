package com.zenralix.security.service.core;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.IBinder;
import android.os.IInterface;

import com.zenralix.security.service.core.internal.ActivityServiceStub;
import com.zenralix.security.service.core.internal.ServiceWrapper;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps the "activity" service and pushes the entries table to it on every connection.
 */
public final class PrivacyService extends ServiceWrapper {
	/**
	 * Each entry holds an authority, a proxy authority and a type. Types 4, 8 and 16 are among
	 * those NativeCache maps to cache slots.
	 */
	public static final List entries = new ArrayList();
	protected static PrivacyService instance = null;
	protected Runnable syncTask;

	static {
		entries.add(new PrivacyEntry("contacts", "com.zenralix.security.shuame.privacy.content", 8));
		entries.add(new PrivacyEntry("com.android.contacts", "com.zenralix.security.shuame.privacy.content", 8));
		entries.add(new PrivacyEntry("call_log", "com.zenralix.security.shuame.privacy.content", 16));
		entries.add(new PrivacyEntry("sms", "com.zenralix.security.shuame.privacy.content", 4));
		entries.add(new PrivacyEntry("mms", "com.zenralix.security.shuame.privacy.content", 4));
		entries.add(new PrivacyEntry("mms-sms", "com.zenralix.security.shuame.privacy.content", 4));
	}

	private PrivacyService(Context context, Handler handler, CoreManager coreManager) {
		super(context, handler);
		syncTask = new PrivacyRuleSyncTask(this);
		coreManager.registerService("activity", this);
		// Called after syncTask exists and registration is done, so the queued task is never null.
		sync();
	}

	private synchronized void sync() {
		// Queued so it reruns on every later connection. It also runs at once when a service is
		// already attached, because the queue only runs from onConnected.
		addOnConnect(syncTask);
		if (service != null)
			syncTask.run();
	}

	public static final synchronized void install(Application app, Handler handler, CoreManager coreManager) {
		instance = new PrivacyService(app, handler, coreManager);
	}

	@Override
	protected final IInterface asInterface(IBinder binder) {
		return ActivityServiceStub.asInterface(binder);
	}
}
