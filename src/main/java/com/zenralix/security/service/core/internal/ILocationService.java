package com.zenralix.security.service.core.internal;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Stub and proxy number the method 1.
 */
public interface ILocationService extends IInterface {
	public void setTimestamp(long timestamp) throws RemoteException;
}
