package com.zenralix.security.service.core.internal;

import android.os.Binder;
import android.os.IBinder;

import com.zenralix.security.service.apps.NativeLibraryInstaller;

/**
 * Static bridge to the native "service" library. The static block loads it on first use of the
 * class, before any native method can run.
 */
public class NativeCache {
	static {
		NativeLibraryInstaller.loadLibrary("service");
	}

	/**
	 * Maps type values to native slots 0..7, for example 16 -> 2, 8 -> 1 and 2 -> 7. An unknown
	 * type returns -1 without calling native code.
	 */
	public static int checkCachedAction(int uid, int pid, int type) {
		int slot;
		switch (type) {
			case 16:
				slot = 2;
				break;
			case 8:
				slot = 1;
				break;
			case 4:
				slot = 0;
				break;
			case 32:
				slot = 3;
				break;
			case 64:
				slot = 4;
				break;
			case 1024:
				slot = 5;
				break;
			case 2048:
				slot = 6;
				break;
			case 2:
				slot = 7;
				break;
			default:
				return -1;
		}

		int action = getCachedAction(uid, pid, slot);

		// Native 2 passes through and stored 1 comes back as 0, undoing cacheAction's encoding.
		// Any other native value gives -1.
		if (action == 2)
			return 2;
		if (action == 1)
			return 0;
		else
			return -1;
	}

	/**
	 * Uses the same type-to-slot table as checkCachedAction. Both switches must change together,
	 * or reads miss what writes stored.
	 */
	public static void cacheAction(int uid, int pid, int type, int action) {
		int slot;
		switch (type) {
			case 16:
				slot = 2;
				break;
			case 8:
				slot = 1;
				break;
			case 4:
				slot = 0;
				break;
			case 32:
				slot = 3;
				break;
			case 64:
				slot = 4;
				break;
			case 1024:
				slot = 5;
				break;
			case 2048:
				slot = 6;
				break;
			case 2:
				slot = 7;
				break;
			default:
				return;
		}

		// only actions 0 and 2 are cached; 0 is stored as 1
		if (action == 0)
			action = 1;
		else if (action != 2)
			return;
		// For example, cacheAction(uid, pid, 8, 0) writes 1 to slot 1, and checkCachedAction(uid,
		// pid, 8) then returns 0.
		setCachedAction(uid, pid, slot, action);
	}

	/**
	 * Static synchronized natives share the class lock, so cache reads and writes never overlap.
	 * getPidForUid, netStat, getAliveUids, getUidStatus and chmod do not take that lock.
	 */
	private static synchronized native int getCachedAction(int uid, int pid, int slot);

	private static synchronized native void setCachedAction(int uid, int pid, int slot, int action);

	public static native int[] getPidForUid(int uid);

	public static synchronized native int getUid(int pid, int defaultValue);

	public static synchronized native void setUid(int pid, int uid);

	public static synchronized native void resetUid(int pid, int uid);

	public static native RawNetStatItem[] netStat();

	public static synchronized native IBinder getServiceByName(String serviceName);

	public static native int[] getAliveUids();

	public static synchronized native long getTrafficStats(String flag);

	public static native boolean getUidStatus(int uid);

	public static native void chmod(String path, int mode);

	static synchronized native void startRILFilter(IBinder binder, int port);

	static synchronized native void stopRILFilter();

	static synchronized native void proxyService(String serviceName, Binder wrapperBinder, Binder serviceInterface);
}
