package com.zenralix.security.service.core;

import android.app.Application;
import android.os.Handler;
import android.os.IBinder;

import com.zenralix.security.service.core.internal.NativeCache;
import com.zenralix.security.service.core.internal.ServiceWrapper;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Installs the wrappers of the hooked system services and, whenever the loader is ready, connects
 * each one to the binder of its hooked service. Also answers PermissionHandler.isAllowed.
 */
public final class CoreManager implements StateListener, ReadyCheck {
	private static CoreManager instance;
	private final CoreService coreService;
	private final Map services = new LinkedHashMap();

	private CoreManager(CoreService coreService) {
		this.coreService = coreService;
	}

	public static synchronized void start(Application app, CoreService coreService, PermissionHandler permissionHandler) {
		instance = new CoreManager(coreService);
		permissionHandler.checker = instance;
		Handler mainHandler = new Handler();
		PrivacyService.install(app, mainHandler, instance);
		SmsService.install(app, mainHandler, instance);
		TelephonyService.install(app, mainHandler, instance);
		TelephonyRegistryService.install(app, mainHandler, instance);
		PhoneSubInfoService.install(app, mainHandler, instance);
		LocationService.install(app, mainHandler, instance);
		coreService.addListener(instance);
		if (coreService.getState() == 2)
			instance.connectAll();
	}

	public synchronized void registerService(String serviceName, ServiceWrapper wrapper) {
		services.put(serviceName, wrapper);
	}

	private void connectAll() {
		Object[] entries;
		synchronized (this) {
			entries = services.entrySet().toArray();
		}
		for (int i = 0; i < entries.length; i++) {
			Map.Entry entry = (Map.Entry) entries[i];
			IBinder binder = NativeCache.getServiceByName((String) entry.getKey());
			if (binder != null)
				((ServiceWrapper) entry.getValue()).onConnected(binder);
		}
	}

	@Override
	public void onStateChanged(int number, int value) {
		if (value == 2)
			connectAll();
	}

	@Override
	public boolean isReady() {
		return coreService.getState() == 2;
	}
}
