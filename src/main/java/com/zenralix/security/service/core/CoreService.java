package com.zenralix.security.service.core;

import android.app.Application;
import android.os.RemoteException;

import com.zenralix.security.service.core.internal.ILoaderService;
import com.zenralix.security.service.core.internal.ServiceManagerReflector;
import com.zenralix.security.service.core.internal.LoaderServiceStub;

import java.util.ArrayList;
import java.util.List;

/**
 * Client of the loader service ("secloader") that a rooted phone runs. It hands the loader the
 * app's IEventHandler (PermissionHandler) and tells its StateListeners the loader's state.
 */
public final class CoreService {
	private static CoreService instance;
	/**
	 * Kept as LBEApplication passes it.
	 */
	private final String key;
	private final List listeners = new ArrayList();
	private volatile ILoaderService loader;

	private CoreService(Application application, String key) {
		this.key = key;
	}

	public static void init(Application application, String key) {
		instance = new CoreService(application, key);
	}

	public static CoreService getInstance() {
		return instance;
	}

	/**
	 * 0 when no loader is reachable, else the loader's own state.
	 */
	public int getState() {
		ILoaderService current = loader;
		if (current == null)
			return 0;
		try {
			return current.getState();
		} catch (RemoteException e) {
			return 0;
		}
	}

	public synchronized void addListener(StateListener listener) {
		if (!listeners.contains(listener))
			listeners.add(listener);
	}

	/**
	 * Looks the loader up and hands it PermissionHandler. Returns false without a loader.
	 */
	public synchronized boolean registerProcess() {
		if (loader == null) {
			ServiceManagerReflector reflector = ServiceManagerReflector.getInstance();
			loader = reflector == null ? null : LoaderServiceStub.asInterface(reflector.checkService("secloader"));
		}
		if (loader == null)
			return false;
		try {
			loader.setCallback(PermissionHandler.getInstance());
			return true;
		} catch (RemoteException e) {
			loader = null;
			return false;
		}
	}

	public void start() {
		synchronized (this) {
			if (registerProcess()) {
				try {
					loader.start();
				} catch (RemoteException e) {
					loader = null;
				}
			}
		}
		notifyListeners(getState());
	}

	public void stop() {
		synchronized (this) {
			if (loader != null) {
				try {
					loader.setCallback(null);
				} catch (RemoteException e) {
				}
				loader = null;
			}
		}
		notifyListeners(0);
	}

	private void notifyListeners(int state) {
		Object[] current;
		synchronized (this) {
			current = listeners.toArray();
		}
		for (int i = 0; i < current.length; i++)
			((StateListener) current[i]).onStateChanged(0, state);
	}
}
