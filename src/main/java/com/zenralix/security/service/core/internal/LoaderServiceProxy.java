package com.zenralix.security.service.core.internal;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Each method writes the IServiceStub token and uses a fixed code: 1 getState, 2 setCallback, 3
 * start, 4 getPriority, 5 getRemoteBinder. The receiving stub must use the same token and codes.
 */
final class LoaderServiceProxy implements ILoaderService {
	private IBinder remote;

	LoaderServiceProxy(IBinder remote) {
		this.remote = remote;
	}

	@Override
	public final int getState() throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		// Both parcels are recycled in finally, so they return to the pool even when transact or
		// readException throws.
		try {
			data.writeInterfaceToken("com.zenralix.security.service.core.internal.IServiceStub");
			remote.transact(1, data, reply, 0);
			// Rethrows an exception reported by the remote side before any result is read.
			reply.readException();
			return reply.readInt();
		} finally {
			reply.recycle();
			data.recycle();
		}
	}

	@Override
	public final void setCallback(IEventHandler handler) throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken("com.zenralix.security.service.core.internal.IServiceStub");
			// A null handler is written as a null binder instead of throwing.
			data.writeStrongBinder(handler != null ? handler.asBinder() : null);
			remote.transact(2, data, reply, 0);
			reply.readException();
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
	public final void start() throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken("com.zenralix.security.service.core.internal.IServiceStub");
			remote.transact(3, data, reply, 0);
			reply.readException();
		} finally {
			reply.recycle();
			data.recycle();
		}
	}

	@Override
	public final int getPriority() throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken("com.zenralix.security.service.core.internal.IServiceStub");
			remote.transact(4, data, reply, 0);
			reply.readException();
			return reply.readInt();
		} finally {
			reply.recycle();
			data.recycle();
		}
	}

	@Override
	public final IBinder getRemoteBinder() throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken("com.zenralix.security.service.core.internal.IServiceStub");
			remote.transact(5, data, reply, 0);
			reply.readException();
			return reply.readStrongBinder();
		} finally {
			reply.recycle();
			data.recycle();
		}
	}
}
