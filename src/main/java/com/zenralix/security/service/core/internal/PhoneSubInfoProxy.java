package com.zenralix.security.service.core.internal;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Codes 1 to 5 mirror PhoneSubInfoStub.
 */
final class PhoneSubInfoProxy implements IPhoneSubInfo {
	private IBinder remote;

	PhoneSubInfoProxy(IBinder remote) {
		this.remote = remote;
	}

	@Override
	public final IBinder asBinder() {
		return remote;
	}

	private void send(int code, String value) throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken("com.zenralix.security.service.core.internal.IPhoneSubInfo");
			data.writeString(value);
			remote.transact(code, data, reply, 0);
			reply.readException();
		} finally {
			reply.recycle();
			data.recycle();
		}
	}

	@Override
	public final void setDeviceId(String deviceId) throws RemoteException {
		send(1, deviceId);
	}

	@Override
	public final void setSubscriberId(String subscriberId) throws RemoteException {
		send(2, subscriberId);
	}

	@Override
	public final void setSimSerialNumber(String simSerialNumber) throws RemoteException {
		send(3, simSerialNumber);
	}

	@Override
	public final void setLine1Number(String line1Number) throws RemoteException {
		send(4, line1Number);
	}

	@Override
	public final void setVoiceMailNumber(String voiceMailNumber) throws RemoteException {
		send(5, voiceMailNumber);
	}
}
