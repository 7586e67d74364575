package com.zenralix.security.service.core.internal;

import android.os.IBinder;

/**
 * Holds the raw binder. With no methods to marshal, asBinder is all it offers.
 */
final class TelephonyRegistryProxy implements ITelephonyRegistry {
	private IBinder remote;

	TelephonyRegistryProxy(IBinder remote) {
		this.remote = remote;
	}

	@Override
	public final IBinder asBinder() {
		return remote;
	}
}
