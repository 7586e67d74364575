package com.zenralix.security.service.core;

import android.os.RemoteException;

import com.zenralix.security.service.core.internal.ILocationService;

/**
 * Pushes holder.timestamp to the connected service. A RemoteException is swallowed, so a dead
 * binder just skips this update.
 */
final class BinderCallbackTask implements Runnable {
	final LocationService holder;

	BinderCallbackTask(LocationService holder) {
		this.holder = holder;
	}

	@Override
	public final void run() {
		try {
			((ILocationService) holder.service).setTimestamp(holder.timestamp);
		} catch (RemoteException e) {
		}
	}
}
