package com.zenralix.security.service.core.internal;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Descriptor and codes 1–5 must match PhoneSubInfoProxy exactly.
 */
public abstract class PhoneSubInfoStub extends Binder implements IPhoneSubInfo {
	public static IPhoneSubInfo asInterface(IBinder binder) {
		if (binder == null)
			return null;
		IInterface i = binder.queryLocalInterface("com.zenralix.security.service.core.internal.IPhoneSubInfo");
		if (i != null && i instanceof IPhoneSubInfo)
			return (IPhoneSubInfo) i;
		return new PhoneSubInfoProxy(binder);
	}

	@Override
	public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
		if (code == INTERFACE_TRANSACTION) {
			reply.writeString("com.zenralix.security.service.core.internal.IPhoneSubInfo");
			return true;
		}
		if (code < 1 || code > 5)
			return super.onTransact(code, data, reply, flags);
		data.enforceInterface("com.zenralix.security.service.core.internal.IPhoneSubInfo");
		String value = data.readString();
		switch (code) {
			case 1:
				setDeviceId(value);
				break;
			case 2:
				setSubscriberId(value);
				break;
			case 3:
				setSimSerialNumber(value);
				break;
			case 4:
				setLine1Number(value);
				break;
			default:
				setVoiceMailNumber(value);
				break;
		}
		reply.writeNoException();
		return true;
	}
}
