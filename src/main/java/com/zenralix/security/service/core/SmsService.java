package com.zenralix.security.service.core;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.IBinder;
import android.os.IInterface;

import com.zenralix.security.service.core.internal.ServiceWrapper;
import com.zenralix.security.service.core.internal.SmsStub;

/**
 * Maps the "isms" service name to this wrapper. It adds nothing beyond ServiceWrapper's connect
 * and death handling.
 */
public final class SmsService extends ServiceWrapper {
	protected static SmsService instance = null;

	private SmsService(Context context, Handler handler, CoreManager coreManager) {
		super(context, handler);
		coreManager.registerService("isms", this);
	}

	/**
	 * Each call creates and registers a new wrapper, and instance keeps only the last.
	 */
	public static final synchronized void install(Application app, Handler handler, CoreManager coreManager) {
		instance = new SmsService(app, handler, coreManager);
	}

	@Override
	protected final IInterface asInterface(IBinder binder) {
		return SmsStub.asInterface(binder);
	}
}
