package com.zenralix.security.service.core;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.IBinder;
import android.os.IInterface;

import com.zenralix.security.service.core.internal.PhoneSubInfoStub;
import com.zenralix.security.service.core.internal.ServiceWrapper;

/**
 * Wraps the "iphonesubinfo" service. The five string fields are what PhoneSubInfoSyncTask sends,
 * and they start as empty strings rather than null.
 */
public final class PhoneSubInfoService extends ServiceWrapper {
	protected static PhoneSubInfoService instance;
	protected Runnable syncTask;
	protected String deviceId = "";
	protected String subscriberId = "";
	protected String simSerialNumber = "";
	protected String line1Number = "";
	protected String voiceMailNumber = "";

	private PhoneSubInfoService(Context context, Handler handler, CoreManager coreManager) {
		super(context, handler);
		syncTask = new PhoneSubInfoSyncTask(this);
		coreManager.registerService("iphonesubinfo", this);
		addOnConnect(syncTask);
	}

	/**
	 * Synchronized so concurrent installs do not interleave. Every call builds and registers a new
	 * wrapper, and instance keeps only the latest one.
	 */
	public static final synchronized void install(Application app, Handler handler, CoreManager coreManager) {
		instance = new PhoneSubInfoService(app, handler, coreManager);
	}

	@Override
	protected final IInterface asInterface(IBinder binder) {
		return PhoneSubInfoStub.asInterface(binder);
	}
}
