package com.zenralix.security.service.core.internal;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

/**
 * Caller side of IEventHandler. Each method writes the IEventHandler token and its arguments in
 * the order EventHandlerStub.onTransact reads them, under the same code, then reads the status and
 * the int result.
 */
final class EventHandlerProxy implements IEventHandler {
	private IBinder remote;

	EventHandlerProxy(IBinder remote) {
		this.remote = remote;
	}

	@Override
	public final IBinder asBinder() {
		return remote;
	}

	/**
	 * A Parcelable argument is preceded by 1, or written as a single 0 when null.
	 */
	private static void writeMarked(Parcel data, android.os.Parcelable value) {
		if (value != null) {
			data.writeInt(1);
			value.writeToParcel(data, 0);
		} else {
			data.writeInt(0);
		}
	}

	private int call(int code, Parcel data) throws RemoteException {
		Parcel reply = Parcel.obtain();
		try {
			remote.transact(code, data, reply, 0);
			reply.readException();
			return reply.readInt();
		} finally {
			reply.recycle();
			data.recycle();
		}
	}

	private static Parcel obtain() {
		Parcel data = Parcel.obtain();
		data.writeInterfaceToken("com.zenralix.security.service.core.internal.IEventHandler");
		return data;
	}

	@Override
	public final int checkSendData(int pid, int uid, String destination, String serviceCenter, int port, byte[] userData, PendingIntent sentIntent, PendingIntent deliveryIntent) throws RemoteException {
		Parcel data = obtain();
		data.writeInt(pid);
		data.writeInt(uid);
		data.writeString(destination);
		data.writeString(serviceCenter);
		data.writeInt(port);
		data.writeByteArray(userData);
		writeMarked(data, sentIntent);
		writeMarked(data, deliveryIntent);
		return call(EventHandlerStub.TRANSACTION_checkSendData, data);
	}

	@Override
	public final int checkSendMultipartText(int pid, int uid, String destination, String serviceCenter, List parts, List sentIntents, List deliveryIntents) throws RemoteException {
		Parcel data = obtain();
		data.writeInt(pid);
		data.writeInt(uid);
		data.writeString(destination);
		data.writeString(serviceCenter);
		data.writeStringList(parts);
		data.writeTypedList(sentIntents);
		data.writeTypedList(deliveryIntents);
		return call(EventHandlerStub.TRANSACTION_checkSendMultipartText, data);
	}

	@Override
	public final int checkSendText(int pid, int uid, String destination, String serviceCenter, String text, PendingIntent sentIntent, PendingIntent deliveryIntent) throws RemoteException {
		Parcel data = obtain();
		data.writeInt(pid);
		data.writeInt(uid);
		data.writeString(destination);
		data.writeString(serviceCenter);
		data.writeString(text);
		writeMarked(data, sentIntent);
		writeMarked(data, deliveryIntent);
		return call(EventHandlerStub.TRANSACTION_checkSendText, data);
	}

	@Override
	public final int checkSendRawPdu(int pid, int uid, byte[] smsc, byte[] pdu, PendingIntent sentIntent, PendingIntent deliveryIntent) throws RemoteException {
		Parcel data = obtain();
		data.writeInt(pid);
		data.writeInt(uid);
		data.writeByteArray(smsc);
		data.writeByteArray(pdu);
		writeMarked(data, sentIntent);
		writeMarked(data, deliveryIntent);
		return call(EventHandlerStub.TRANSACTION_checkSendRawPdu, data);
	}

	@Override
	public final int checkProviderAccess(int pid, int uid, String authority) throws RemoteException {
		Parcel data = obtain();
		data.writeInt(pid);
		data.writeInt(uid);
		data.writeString(authority);
		return call(EventHandlerStub.TRANSACTION_checkProviderAccess, data);
	}

	@Override
	public final int checkCallIntent(int pid, int uid, Intent intent) throws RemoteException {
		Parcel data = obtain();
		data.writeInt(pid);
		data.writeInt(uid);
		writeMarked(data, intent);
		return call(EventHandlerStub.TRANSACTION_checkCallIntent, data);
	}

	@Override
	public final int checkDeviceId(int pid, int uid) throws RemoteException {
		Parcel data = obtain();
		data.writeInt(pid);
		data.writeInt(uid);
		return call(EventHandlerStub.TRANSACTION_checkDeviceId, data);
	}

	@Override
	public final int checkDeviceSvn(int pid, int uid) throws RemoteException {
		Parcel data = obtain();
		data.writeInt(pid);
		data.writeInt(uid);
		return call(EventHandlerStub.TRANSACTION_checkDeviceSvn, data);
	}

	@Override
	public final int checkAdjustRingerVolume(int pid, int uid, int streamType) throws RemoteException {
		Parcel data = obtain();
		data.writeInt(pid);
		data.writeInt(uid);
		data.writeInt(streamType);
		return call(EventHandlerStub.TRANSACTION_checkAdjustRingerVolume, data);
	}

