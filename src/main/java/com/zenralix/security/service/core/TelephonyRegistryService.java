package com.zenralix.security.service.core;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.IBinder;
import android.os.IInterface;

import com.zenralix.security.service.core.internal.TelephonyRegistryStub;
import com.zenralix.security.service.core.internal.ServiceWrapper;

/**
 * Wraps "telephony.registry". ITelephonyRegistry declares no methods, so only connection state is
 * tracked.
 */
public final class TelephonyRegistryService extends ServiceWrapper {
	protected static TelephonyRegistryService instance = null;

	private TelephonyRegistryService(Context context, Handler handler, CoreManager coreManager) {
		super(context, handler);
		coreManager.registerService("telephony.registry", this);
	}

	/**
	 * Synchronized so concurrent installs do not interleave. The last call wins instance.
	 */
	public static final synchronized void install(Application app, Handler handler, CoreManager coreManager) {
		instance = new TelephonyRegistryService(app, handler, coreManager);
	}

	@Override
	protected final IInterface asInterface(IBinder binder) {
		return TelephonyRegistryStub.asInterface(binder);
	}
}
