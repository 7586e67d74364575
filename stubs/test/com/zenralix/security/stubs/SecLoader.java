/*
 * Stand-in for the rooted phone's loader service "secloader" (a subclass of the project's
 * LoaderServiceStub): it keeps the IEventHandler the app hands it, answers its state (0 until started,
 * 2 once its hooks are in place) and, once started, holds the hooked system services (HookedServices)
 * that ShadowNativeCache.getServiceByName hands out. A test or the start brings it up with
 * SecLoader.install() before CoreService.start() runs.
 */
package com.zenralix.security.stubs;

import android.os.IBinder;
import android.os.ServiceManager;

import com.zenralix.security.service.core.internal.IEventHandler;
import com.zenralix.security.service.core.internal.LoaderServiceStub;

import java.util.HashMap;
import java.util.Map;

public class SecLoader extends LoaderServiceStub {
	public volatile IEventHandler callback;
	public volatile int state;
	public final HookedServices.Activity activity = new HookedServices.Activity();
	public final HookedServices.Phone phone = new HookedServices.Phone();
	public final HookedServices.PhoneSubInfo phoneSubInfo = new HookedServices.PhoneSubInfo();
	public final HookedServices.Location location = new HookedServices.Location();
	private final Map<String, IBinder> hooked = new HashMap<>();

	public SecLoader() {
		hooked.put("activity", activity);
		hooked.put("isms", new HookedServices.Sms());
		hooked.put("phone", phone);
		hooked.put("telephony.registry", new HookedServices.TelephonyRegistry());
		hooked.put("iphonesubinfo", phoneSubInfo);
		hooked.put("location", location);
	}

	/** Registers a new loader as "secloader" in the ServiceManager and returns it. */
	public static SecLoader install() {
		SecLoader loader = new SecLoader();
		ServiceManager.addService("secloader", loader);
		return loader;
	}

	IBinder hookedService(String name) {
		return state == 2 ? hooked.get(name) : null;
	}

	@Override
	public int getState() {
		return state;
	}

	@Override
	public void setCallback(IEventHandler handler) {
		callback = handler;
	}

	@Override
	public void start() {
		state = 2;
	}

	@Override
	public int getPriority() {
		return 0;
	}

	@Override
	public IBinder getRemoteBinder() {
		return null;
	}

	@Override
	public IBinder asBinder() {
		return this;
	}
}
