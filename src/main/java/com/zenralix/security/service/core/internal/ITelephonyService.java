package com.zenralix.security.service.core.internal;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Stub and proxy number these methods 1, 2, 3 in declaration order.
 */
public interface ITelephonyService extends IInterface {
	public int getRilFilterState() throws RemoteException;

	public void enableRilFilter() throws RemoteException;

	public void disableRilFilter() throws RemoteException;
}
