package com.zenralix.security.service.core.internal;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class TelephonyRegistryStub extends Binder implements ITelephonyRegistry {
	/**
	 * Returns the in-process object when one is registered under this descriptor, otherwise a
	 * proxy. A null binder gives null.
	 */
	public static ITelephonyRegistry asInterface(IBinder binder) {
		if (binder == null)
			return null;
		IInterface i = binder.queryLocalInterface("com.zenralix.security.service.core.internal.ITelephonyRegistry");
		if (i != null && i instanceof ITelephonyRegistry)
			return (ITelephonyRegistry) i;
		return new TelephonyRegistryProxy(binder);
	}

	@Override
	public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
		// Only the descriptor query is answered. Every other code falls through to Binder.
		switch (code) {
			case INTERFACE_TRANSACTION:
				reply.writeString("com.zenralix.security.service.core.internal.ITelephonyRegistry");
				break;
			default:
				return super.onTransact(code, data, reply, flags);
		}
		return true;
	}
}
