package com.zenralix.security.service.core.internal;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Server side that answers only the descriptor query. Every other code falls through to Binder.
 */
public abstract class AudioServiceStub extends Binder implements IAudioService {
	public AudioServiceStub() {
	}

	/**
	 * A null binder gives null. Otherwise a matching local interface is returned, or an
	 * AudioServiceProxy around the binder.
	 */
	public static IAudioService asInterface(IBinder binder) {
		IAudioService audioService = null;
		if (binder == null) {
			audioService = null;
		} else {
			IInterface iInterface = binder
					.queryLocalInterface("com.zenralix.security.service.core.internal.IAudioService");
			if (iInterface != null && iInterface instanceof IAudioService) {
				audioService = (IAudioService) iInterface;
			} else {
				audioService = new AudioServiceProxy(binder);
			}
		}
		return audioService;
	}

	@Override
	public boolean onTransact(int methodCode, Parcel in, Parcel out, int flag)
			throws RemoteException {
		boolean handled = true;
		switch (methodCode) {
		case INTERFACE_TRANSACTION: {
			out.writeString("com.zenralix.security.service.core.internal.IAudioService");
			break;
		}
		default:
			handled = super.onTransact(methodCode, in, out, flag);
			break;
		}
		return handled;
	}

}
