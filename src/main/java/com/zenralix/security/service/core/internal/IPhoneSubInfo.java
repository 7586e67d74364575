package com.zenralix.security.service.core.internal;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Stub and proxy number these methods 1 to 5 in declaration order: device id, subscriber id, SIM
 * serial number, line 1 number, voice mail number.
 */
public interface IPhoneSubInfo extends IInterface {
	public void handleFirst(String deviceId) throws RemoteException;

	public void handleSecond(String subscriberId) throws RemoteException;

	public void handleThird(String simSerialNumber) throws RemoteException;

	public void handleFourth(String line1Number) throws RemoteException;

	public void handleFifth(String voiceMailNumber) throws RemoteException;
}
