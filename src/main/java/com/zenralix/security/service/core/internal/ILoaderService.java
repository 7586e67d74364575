package com.zenralix.security.service.core.internal;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * The IServiceStub interface of the loader service: codes 1 getState, 2 setCallback, 3 start, 4
 * getPriority, 5 getRemoteBinder (LoaderServiceStub / LoaderServiceProxy).
 */
public interface ILoaderService extends IInterface {
	public int getState() throws RemoteException;

	public void setCallback(IEventHandler handler) throws RemoteException;

	public void start() throws RemoteException;

	public int getPriority() throws RemoteException;

	public IBinder getRemoteBinder() throws RemoteException;
}
