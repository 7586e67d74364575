/*
 * Stand-in for the rooted phone's service registry: Robolectric's ServiceManager shadow keeps no
 * service added with addService, so this one (active through robolectric.properties) keeps them
 * and answers getService/checkService with them first, e.g. the "secloader" SecLoader a test or
 * the start adds with ServiceManager.addService("secloader", loader). They are kept for one test
 * (Robolectric runs no @Resetter of a custom shadow).
 */
package com.zenralix.security.stubs;

import android.os.IBinder;
import android.os.ServiceManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowServiceManager;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

@Implements(value = ServiceManager.class, isInAndroidSdk = false)
public class ShadowLoaderServiceManager extends ShadowServiceManager {
	private static final Map<String, IBinder> added = new ConcurrentHashMap<>();
	private static Object process;

	private static synchronized Map<String, IBinder> added() {
		if (process != RuntimeEnvironment.getActivityThread()) {
			process = RuntimeEnvironment.getActivityThread();
			added.clear();
		}
		return added;
	}

	@Implementation
	protected static void addService(String name, IBinder service) {
		added().put(name, service);
	}

	@Implementation
	protected static IBinder getService(String name) {
		IBinder service = added().get(name);
		return service != null ? service : ShadowServiceManager.getService(name);
	}

	@Implementation
	protected static IBinder checkService(String name) {
		IBinder service = added().get(name);
		return service != null ? service : ShadowServiceManager.checkService(name);
	}

	/** Drops what addService kept. */
	public static void clear() {
		added().clear();
	}
}
