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
	public final int submitEvent(int who, int how, String pkg, String ident, int kind, byte[] input, PendingIntent output, PendingIntent feedback) throws RemoteException {
		Parcel data = obtain();
		data.writeInt(who);
		data.writeInt(how);
		data.writeString(pkg);
		data.writeString(ident);
		data.writeInt(kind);
		data.writeByteArray(input);
		writeMarked(data, output);
		writeMarked(data, feedback);
		return call(EventHandlerStub.TRANSACTION_submitEvent, data);
	}

	@Override
	public final int submitBatch(int who, int how, String pkg, String ident, List label, List output, List feedback) throws RemoteException {
		Parcel data = obtain();
		data.writeInt(who);
		data.writeInt(how);
		data.writeString(pkg);
		data.writeString(ident);
		data.writeStringList(label);
		data.writeTypedList(output);
		data.writeTypedList(feedback);
		return call(EventHandlerStub.TRANSACTION_submitBatch, data);
	}

	@Override
	public final int submitAlert(int who, int how, String pkg, String ident, String event, PendingIntent output, PendingIntent feedback) throws RemoteException {
		Parcel data = obtain();
		data.writeInt(who);
		data.writeInt(how);
		data.writeString(pkg);
		data.writeString(ident);
		data.writeString(event);
		writeMarked(data, output);
		writeMarked(data, feedback);
		return call(EventHandlerStub.TRANSACTION_submitAlert, data);
	}

	@Override
	public final int submitPayload(int who, int how, byte[] input, byte[] feedback, PendingIntent output, PendingIntent alternative) throws RemoteException {
		Parcel data = obtain();
		data.writeInt(who);
		data.writeInt(how);
		data.writeByteArray(input);
		data.writeByteArray(feedback);
		writeMarked(data, output);
		writeMarked(data, alternative);
		return call(EventHandlerStub.TRANSACTION_submitPayload, data);
	}

	@Override
	public final int handleNamed(int who, int how, String req) throws RemoteException {
		Parcel data = obtain();
		data.writeInt(who);
		data.writeInt(how);
		data.writeString(req);
		return call(EventHandlerStub.TRANSACTION_handleNamed, data);
	}

	@Override
	public final int handleIntent(int who, int how, Intent req) throws RemoteException {
		Parcel data = obtain();
		data.writeInt(who);
		data.writeInt(how);
		writeMarked(data, req);
		return call(EventHandlerStub.TRANSACTION_handleIntent, data);
	}

	@Override
	public final int getStatus(int who, int how) throws RemoteException {
		Parcel data = obtain();
		data.writeInt(who);
		data.writeInt(how);
		return call(EventHandlerStub.TRANSACTION_getStatus, data);
	}

	@Override
	public final int getCount(int who, int how) throws RemoteException {
		Parcel data = obtain();
		data.writeInt(who);
		data.writeInt(how);
		return call(EventHandlerStub.TRANSACTION_getCount, data);
	}

	@Override
	public final int getCountWithFlag(int who, int how, int flag) throws RemoteException {
		Parcel data = obtain();
		data.writeInt(who);
		data.writeInt(how);
		data.writeInt(flag);
		return call(EventHandlerStub.TRANSACTION_getCountWithFlag, data);
	}

	@Override
	public final int getCountNamed(int who, int how, String label) throws RemoteException {
		Parcel data = obtain();
		data.writeInt(who);
		data.writeInt(how);
		data.writeString(label);
		return call(EventHandlerStub.TRANSACTION_getCountNamed, data);
	}

	@Override
	public final int getLevel(int who, int how) throws RemoteException {
		Parcel data = obtain();
		data.writeInt(who);
		data.writeInt(how);
		return call(EventHandlerStub.TRANSACTION_getLevel, data);
	}

	@Override
	public final int getLevelWithFlag(int who, int how, int flag) throws RemoteException {
		Parcel data = obtain();
		data.writeInt(who);
		data.writeInt(how);
		data.writeInt(flag);
		return call(EventHandlerStub.TRANSACTION_getLevelWithFlag, data);
	}

	@Override
	public final int getLevelNamed(int who, int how, String label) throws RemoteException {
		Parcel data = obtain();
		data.writeInt(who);
		data.writeInt(how);
		data.writeString(label);
		return call(EventHandlerStub.TRANSACTION_getLevelNamed, data);
	}

	@Override
	public final int getStateWithFlag(int who, int how, int flag) throws RemoteException {
		Parcel data = obtain();
		data.writeInt(who);
		data.writeInt(how);
		data.writeInt(flag);
		return call(EventHandlerStub.TRANSACTION_getStateWithFlag, data);
	}

	@Override
	public final int getMode(int who, int how) throws RemoteException {
		Parcel data = obtain();
		data.writeInt(who);
		data.writeInt(how);
		return call(EventHandlerStub.TRANSACTION_getMode, data);
	}

	@Override
	public final int getModeNamed(int who, int how, String label) throws RemoteException {
		Parcel data = obtain();
		data.writeInt(who);
		data.writeInt(how);
		data.writeString(label);
		return call(EventHandlerStub.TRANSACTION_getModeNamed, data);
	}

	@Override
	public final int getType(int who, int how) throws RemoteException {
		Parcel data = obtain();
		data.writeInt(who);
		data.writeInt(how);
		return call(EventHandlerStub.TRANSACTION_getType, data);
	}

	@Override
	public final int getTypeNamed(int who, int how, String label) throws RemoteException {
		Parcel data = obtain();
		data.writeInt(who);
		data.writeInt(how);
		data.writeString(label);
		return call(EventHandlerStub.TRANSACTION_getTypeNamed, data);
	}

	@Override
	public final int getIndex(int who, int how) throws RemoteException {
		Parcel data = obtain();
		data.writeInt(who);
		data.writeInt(how);
		return call(EventHandlerStub.TRANSACTION_getIndex, data);
	}

	@Override
	public final int getOffset(int who, int how) throws RemoteException {
		Parcel data = obtain();
		data.writeInt(who);
		data.writeInt(how);
		return call(EventHandlerStub.TRANSACTION_getOffset, data);
	}

	@Override
	public final int getLimit(int who, int how) throws RemoteException {
		Parcel data = obtain();
		data.writeInt(who);
		data.writeInt(how);
		return call(EventHandlerStub.TRANSACTION_getLimit, data);
	}

	@Override
	public final int getTimeout(int who, int how) throws RemoteException {
		Parcel data = obtain();
		data.writeInt(who);
		data.writeInt(how);
		return call(EventHandlerStub.TRANSACTION_getTimeout, data);
	}

	@Override
	public final int getDelay(int who, int how) throws RemoteException {
		Parcel data = obtain();
		data.writeInt(who);
		data.writeInt(how);
		return call(EventHandlerStub.TRANSACTION_getDelay, data);
	}

	@Override
	public final int getRetry(int who, int how) throws RemoteException {
		Parcel data = obtain();
		data.writeInt(who);
		data.writeInt(how);
		return call(EventHandlerStub.TRANSACTION_getRetry, data);
	}

	@Override
	public final int getCapacity(int who, int how) throws RemoteException {
		Parcel data = obtain();
		data.writeInt(who);
		data.writeInt(how);
		return call(EventHandlerStub.TRANSACTION_getCapacity, data);
	}

	@Override
	public final int getWindow(int who, int how) throws RemoteException {
		Parcel data = obtain();
		data.writeInt(who);
		data.writeInt(how);
		return call(EventHandlerStub.TRANSACTION_getWindow, data);
	}

	@Override
	public final boolean isAllowed(String[] pkgs) throws RemoteException {
		Parcel data = obtain();
		data.writeStringArray(pkgs);
		return call(EventHandlerStub.TRANSACTION_isAllowed, data) != 0;
	}
}
