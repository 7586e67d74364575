package com.zenralix.security.service.core.internal;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Descriptor and code 1 must match LocationServiceProxy exactly.
 */
public abstract class LocationServiceStub extends Binder implements ILocationService {
	public static ILocationService asInterface(IBinder binder) {
		if (binder == null)
			return null;
		IInterface i = binder.queryLocalInterface("com.zenralix.security.service.core.internal.ILocationService");
		if (i != null && i instanceof ILocationService)
			return (ILocationService) i;
		return new LocationServiceProxy(binder);
	}

	@Override
	public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
		switch (code) {
			case INTERFACE_TRANSACTION: {
				reply.writeString("com.zenralix.security.service.core.internal.ILocationService");
				break;
			}
			case 1: {
				data.enforceInterface("com.zenralix.security.service.core.internal.ILocationService");
				setTimestamp(data.readLong());
				reply.writeNoException();
				break;
			}
			default:
				return super.onTransact(code, data, reply, flags);
		}
		return true;
	}
}