	@Override
	public final int checkLocationUpdates(int pid, int uid, String provider) throws RemoteException {
		Parcel data = obtain();
		data.writeInt(pid);
		data.writeInt(uid);
		data.writeString(provider);
		return call(EventHandlerStub.TRANSACTION_checkLocationUpdates, data);
	}

	@Override
	public final int checkSubscriberId(int pid, int uid) throws RemoteException {
		Parcel data = obtain();
		data.writeInt(pid);
		data.writeInt(uid);
		return call(EventHandlerStub.TRANSACTION_checkSubscriberId, data);
	}

	@Override
	public final int checkAdjustVolumeInCall(int pid, int uid, int streamType) throws RemoteException {
		Parcel data = obtain();
		data.writeInt(pid);
		data.writeInt(uid);
		data.writeInt(streamType);
		return call(EventHandlerStub.TRANSACTION_checkAdjustVolumeInCall, data);
	}

	@Override
	public final int checkLastKnownLocation(int pid, int uid, String provider) throws RemoteException {
		Parcel data = obtain();
		data.writeInt(pid);
		data.writeInt(uid);
		data.writeString(provider);
		return call(EventHandlerStub.TRANSACTION_checkLastKnownLocation, data);
	}

	@Override
	public final int checkPhoneStateListen(int pid, int uid, int events) throws RemoteException {
		Parcel data = obtain();
		data.writeInt(pid);
		data.writeInt(uid);
		data.writeInt(events);
		return call(EventHandlerStub.TRANSACTION_checkPhoneStateListen, data);
	}

	@Override
	public final int checkSimSerialNumber(int pid, int uid) throws RemoteException {
		Parcel data = obtain();
		data.writeInt(pid);
		data.writeInt(uid);
		return call(EventHandlerStub.TRANSACTION_checkSimSerialNumber, data);
	}

	@Override
	public final int checkCallNumber(int pid, int uid, String number) throws RemoteException {
		Parcel data = obtain();
		data.writeInt(pid);
		data.writeInt(uid);
		data.writeString(number);
		return call(EventHandlerStub.TRANSACTION_checkCallNumber, data);
	}

	@Override
	public final int checkLine1Number(int pid, int uid) throws RemoteException {
		Parcel data = obtain();
		data.writeInt(pid);
		data.writeInt(uid);
		return call(EventHandlerStub.TRANSACTION_checkLine1Number, data);
	}

	@Override
	public final int checkDial(int pid, int uid, String number) throws RemoteException {
		Parcel data = obtain();
		data.writeInt(pid);
		data.writeInt(uid);
		data.writeString(number);
		return call(EventHandlerStub.TRANSACTION_checkDial, data);
	}

	@Override
	public final int checkCellLocation(int pid, int uid) throws RemoteException {
		Parcel data = obtain();
		data.writeInt(pid);
		data.writeInt(uid);
		return call(EventHandlerStub.TRANSACTION_checkCellLocation, data);
	}

	@Override
	public final int checkNeighboringCells(int pid, int uid) throws RemoteException {
		Parcel data = obtain();
		data.writeInt(pid);
		data.writeInt(uid);
		return call(EventHandlerStub.TRANSACTION_checkNeighboringCells, data);
	}

	@Override
	public final int checkCallState(int pid, int uid) throws RemoteException {
		Parcel data = obtain();
		data.writeInt(pid);
		data.writeInt(uid);
		return call(EventHandlerStub.TRANSACTION_checkCallState, data);
	}

	@Override
	public final int checkEndCall(int pid, int uid) throws RemoteException {
		Parcel data = obtain();
		data.writeInt(pid);
		data.writeInt(uid);
		return call(EventHandlerStub.TRANSACTION_checkEndCall, data);
	}

	@Override
	public final int checkAnswerCall(int pid, int uid) throws RemoteException {
		Parcel data = obtain();
		data.writeInt(pid);
		data.writeInt(uid);
		return call(EventHandlerStub.TRANSACTION_checkAnswerCall, data);
	}

	@Override
	public final int checkSilenceRinger(int pid, int uid) throws RemoteException {
		Parcel data = obtain();
		data.writeInt(pid);
		data.writeInt(uid);
		return call(EventHandlerStub.TRANSACTION_checkSilenceRinger, data);
	}

	@Override
	public final int checkCancelMissedCalls(int pid, int uid) throws RemoteException {
		Parcel data = obtain();
		data.writeInt(pid);
		data.writeInt(uid);
		return call(EventHandlerStub.TRANSACTION_checkCancelMissedCalls, data);
	}

	@Override
	public final int checkRilVolumeInCall(int pid, int uid) throws RemoteException {
		Parcel data = obtain();
		data.writeInt(pid);
		data.writeInt(uid);
		return call(EventHandlerStub.TRANSACTION_checkRilVolumeInCall, data);
	}

	@Override
	public final boolean isAllowed(String[] pkgs) throws RemoteException {
		Parcel data = obtain();
		data.writeStringArray(pkgs);
		return call(EventHandlerStub.TRANSACTION_isAllowed, data) != 0;
	}
}
