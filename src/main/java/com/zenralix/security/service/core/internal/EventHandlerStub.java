package com.zenralix.security.service.core.internal;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Server side of IEventHandler. Subclasses implement the methods, and this class unpacks each
 * incoming transaction, calls the matching method and writes its int result back.
 */
public abstract class EventHandlerStub extends Binder implements IEventHandler {
	public EventHandlerStub() {
		// Registering this object under the descriptor lets asInterface in the same process return
		// it directly, so local calls skip parceling.
		attachInterface(this, "com.zenralix.security.service.core.internal.IEventHandler");
	}

	/**
	 * A null binder yields null. A same-process IEventHandler is returned as is, and a remote
	 * binder is wrapped in an EventHandlerProxy.
	 */
	public static IEventHandler asInterface(IBinder binder) {
		IEventHandler handler = null;
		if (binder == null) {
			handler = null;
		} else {
			IInterface local = binder.queryLocalInterface("com.zenralix.security.service.core.internal.IEventHandler");
			if (local != null && local instanceof IEventHandler) {
				handler = (IEventHandler) local;
			} else {
				handler = new EventHandlerProxy(binder);
			}
		}
		return handler;
	}

	/**
	 * The stub is its own binder, so passing it to another process hands over this very object.
	 */
	@Override
	public IBinder asBinder() {
		return this;
	}

