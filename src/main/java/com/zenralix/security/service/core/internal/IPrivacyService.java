package com.zenralix.security.service.core.internal;

import android.content.ComponentName;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * PrivacyRuleSyncTask passes an entry's authority, proxy authority and type to setPrivacyFlags.
 */
public interface IPrivacyService extends IInterface {
	public void registerBinder(String serviceName, IBinder binder, int flags) throws RemoteException;

	public void publishService(String serviceName, IBinder binder) throws RemoteException;

	public void publishServiceWithFlags(String serviceName, IBinder binder, int flags) throws RemoteException;

	public void setPrivacyFlags(String authority, String proxyAuthority, int type) throws RemoteException;

	public void clearPolicy(String packageName) throws RemoteException;

	public void setPackagePolicy(int modeFlag, String packageName, int policy, int extFlags) throws RemoteException;

	public void setComponentPolicy(int modeFlag, ComponentName component, int policy, int extFlags) throws RemoteException;
}
