package com.zenralix.security.service.core;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;
import android.os.IInterface;
import android.preference.PreferenceManager;

import com.zenralix.security.service.core.internal.ITelephonyService;
import com.zenralix.security.service.core.internal.TelephonyServiceStub;
import com.zenralix.security.service.core.internal.ServiceWrapper;

/**
 * Wrapper for the "phone" service that applies the stored RIL filter choice on every connection.
 */
public final class TelephonyService extends ServiceWrapper {
	protected static TelephonyService instance = null;
	protected boolean useRilFilter;
	protected SharedPreferences prefs;

	private TelephonyService(Context context, Handler handler, CoreManager coreManager) {
		super(context, handler);
		prefs = PreferenceManager.getDefaultSharedPreferences(context);
		// Read once here, defaulting to false. Later preference changes are only seen by a newly
		// installed instance.
		useRilFilter = prefs.getBoolean("use_ril_filter", false);
		coreManager.registerService("phone", this);
	}

	public static final TelephonyService getInstance() {
		return instance;
	}

	public static final synchronized void install(Application app, Handler handler, CoreManager coreManager) {
		instance = new TelephonyService(app, handler, coreManager);
	}

	@Override
	protected final IInterface asInterface(IBinder binder) {
		return TelephonyServiceStub.asInterface(binder);
	}

	/**
	 * Returns 0 both when disconnected and on any remote failure, so 0 cannot be told apart from a
	 * real remote state of 0.
	 */
	public final synchronized int getRilFilterState() {
		if (service == null)
			return 0;
		try {
			return ((ITelephonyService) service).getRilFilterState();
		} catch (Exception e) {
			return 0;
		}
	}

	@Override
	public final synchronized void onConnected(IBinder binder) {
		// super sets service and resets it to null if linking or a queued task fails, hence the
		// recheck.
		super.onConnected(binder);
		if (service == null)
			return;
		// Exactly one of enable or disable is sent per connection. A failure is swallowed and
		// leaves the remote state as it was.
		try {
			if (useRilFilter) {
				((ITelephonyService) service).enableRilFilter();
			} else {
				((ITelephonyService) service).disableRilFilter();
			}
		} catch (Exception e) {
		}
	}
}
