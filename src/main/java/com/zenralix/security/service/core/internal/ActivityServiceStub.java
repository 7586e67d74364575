package com.zenralix.security.service.core.internal;

import android.content.ComponentName;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Server side of the binder interface whose descriptor is
 * "com.zenralix.security.service.core.internal.IActivityService". Subclasses supply the IPrivacyService
 * methods.
 */
public abstract class ActivityServiceStub extends Binder implements
		IPrivacyService {
	/**
	 * A null binder gives null. A local object registered under the descriptor is returned as is,
	 * and any other binder is wrapped in an ActivityServiceProxy that marshals each call.
	 */
	public static IPrivacyService asInterface(IBinder binder) {
		IPrivacyService iPrivacyService = null;
		if (binder == null) {
			iPrivacyService = null;
		} else {
			IInterface iInterface = binder
					.queryLocalInterface("com.zenralix.security.service.core.internal.IActivityService");
			if (iInterface != null && iInterface instanceof IPrivacyService) {
				iPrivacyService = (IPrivacyService) iInterface;
			} else {
				iPrivacyService = new ActivityServiceProxy(binder);
			}
		}
		return iPrivacyService;
	}

	/**
	 * Each case must read arguments in exactly the order ActivityServiceProxy writes them. Java
	 * evaluates call arguments left to right, so the inline reads consume the parcel in parameter
	 * order.
	 */
	@Override
	public boolean onTransact(int methodCode, Parcel in, Parcel out, int flag)
			throws RemoteException {
		boolean handled = true;
		switch (methodCode) {
		case INTERFACE_TRANSACTION: {
			out.writeString("com.zenralix.security.service.core.internal.IActivityService");
			break;
		}
		case TRANSACTION_setPrivacyFlags: {
			in.enforceInterface("com.zenralix.security.service.core.internal.IActivityService");
			setPrivacyFlags(in.readString(), in.readString(), in.readInt());
			out.writeNoException();
			break;
		}
		case TRANSACTION_setPackagePolicy: {
			in.enforceInterface("com.zenralix.security.service.core.internal.IActivityService");
			setPackagePolicy(in.readInt(), in.readString(), in.readInt(),
					in.readInt());
			out.writeNoException();
			break;
		}
		case TRANSACTION_setComponentPolicy: {
			in.enforceInterface("com.zenralix.security.service.core.internal.IActivityService");
			// The int before the ComponentName is a presence marker: 0 means null, with no
			// ComponentName data after it.
			setComponentPolicy(in.readInt(),
					in.readInt() != 0 ? ComponentName.CREATOR
							.createFromParcel(in) : null, in.readInt(),
					in.readInt());
			out.writeNoException();
			break;
		}
		case TRANSACTION_publishService: {
			in.enforceInterface("com.zenralix.security.service.core.internal.IActivityService");
			publishService(in.readString(), in.readStrongBinder());
			out.writeNoException();
			break;
		}
		case TRANSACTION_clearPolicy: {
			in.enforceInterface("com.zenralix.security.service.core.internal.IActivityService");
			clearPolicy(in.readString());
			out.writeNoException();
			break;
		}
		case TRANSACTION_publishServiceWithFlags: {
			in.enforceInterface("com.zenralix.security.service.core.internal.IActivityService");
			publishServiceWithFlags(in.readString(), in.readStrongBinder(),
					in.readInt());
			out.writeNoException();
			break;
		}
		case TRANSACTION_registerBinder: {
			in.enforceInterface("com.zenralix.security.service.core.internal.IActivityService");
			registerBinder(in.readString(), in.readStrongBinder(), in.readInt());
			out.writeNoException();
			break;
		}
		// Codes not listed here, such as the system ping and dump transactions, go to Binder, and
		// unknown codes return false.
		default:
			handled = super.onTransact(methodCode, in, out, flag);
			break;
		}
		return handled;
	}

	/**
	 * Each code is FIRST_CALL_TRANSACTION plus an offset that ActivityServiceProxy also uses.
	 * Renumbering one side alone makes calls land on the wrong method.
	 */
	static final int TRANSACTION_registerBinder = IBinder.FIRST_CALL_TRANSACTION + 6;
	static final int TRANSACTION_publishServiceWithFlags = IBinder.FIRST_CALL_TRANSACTION + 5;
	static final int TRANSACTION_clearPolicy = IBinder.FIRST_CALL_TRANSACTION + 4;
	static final int TRANSACTION_publishService = IBinder.FIRST_CALL_TRANSACTION + 3;
	static final int TRANSACTION_setComponentPolicy = IBinder.FIRST_CALL_TRANSACTION + 2;
	static final int TRANSACTION_setPackagePolicy = IBinder.FIRST_CALL_TRANSACTION + 1;
	static final int TRANSACTION_setPrivacyFlags = IBinder.FIRST_CALL_TRANSACTION + 0;
}
