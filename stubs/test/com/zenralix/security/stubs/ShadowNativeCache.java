/*
 * Stand-in for the native library "service" (libservice.so) behind NativeCache, which only the
 * rooted phone's install provides: a Robolectric shadow, active for every test and the start
 * through robolectric.properties. It keeps the decision cache per uid, pid and slot, applies chmod
 * to the file, hands out the hooked services of a started SecLoader, and gives neutral answers for
 * the natives nothing calls. The cache lives as long as the app's process: one test.
 */
package com.zenralix.security.stubs;

import android.os.Binder;
import android.os.IBinder;
import android.os.ServiceManager;

import com.zenralix.security.service.core.internal.NativeCache;
import com.zenralix.security.service.core.internal.RawNetStatItem;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

@Implements(NativeCache.class)
public class ShadowNativeCache {
	private static final Map<String, Integer> cache = new HashMap<>();
	private static Object process;

	/** The cache of the current test's process (Robolectric runs no @Resetter of a custom shadow). */
	private static Map<String, Integer> cache() {
		if (process != RuntimeEnvironment.getActivityThread()) {
			process = RuntimeEnvironment.getActivityThread();
			cache.clear();
		}
		return cache;
	}

	/** The library is not loaded: this shadow is its body. */
	@Implementation
	protected static void __staticInitializer__() {
	}

	/** The stored action (1 reject, 2 accept), 0 when none is stored. */
	@Implementation
	protected static synchronized int getCachedAction(int uid, int pid, int slot) {
		Integer action = cache().get(uid + "/" + pid + "/" + slot);
		return action == null ? 0 : action;
	}

	@Implementation
	protected static synchronized void setCachedAction(int uid, int pid, int slot, int action) {
		cache().put(uid + "/" + pid + "/" + slot, action);
	}

	@Implementation
	protected static void chmod(String path, int mode) {
		File file = new File(path);
		file.setReadable((mode & 0444) != 0, (mode & 0044) == 0);
		file.setWritable((mode & 0222) != 0, (mode & 0022) == 0);
		file.setExecutable((mode & 0111) != 0, (mode & 0011) == 0);
	}

	/** The hooked service of that name, once the registered "secloader" has started. */
	@Implementation
	protected static IBinder getServiceByName(String serviceName) {
		IBinder loader = ServiceManager.checkService("secloader");
		return loader instanceof SecLoader ? ((SecLoader) loader).hookedService(serviceName) : null;
	}

	@Implementation
	protected static int[] getPidForUid(int uid) {
		return new int[0];
	}

	@Implementation
	protected static int getUid(int pid, int defaultValue) {
		return defaultValue;
	}

	@Implementation
	protected static void setUid(int pid, int uid) {
	}

	@Implementation
	protected static void resetUid(int pid, int uid) {
	}

	@Implementation
	protected static RawNetStatItem[] netStat() {
		return new RawNetStatItem[0];
	}

	@Implementation
	protected static int[] getAliveUids() {
		return new int[0];
	}

	@Implementation
	protected static long getTrafficStats(String flag) {
		return 0;
	}

	@Implementation
	protected static boolean getUidStatus(int uid) {
		return false;
	}

	@Implementation
	protected static void startRILFilter(IBinder binder, int port) {
	}

	@Implementation
	protected static void stopRILFilter() {
	}

	@Implementation
	protected static void proxyService(String serviceName, Binder wrapperBinder, Binder serviceInterface) {
	}
}
