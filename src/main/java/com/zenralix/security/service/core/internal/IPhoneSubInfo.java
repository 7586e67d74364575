package com.zenralix.security.service.core.internal;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Stub and proxy number these methods 1 to 5 in declaration order: device id, subscriber id, SIM
 * serial number, line 1 number, voice mail number.
 */
public interface IPhoneSubInfo extends IInterface {
	public void setDeviceId(String deviceId) throws RemoteException;

	public void setSubscriberId(String subscriberId) throws RemoteException;

	public void setSimSerialNumber(String simSerialNumber) throws RemoteException;

	public void setLine1Number(String line1Number) throws RemoteException;

	public void setVoiceMailNumber(String voiceMailNumber) throws RemoteException;
}
