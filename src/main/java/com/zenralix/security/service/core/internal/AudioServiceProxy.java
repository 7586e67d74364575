package com.zenralix.security.service.core.internal;

import android.os.IBinder;

/**
 * Holds the remote binder only, since there are no calls to marshal.
 */
final class AudioServiceProxy implements IAudioService {
	AudioServiceProxy(IBinder binder) {
		remote = binder;
	}

	@Override
	public IBinder asBinder() {
		return remote;
	}

	private IBinder remote;
}
