package com.zenralix.security.service.core;

import android.os.RemoteException;

import com.zenralix.security.service.core.internal.ILocationService;

/**
 * Pushes owner.timestamp to the connected service. A RemoteException is swallowed, so a dead
 * binder just skips this update.
 */
final class LocationSyncTask implements Runnable {
	final LocationService owner;

	LocationSyncTask(LocationService owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		try {
			((ILocationService) owner.service).setTimestamp(owner.timestamp);
		} catch (RemoteException e) {
		}
	}
}