	/**
	 * Every case checks the interface token first, then reads arguments in parameter order, which
	 * Java's left-to-right argument evaluation guarantees for the inline reads. writeNoException
	 * must precede the result so the caller finds the status before the value.
	 */
	@Override
	public boolean onTransact(int methodCode, Parcel in, Parcel out, int flag)
			throws RemoteException {
		boolean handled = true;
		switch (methodCode) {
		// The descriptor query carries no token and is answered without enforceInterface.
		case INTERFACE_TRANSACTION: {
			out.writeString("com.zenralix.security.service.core.internal.IEventHandler");
			break;
		}
		case TRANSACTION_checkProviderAccess: {
			// Throws SecurityException when the caller's token names a different interface, before
			// any argument is read.
			in.enforceInterface("com.zenralix.security.service.core.internal.IEventHandler");
			int action = checkProviderAccess(in.readInt(),
					in.readInt(), in.readString());
			out.writeNoException();
			out.writeInt(action);
			break;
		}
		case TRANSACTION_checkLocationUpdates: {
			in.enforceInterface("com.zenralix.security.service.core.internal.IEventHandler");
			int action = checkLocationUpdates(in.readInt(),
					in.readInt(), in.readString());
			out.writeNoException();
			out.writeInt(action);
			break;
		}
		case TRANSACTION_checkLastKnownLocation: {
			in.enforceInterface("com.zenralix.security.service.core.internal.IEventHandler");
			int action = checkLastKnownLocation(in.readInt(),
					in.readInt(), in.readString());
			out.writeNoException();
			out.writeInt(action);
			break;
		}
		case TRANSACTION_checkDeviceId: {
			in.enforceInterface("com.zenralix.security.service.core.internal.IEventHandler");
			int action = checkDeviceId(in.readInt(),
					in.readInt());
			out.writeNoException();
			out.writeInt(action);
			break;
		}
		case TRANSACTION_checkDeviceSvn: {
			in.enforceInterface("com.zenralix.security.service.core.internal.IEventHandler");
			int action = checkDeviceSvn(in.readInt(),
					in.readInt());
			out.writeNoException();
			out.writeInt(action);
			break;
		}
		case TRANSACTION_checkSubscriberId: {
			in.enforceInterface("com.zenralix.security.service.core.internal.IEventHandler");
			int action = checkSubscriberId(in.readInt(),
					in.readInt());
			out.writeNoException();
			out.writeInt(action);
			break;
		}
		case TRANSACTION_checkSimSerialNumber: {
			in.enforceInterface("com.zenralix.security.service.core.internal.IEventHandler");
			int action = checkSimSerialNumber(in.readInt(),
					in.readInt());
			out.writeNoException();
			out.writeInt(action);
			break;
		}
		case TRANSACTION_checkLine1Number: {
			in.enforceInterface("com.zenralix.security.service.core.internal.IEventHandler");
			int action = checkLine1Number(in.readInt(),
					in.readInt());
			out.writeNoException();
			out.writeInt(action);
			break;
		}
		case TRANSACTION_checkSendText: {
			in.enforceInterface("com.zenralix.security.service.core.internal.IEventHandler");
			// Three strings are read in order: destination, serviceCenter, then text. Each
			// PendingIntent is preceded by an int marker, 0 for null, so the sent intent's data must
			// sit before the delivery intent's marker.
			int action = checkSendText(in.readInt(),
					in.readInt(), in.readString(), in.readString(),
					in.readString(),
					in.readInt() != 0 ? PendingIntent.CREATOR.createFromParcel(in) : null,
					in.readInt() != 0 ? PendingIntent.CREATOR.createFromParcel(in) : null);
			out.writeNoException();
			out.writeInt(action);
			break;
		}
		case TRANSACTION_checkSendData: {
			in.enforceInterface("com.zenralix.security.service.core.internal.IEventHandler");
			// createByteArray returns null when the sender wrote a null array, so userData may be
			// null.
			int action = checkSendData(
					in.readInt(), in.readInt(), in.readString(),
					in.readString(),
					in.readInt(),
					in.createByteArray(),
					in.readInt() != 0 ? PendingIntent.CREATOR.createFromParcel(in) : null,
					in.readInt() != 0 ? PendingIntent.CREATOR.createFromParcel(in) : null);
			out.writeNoException();
			out.writeInt(action);
			break;
		}
		case TRANSACTION_checkSendMultipartText: {
			in.enforceInterface("com.zenralix.security.service.core.internal.IEventHandler");
			// parts is read as a String list and both other lists as typed PendingIntent lists.
			// Any other element type from the sender shifts every later read.
			int action = checkSendMultipartText(in.readInt(),
					in.readInt(), in.readString(), in.readString(),
					in.createStringArrayList(), in.createTypedArrayList(PendingIntent.CREATOR), in.createTypedArrayList(PendingIntent.CREATOR));
			out.writeNoException();
			out.writeInt(action);
			break;
		}
		case TRANSACTION_checkSendRawPdu: {
			in.enforceInterface("com.zenralix.security.service.core.internal.IEventHandler");
			// The two byte arrays come first, smsc then pdu, followed by two marker-guarded
			// PendingIntents.
			int action = checkSendRawPdu(in.readInt(),
					in.readInt(), in.createByteArray(), in.createByteArray(),
					in.readInt() != 0 ? PendingIntent.CREATOR.createFromParcel(in) : null,
					in.readInt() != 0 ? PendingIntent.CREATOR.createFromParcel(in) : null);
			out.writeNoException();
			out.writeInt(action);
			break;
		}
		case TRANSACTION_checkPhoneStateListen: {
			in.enforceInterface("com.zenralix.security.service.core.internal.IEventHandler");
			int action = checkPhoneStateListen(in.readInt(),
					in.readInt(), in.readInt());
			out.writeNoException();
			out.writeInt(action);
			break;
		}
		case TRANSACTION_checkCallNumber: {
			in.enforceInterface("com.zenralix.security.service.core.internal.IEventHandler");
			int action = checkCallNumber(in.readInt(),
					in.readInt(), in.readString());
			out.writeNoException();
			out.writeInt(action);
			break;
		}
		case TRANSACTION_checkDial: {
			in.enforceInterface("com.zenralix.security.service.core.internal.IEventHandler");
			int action = checkDial(in.readInt(),
					in.readInt(), in.readString());
			out.writeNoException();
			out.writeInt(action);
			break;
		}
		case TRANSACTION_checkCellLocation: {
			in.enforceInterface("com.zenralix.security.service.core.internal.IEventHandler");
			int action = checkCellLocation(in.readInt(),
					in.readInt());
			out.writeNoException();
			out.writeInt(action);
			break;
		}
		case TRANSACTION_checkNeighboringCells: {
			in.enforceInterface("com.zenralix.security.service.core.internal.IEventHandler");
			int action = checkNeighboringCells(in.readInt(),
					in.readInt());
			out.writeNoException();
			out.writeInt(action);
			break;
		}
		case TRANSACTION_checkCallState: {
			in.enforceInterface("com.zenralix.security.service.core.internal.IEventHandler");
			int action = checkCallState(in.readInt(),
					in.readInt());
			out.writeNoException();
			out.writeInt(action);
			break;
		}
		case TRANSACTION_checkEndCall: {
			in.enforceInterface("com.zenralix.security.service.core.internal.IEventHandler");
			int action = checkEndCall(in.readInt(),
					in.readInt());
			out.writeNoException();
			out.writeInt(action);
			break;
		}
		case TRANSACTION_checkAnswerCall: {
			in.enforceInterface("com.zenralix.security.service.core.internal.IEventHandler");
			int action = checkAnswerCall(in.readInt(),
					in.readInt());
			out.writeNoException();
			out.writeInt(action);
			break;
		}
		case TRANSACTION_checkSilenceRinger: {
			in.enforceInterface("com.zenralix.security.service.core.internal.IEventHandler");
			int action = checkSilenceRinger(in.readInt(),
					in.readInt());
			out.writeNoException();
			out.writeInt(action);
			break;
		}
		case TRANSACTION_checkCancelMissedCalls: {
			in.enforceInterface("com.zenralix.security.service.core.internal.IEventHandler");
			int action = checkCancelMissedCalls(in.readInt(),
					in.readInt());
			out.writeNoException();
			out.writeInt(action);
			break;
		}
		case TRANSACTION_checkRilVolumeInCall: {
			in.enforceInterface("com.zenralix.security.service.core.internal.IEventHandler");
			int action = checkRilVolumeInCall(in.readInt(),
					in.readInt());
			out.writeNoException();
			out.writeInt(action);
			break;
		}
		case TRANSACTION_checkAdjustRingerVolume: {
			in.enforceInterface("com.zenralix.security.service.core.internal.IEventHandler");
			int action = checkAdjustRingerVolume(in.readInt(),
					in.readInt(), in.readInt());
			out.writeNoException();
			out.writeInt(action);
			break;
		}
		case TRANSACTION_checkAdjustVolumeInCall: {
			in.enforceInterface("com.zenralix.security.service.core.internal.IEventHandler");
			int action = checkAdjustVolumeInCall(
					in.readInt(), in.readInt(), in.readInt());
			out.writeNoException();
			out.writeInt(action);
			break;
		}
		case TRANSACTION_isAllowed: {
			in.enforceInterface("com.zenralix.security.service.core.internal.IEventHandler");
			// The array is null if the sender wrote null.
			boolean allowed = isAllowed(in.createStringArray());
			out.writeNoException();
			// The boolean travels as 1 or 0.
			out.writeInt(allowed ? 1 : 0);
			break;
		}
		case TRANSACTION_checkCallIntent: {
			in.enforceInterface("com.zenralix.security.service.core.internal.IEventHandler");
			// Same presence-marker convention as the PendingIntents: 0 means a null Intent with no
			// data after it.
			int action = checkCallIntent(
					in.readInt(), in.readInt(),
					in.readInt() != 0 ? Intent.CREATOR.createFromParcel(in) : null);
			out.writeNoException();
			out.writeInt(action);
			break;
		}
		// Other codes go to Binder, which answers system transactions and returns false for
		// unknown ones.
		default:
			handled = super.onTransact(methodCode, in, out, flag);
			break;
		}
		return handled;
	}

