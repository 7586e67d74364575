package com.zenralix.security.service.core.internal;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Codes 1, 2 and 3 mirror TelephonyServiceStub. Changing one side alone breaks the call.
 */
final class TelephonyServiceProxy implements ITelephonyService {
	private IBinder remote;

	TelephonyServiceProxy(IBinder remote) {
		this.remote = remote;
	}

	@Override
	public final int getRilFilterState() throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken("com.zenralix.security.service.core.internal.ITelephonyService");
			remote.transact(1, data, reply, 0);
			// Any remote exception is rethrown here before the status int is read.
			reply.readException();
			return reply.readInt();
		} finally {
			reply.recycle();
			data.recycle();
		}
	}

	@Override
	public final IBinder asBinder() {
		return remote;
	}

	@Override
	public final void enableRilFilter() throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken("com.zenralix.security.service.core.internal.ITelephonyService");
			remote.transact(2, data, reply, 0);
			reply.readException();
		} finally {
			reply.recycle();
			data.recycle();
		}
	}

	@Override
	public final void disableRilFilter() throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken("com.zenralix.security.service.core.internal.ITelephonyService");
			remote.transact(3, data, reply, 0);
			reply.readException();
		} finally {
			reply.recycle();
			data.recycle();
		}
	}
}
