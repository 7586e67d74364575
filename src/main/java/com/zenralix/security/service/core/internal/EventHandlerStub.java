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
		IEventHandler iInterface = null;
		if (binder == null) {
			iInterface = null;
		} else {
			IInterface iInterface2 = binder.queryLocalInterface("com.zenralix.security.service.core.internal.IEventHandler");
			if (iInterface2 != null && iInterface2 instanceof IEventHandler) {
				iInterface = (IEventHandler) iInterface2;
			} else {
				iInterface = new EventHandlerProxy(binder);
			}
		}
		return iInterface;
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
		boolean onTransact = true;
		switch (methodCode) {
		// The descriptor query carries no token and is answered without enforceInterface.
		case INTERFACE_TRANSACTION: {
			out.writeString("com.zenralix.security.service.core.internal.IEventHandler");
			break;
		}
		case TRANSACTION_handleNamed: {
			// Throws SecurityException when the caller's token names a different interface, before
			// any argument is read.
			in.enforceInterface("com.zenralix.security.service.core.internal.IEventHandler");
			int handleNamed = handleNamed(in.readInt(),
					in.readInt(), in.readString());
			out.writeNoException();
			out.writeInt(handleNamed);
			break;
		}
		case TRANSACTION_getCountNamed: {
			in.enforceInterface("com.zenralix.security.service.core.internal.IEventHandler");
			int countNamed = getCountNamed(in.readInt(),
					in.readInt(), in.readString());
			out.writeNoException();
			out.writeInt(countNamed);
			break;
		}
		case TRANSACTION_getLevelNamed: {
			in.enforceInterface("com.zenralix.security.service.core.internal.IEventHandler");
			int levelNamed = getLevelNamed(in.readInt(),
					in.readInt(), in.readString());
			out.writeNoException();
			out.writeInt(levelNamed);
			break;
		}
		case TRANSACTION_getStatus: {
			in.enforceInterface("com.zenralix.security.service.core.internal.IEventHandler");
			int state = getStatus(in.readInt(),
					in.readInt());
			out.writeNoException();
			out.writeInt(state);
			break;
		}
		case TRANSACTION_getCount: {
			in.enforceInterface("com.zenralix.security.service.core.internal.IEventHandler");
			int count = getCount(in.readInt(),
					in.readInt());
			out.writeNoException();
			out.writeInt(count);
			break;
		}
		case TRANSACTION_getLevel: {
			in.enforceInterface("com.zenralix.security.service.core.internal.IEventHandler");
			int level = getLevel(in.readInt(),
					in.readInt());
			out.writeNoException();
			out.writeInt(level);
			break;
		}
		case TRANSACTION_getMode: {
			in.enforceInterface("com.zenralix.security.service.core.internal.IEventHandler");
			int mode = getMode(in.readInt(),
					in.readInt());
			out.writeNoException();
			out.writeInt(mode);
			break;
		}
		case TRANSACTION_getType: {
			in.enforceInterface("com.zenralix.security.service.core.internal.IEventHandler");
			int type = getType(in.readInt(),
					in.readInt());
			out.writeNoException();
			out.writeInt(type);
			break;
		}
		case TRANSACTION_submitAlert: {
			in.enforceInterface("com.zenralix.security.service.core.internal.IEventHandler");
			// Three strings are read in order: pkg, ident, then event. Each PendingIntent is
			// preceded by an int marker, 0 for null, so the output object's data must sit before
			// the feedback marker.
			int submitAlert = submitAlert(in.readInt(),
					in.readInt(), in.readString(), in.readString(),
					in.readString(),
					in.readInt() != 0 ? (PendingIntent) PendingIntent.CREATOR.createFromParcel(in) : null,
					in.readInt() != 0 ? (PendingIntent) PendingIntent.CREATOR.createFromParcel(in) : null);
			out.writeNoException();
			out.writeInt(submitAlert);
			break;
		}
		case TRANSACTION_submitEvent: {
			in.enforceInterface("com.zenralix.security.service.core.internal.IEventHandler");
			// createByteArray returns null when the sender wrote a null array, so input may be
			// null.
			int submitEvent = submitEvent(
					in.readInt(), in.readInt(), in.readString(),
					in.readString(),
					in.readInt(),
					in.createByteArray(),
					in.readInt() != 0 ? (PendingIntent) PendingIntent.CREATOR.createFromParcel(in) : null,
					in.readInt() != 0 ? (PendingIntent) PendingIntent.CREATOR.createFromParcel(in) : null);
			out.writeNoException();
			out.writeInt(submitEvent);
			break;
		}
		case TRANSACTION_submitBatch: {
			in.enforceInterface("com.zenralix.security.service.core.internal.IEventHandler");
			// label is read as a String list and both other lists as typed PendingIntent lists.
			// Any other element type from the sender shifts every later read.
			int submitBatch = submitBatch(in.readInt(),
					in.readInt(), in.readString(), in.readString(),
					in.createStringArrayList(), in.createTypedArrayList(PendingIntent.CREATOR), in.createTypedArrayList(PendingIntent.CREATOR));
			out.writeNoException();
			out.writeInt(submitBatch);
			break;
		}
		case TRANSACTION_submitPayload: {
			in.enforceInterface("com.zenralix.security.service.core.internal.IEventHandler");
			// The two byte arrays come first, input then feedback, followed by two marker-guarded
			// PendingIntents.
			int submitPayload = submitPayload(in.readInt(),
					in.readInt(), in.createByteArray(), in.createByteArray(),
					in.readInt() != 0 ? (PendingIntent) PendingIntent.CREATOR.createFromParcel(in) : null,
					in.readInt() != 0 ? (PendingIntent) PendingIntent.CREATOR.createFromParcel(in) : null);
			out.writeNoException();
			out.writeInt(submitPayload);
			break;
		}
		case TRANSACTION_getStateWithFlag: {
			in.enforceInterface("com.zenralix.security.service.core.internal.IEventHandler");
			int stateWithFlag = getStateWithFlag(in.readInt(),
					in.readInt(), in.readInt());
			out.writeNoException();
			out.writeInt(stateWithFlag);
			break;
		}
		case TRANSACTION_getModeNamed: {
			in.enforceInterface("com.zenralix.security.service.core.internal.IEventHandler");
			int modeNamed = getModeNamed(in.readInt(),
					in.readInt(), in.readString());
			out.writeNoException();
			out.writeInt(modeNamed);
			break;
		}
		case TRANSACTION_getTypeNamed: {
			in.enforceInterface("com.zenralix.security.service.core.internal.IEventHandler");
			int typeNamed = getTypeNamed(in.readInt(),
					in.readInt(), in.readString());
			out.writeNoException();
			out.writeInt(typeNamed);
			break;
		}
		case TRANSACTION_getIndex: {
			in.enforceInterface("com.zenralix.security.service.core.internal.IEventHandler");
			int index = getIndex(in.readInt(),
					in.readInt());
			out.writeNoException();
			out.writeInt(index);
			break;
		}
		case TRANSACTION_getOffset: {
			in.enforceInterface("com.zenralix.security.service.core.internal.IEventHandler");
			int offset = getOffset(in.readInt(),
					in.readInt());
			out.writeNoException();
			out.writeInt(offset);
			break;
		}
		case TRANSACTION_getLimit: {
			in.enforceInterface("com.zenralix.security.service.core.internal.IEventHandler");
			int limit = getLimit(in.readInt(),
					in.readInt());
			out.writeNoException();
			out.writeInt(limit);
			break;
		}
		case TRANSACTION_getTimeout: {
			in.enforceInterface("com.zenralix.security.service.core.internal.IEventHandler");
			int timeout = getTimeout(in.readInt(),
					in.readInt());
			out.writeNoException();
			out.writeInt(timeout);
			break;
		}
		case TRANSACTION_getDelay: {
			in.enforceInterface("com.zenralix.security.service.core.internal.IEventHandler");
			int delay = getDelay(in.readInt(),
					in.readInt());
			out.writeNoException();
			out.writeInt(delay);
			break;
		}
		case TRANSACTION_getRetry: {
			in.enforceInterface("com.zenralix.security.service.core.internal.IEventHandler");
			int retry = getRetry(in.readInt(),
					in.readInt());
			out.writeNoException();
			out.writeInt(retry);
			break;
		}
		case TRANSACTION_getCapacity: {
			in.enforceInterface("com.zenralix.security.service.core.internal.IEventHandler");
			int capacity = getCapacity(in.readInt(),
					in.readInt());
			out.writeNoException();
			out.writeInt(capacity);
			break;
		}
		case TRANSACTION_getWindow: {
			in.enforceInterface("com.zenralix.security.service.core.internal.IEventHandler");
			int window = getWindow(in.readInt(),
					in.readInt());
			out.writeNoException();
			out.writeInt(window);
			break;
		}
		case TRANSACTION_getCountWithFlag: {
			in.enforceInterface("com.zenralix.security.service.core.internal.IEventHandler");
			int countWithFlag = getCountWithFlag(in.readInt(),
					in.readInt(), in.readInt());
			out.writeNoException();
			out.writeInt(countWithFlag);
			break;
		}
		case TRANSACTION_getLevelWithFlag: {
			in.enforceInterface("com.zenralix.security.service.core.internal.IEventHandler");
			int levelWithFlag = getLevelWithFlag(
					in.readInt(), in.readInt(), in.readInt());
			out.writeNoException();
			out.writeInt(levelWithFlag);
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
		case TRANSACTION_handleIntent: {
			in.enforceInterface("com.zenralix.security.service.core.internal.IEventHandler");
			// Same presence-marker convention as the PendingIntents: 0 means a null Intent with no
			// data after it.
			int handleIntent = handleIntent(
					in.readInt(), in.readInt(),
					in.readInt() != 0 ? (Intent) Intent.CREATOR.createFromParcel(in) : null);
			out.writeNoException();
			out.writeInt(handleIntent);
			break;
		}
		// Other codes go to Binder, which answers system transactions and returns false for
		// unknown ones.
		default:
			onTransact = super.onTransact(methodCode, in, out, flag);
			break;
		}
		return onTransact;
	}

	/**
	 * Each code is FIRST_CALL_TRANSACTION plus an offset. With FIRST_CALL_TRANSACTION equal to 1,
	 * handleIntent is 27 and handleNamed is 1. Offsets must stay in step with whatever sends these
	 * codes, and a new method needs an unused offset.
	 */
	static final int TRANSACTION_handleIntent = IBinder.FIRST_CALL_TRANSACTION + 26;
	static final int TRANSACTION_isAllowed = IBinder.FIRST_CALL_TRANSACTION + 25;
	static final int TRANSACTION_getLevelWithFlag = IBinder.FIRST_CALL_TRANSACTION + 24;
	static final int TRANSACTION_getCountWithFlag = IBinder.FIRST_CALL_TRANSACTION + 23;
	static final int TRANSACTION_getWindow = IBinder.FIRST_CALL_TRANSACTION + 22;
	static final int TRANSACTION_getCapacity = IBinder.FIRST_CALL_TRANSACTION + 21;
	static final int TRANSACTION_getRetry = IBinder.FIRST_CALL_TRANSACTION + 20;
	static final int TRANSACTION_getDelay = IBinder.FIRST_CALL_TRANSACTION + 19;
	static final int TRANSACTION_getTimeout = IBinder.FIRST_CALL_TRANSACTION + 18;
	static final int TRANSACTION_getLimit = IBinder.FIRST_CALL_TRANSACTION + 17;
	static final int TRANSACTION_getOffset = IBinder.FIRST_CALL_TRANSACTION + 16;
	static final int TRANSACTION_getIndex = IBinder.FIRST_CALL_TRANSACTION + 15;
	static final int TRANSACTION_getTypeNamed = IBinder.FIRST_CALL_TRANSACTION + 14;
	static final int TRANSACTION_getModeNamed = IBinder.FIRST_CALL_TRANSACTION + 13;
	static final int TRANSACTION_getStateWithFlag = IBinder.FIRST_CALL_TRANSACTION + 12;
	static final int TRANSACTION_submitPayload = IBinder.FIRST_CALL_TRANSACTION + 11;
	static final int TRANSACTION_submitBatch = IBinder.FIRST_CALL_TRANSACTION + 10;
	static final int TRANSACTION_submitEvent = IBinder.FIRST_CALL_TRANSACTION + 9;
	static final int TRANSACTION_submitAlert = IBinder.FIRST_CALL_TRANSACTION + 8;
	static final int TRANSACTION_getType = IBinder.FIRST_CALL_TRANSACTION + 7;
	static final int TRANSACTION_getMode = IBinder.FIRST_CALL_TRANSACTION + 6;
	static final int TRANSACTION_getLevel = IBinder.FIRST_CALL_TRANSACTION + 5;
	static final int TRANSACTION_getCount = IBinder.FIRST_CALL_TRANSACTION + 4;
	static final int TRANSACTION_getStatus = IBinder.FIRST_CALL_TRANSACTION + 3;
	static final int TRANSACTION_getLevelNamed = IBinder.FIRST_CALL_TRANSACTION + 2;
	static final int TRANSACTION_getCountNamed = IBinder.FIRST_CALL_TRANSACTION + 1;
	static final int TRANSACTION_handleNamed = IBinder.FIRST_CALL_TRANSACTION + 0;
}
