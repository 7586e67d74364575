package com.zenralix.security.service.core.internal;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * asInterface returns the local object when the binder lives in this process and an SmsProxy
 * otherwise. A null binder gives null.
 */
public abstract class SmsStub extends Binder implements ISms {
	public static ISms asInterface(IBinder binder) {
		if (binder == null)
			return null;
		IInterface i = binder.queryLocalInterface("com.zenralix.security.service.core.internal.ISms");
		if (i != null && i instanceof ISms)
			return (ISms) i;
		return new SmsProxy(binder);
	}

	@Override
	public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
		switch (code) {
			// Only the descriptor query is answered here. Every other code goes to Binder's
			// default handling.
			case INTERFACE_TRANSACTION:
				reply.writeString("com.zenralix.security.service.core.internal.ISms");
				break;
			default:
				return super.onTransact(code, data, reply, flags);
		}
		return true;
	}
}
