package com.zenralix.security.service.core.internal;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Descriptor and codes 1–3 must match TelephonyServiceProxy exactly.
 */
public abstract class TelephonyServiceStub extends Binder implements ITelephonyService {
	public static ITelephonyService asInterface(IBinder binder) {
		if (binder == null)
			return null;
		IInterface i = binder.queryLocalInterface("com.zenralix.security.service.core.internal.ITelephonyService");
		if (i != null && i instanceof ITelephonyService)
			return (ITelephonyService) i;
		return new TelephonyServiceProxy(binder);
	}

	@Override
	public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
		switch (code) {
			case INTERFACE_TRANSACTION: {
				reply.writeString("com.zenralix.security.service.core.internal.ITelephonyService");
				break;
			}
			case 1: {
				// enforceInterface rejects a parcel whose token is not this descriptor before any
				// method runs.
				data.enforceInterface("com.zenralix.security.service.core.internal.ITelephonyService");
				int status = getRilFilterState();
				// writeNoException goes before the result so the proxy's readException and readInt
				// line up.
				reply.writeNoException();
				reply.writeInt(status);
				break;
			}
			case 2: {
				data.enforceInterface("com.zenralix.security.service.core.internal.ITelephonyService");
				enableRilFilter();
				reply.writeNoException();
				break;
			}
			case 3: {
				data.enforceInterface("com.zenralix.security.service.core.internal.ITelephonyService");
				disableRilFilter();
				reply.writeNoException();
				break;
			}
			default:
				return super.onTransact(code, data, reply, flags);
		}
		return true;
	}
}