	/**
	 * Each code is FIRST_CALL_TRANSACTION plus an offset. With FIRST_CALL_TRANSACTION equal to 1,
	 * checkCallIntent is 27 and checkProviderAccess is 1. Offsets must stay in step with whatever
	 * sends these codes, and a new method needs an unused offset.
	 */
	static final int TRANSACTION_checkCallIntent = IBinder.FIRST_CALL_TRANSACTION + 26;
	static final int TRANSACTION_isAllowed = IBinder.FIRST_CALL_TRANSACTION + 25;
	static final int TRANSACTION_checkAdjustVolumeInCall = IBinder.FIRST_CALL_TRANSACTION + 24;
	static final int TRANSACTION_checkAdjustRingerVolume = IBinder.FIRST_CALL_TRANSACTION + 23;
	static final int TRANSACTION_checkRilVolumeInCall = IBinder.FIRST_CALL_TRANSACTION + 22;
	static final int TRANSACTION_checkCancelMissedCalls = IBinder.FIRST_CALL_TRANSACTION + 21;
	static final int TRANSACTION_checkSilenceRinger = IBinder.FIRST_CALL_TRANSACTION + 20;
	static final int TRANSACTION_checkAnswerCall = IBinder.FIRST_CALL_TRANSACTION + 19;
	static final int TRANSACTION_checkEndCall = IBinder.FIRST_CALL_TRANSACTION + 18;
	static final int TRANSACTION_checkCallState = IBinder.FIRST_CALL_TRANSACTION + 17;
	static final int TRANSACTION_checkNeighboringCells = IBinder.FIRST_CALL_TRANSACTION + 16;
	static final int TRANSACTION_checkCellLocation = IBinder.FIRST_CALL_TRANSACTION + 15;
	static final int TRANSACTION_checkDial = IBinder.FIRST_CALL_TRANSACTION + 14;
	static final int TRANSACTION_checkCallNumber = IBinder.FIRST_CALL_TRANSACTION + 13;
	static final int TRANSACTION_checkPhoneStateListen = IBinder.FIRST_CALL_TRANSACTION + 12;
	static final int TRANSACTION_checkSendRawPdu = IBinder.FIRST_CALL_TRANSACTION + 11;
	static final int TRANSACTION_checkSendMultipartText = IBinder.FIRST_CALL_TRANSACTION + 10;
	static final int TRANSACTION_checkSendData = IBinder.FIRST_CALL_TRANSACTION + 9;
	static final int TRANSACTION_checkSendText = IBinder.FIRST_CALL_TRANSACTION + 8;
	static final int TRANSACTION_checkLine1Number = IBinder.FIRST_CALL_TRANSACTION + 7;
	static final int TRANSACTION_checkSimSerialNumber = IBinder.FIRST_CALL_TRANSACTION + 6;
	static final int TRANSACTION_checkSubscriberId = IBinder.FIRST_CALL_TRANSACTION + 5;
	static final int TRANSACTION_checkDeviceSvn = IBinder.FIRST_CALL_TRANSACTION + 4;
	static final int TRANSACTION_checkDeviceId = IBinder.FIRST_CALL_TRANSACTION + 3;
	static final int TRANSACTION_checkLastKnownLocation = IBinder.FIRST_CALL_TRANSACTION + 2;
	static final int TRANSACTION_checkLocationUpdates = IBinder.FIRST_CALL_TRANSACTION + 1;
	static final int TRANSACTION_checkProviderAccess = IBinder.FIRST_CALL_TRANSACTION + 0;
}
