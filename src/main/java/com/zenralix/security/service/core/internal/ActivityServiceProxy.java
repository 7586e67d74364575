package com.zenralix.security.service.core.internal;

import android.content.ComponentName;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Client side. Each method packs its arguments into a parcel, sends it over the remote binder and
 * rethrows any exception the server reported.
 */
final class ActivityServiceProxy implements IPrivacyService {
	ActivityServiceProxy(IBinder binder) {
		remote = binder;
	}

	@Override
	public void setPrivacyFlags(String authority, String proxyAuthority, int type)
			throws RemoteException {
		// Both parcels come from the shared pool and go back in finally, so they are recycled even
		// when transact or readException throws.
		Parcel in = Parcel.obtain();
		Parcel out = Parcel.obtain();
		try {
			// The stub's enforceInterface rejects the call unless this token matches its
			// descriptor string.
			in.writeInterfaceToken("com.zenralix.security.service.core.internal.IActivityService");
			in.writeString(authority);
			in.writeString(proxyAuthority);
			in.writeInt(type);
			// Flags 0 makes this a two-way call, so transact blocks until the server has written
			// its reply.
			remote.transact(ActivityServiceStub.TRANSACTION_setPrivacyFlags, in, out, 0);
			// Turns an exception written by the server into one thrown here. On success the server
			// writes a no-exception status and this returns normally.
			out.readException();
		} finally {
			out.recycle();
			in.recycle();
		}
	}
	
	@Override
	public void setPackagePolicy(int uid, String pkg, int flags, int mask)
			throws RemoteException {
		Parcel in = Parcel.obtain();
		Parcel out = Parcel.obtain();
		try {
			in.writeInterfaceToken("com.zenralix.security.service.core.internal.IActivityService");
			in.writeInt(uid);
			in.writeString(pkg);
			in.writeInt(flags);
			in.writeInt(mask);
			remote.transact(ActivityServiceStub.TRANSACTION_setPackagePolicy, in, out, 0);
			out.readException();
		} finally {
			out.recycle();
			in.recycle();
		}
	}

	@Override
	public void setComponentPolicy(int uid, ComponentName cn, int flags,
			int mask) throws RemoteException {

		Parcel in = Parcel.obtain();
		Parcel out = Parcel.obtain();
		try {
			in.writeInterfaceToken("com.zenralix.security.service.core.internal.IActivityService");
			in.writeInt(uid);
			// Writes 1 then the component, or 0 alone for null, matching the stub's presence
			// check.
			if (cn != null) {
				in.writeInt(1);
				cn.writeToParcel(in, 0);
			} else {
				in.writeInt(0);
			}
			in.writeInt(flags);
			in.writeInt(mask);
			remote.transact(ActivityServiceStub.TRANSACTION_setComponentPolicy, in, out, 0);
			out.readException();
		} finally {
			out.recycle();
			in.recycle();
		}
	}

	@Override
	public void publishService(String name, IBinder service)
			throws RemoteException {

		Parcel in = Parcel.obtain();
		Parcel out = Parcel.obtain();
		try {
			in.writeInterfaceToken("com.zenralix.security.service.core.internal.IActivityService");
			in.writeString(name);
			in.writeStrongBinder(service);
			remote.transact(ActivityServiceStub.TRANSACTION_publishService, in, out, 0);
			out.readException();
		} finally {
			out.recycle();
			in.recycle();
		}
	}

	@Override
	public void publishServiceWithFlags(String name, IBinder service, int flags)
			throws RemoteException {

		Parcel in = Parcel.obtain();
		Parcel out = Parcel.obtain();
		try {
			in.writeInterfaceToken("com.zenralix.security.service.core.internal.IActivityService");
			in.writeString(name);
			in.writeStrongBinder(service);
			in.writeInt(flags);
			remote.transact(ActivityServiceStub.TRANSACTION_publishServiceWithFlags, in, out, 0);
			out.readException();
		} finally {
			out.recycle();
			in.recycle();
		}
	}
	
	@Override
	public void registerBinder(String name, IBinder binder, int flags) throws RemoteException {
		Parcel in = Parcel.obtain();
		Parcel out = Parcel.obtain();
		try {
			in.writeInterfaceToken("com.zenralix.security.service.core.internal.IActivityService");
			in.writeString(name);
			in.writeStrongBinder(binder);
			in.writeInt(flags);
			remote.transact(ActivityServiceStub.TRANSACTION_registerBinder, in, out, 0);
			out.readException();
		} finally {
			out.recycle();
			in.recycle();
		}
	}

	@Override
	public void clearPolicy(String pkg) throws RemoteException {
		Parcel in = Parcel.obtain();
		Parcel out = Parcel.obtain();
		try {
			in.writeInterfaceToken("com.zenralix.security.service.core.internal.IActivityService");
			in.writeString(pkg);
			remote.transact(ActivityServiceStub.TRANSACTION_clearPolicy, in, out, 0);
			out.readException();
		} finally {
			out.recycle();
			in.recycle();
		}
	}

	/**
	 * Returns the remote binder passed to the constructor, not this proxy.
	 */
	@Override
	public IBinder asBinder() {
		return remote;
	}

	private IBinder remote;
}
