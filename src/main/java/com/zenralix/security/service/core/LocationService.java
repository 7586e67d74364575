package com.zenralix.security.service.core;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.IBinder;
import android.os.IInterface;

import com.zenralix.security.service.core.internal.LocationServiceStub;
import com.zenralix.security.service.core.internal.ServiceWrapper;

/**
 * Wraps the "location" service and pushes timestamp to it on every connection.
 */
public final class LocationService extends ServiceWrapper {
	protected static LocationService instance = null;
	protected Runnable syncTask;
	protected long timestamp = System.currentTimeMillis();

	private LocationService(Context context, Handler handler, CoreManager coreManager) {
		super(context, handler);
		syncTask = new LocationSyncTask(this);
		coreManager.registerService("location", this);
		addOnConnect(syncTask);
	}

	public static final synchronized void install(Application app, Handler handler, CoreManager coreManager) {
		instance = new LocationService(app, handler, coreManager);
	}

	@Override
	protected final IInterface asInterface(IBinder binder) {
		return LocationServiceStub.asInterface(binder);
	}
}
