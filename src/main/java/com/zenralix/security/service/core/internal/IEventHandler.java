package com.zenralix.security.service.core.internal;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.List;

/**
 * Every call is a blocking binder transaction that may throw RemoteException. Each method's
 * parameter order is the wire order EventHandlerStub reads, so reordering parameters changes the
 * protocol.
 */
public interface IEventHandler extends IInterface {
	/**
	 * userData is null when the sender wrote a null array, and sentIntent and deliveryIntent are
	 * null when their presence marker is 0.
	 */
	public abstract int checkSendData(int pid, int uid, String destination,
			String serviceCenter, int port, byte[] userData, PendingIntent sentIntent,
			PendingIntent deliveryIntent) throws RemoteException;

	/**
	 * parts, sentIntents and deliveryIntents are raw Lists. The stub fills parts with Strings and
	 * both other lists with PendingIntents.
	 */
	public abstract int checkSendMultipartText(int pid, int uid, String destination,
			String serviceCenter, List parts, List sentIntents, List deliveryIntents)
			throws RemoteException;

	public abstract int checkSendText(int pid, int uid, String destination,
			String serviceCenter, String text, PendingIntent sentIntent,
			PendingIntent deliveryIntent) throws RemoteException;

	public abstract int checkSendRawPdu(int pid, int uid, byte[] smsc,
			byte[] pdu, PendingIntent sentIntent, PendingIntent deliveryIntent)
			throws RemoteException;

	public abstract int checkProviderAccess(int pid, int uid, String authority)
			throws RemoteException;

	public abstract int checkCallIntent(int pid, int uid, Intent intent)
			throws RemoteException;
	
	public abstract int checkDeviceId(int pid, int uid) throws RemoteException;

	public abstract int checkDeviceSvn(int pid, int uid) throws RemoteException;

	public abstract int checkAdjustRingerVolume(int pid, int uid, int streamType)
			throws RemoteException;

	public abstract int checkLocationUpdates(int pid, int uid, String provider)
			throws RemoteException;

	public abstract int checkSubscriberId(int pid, int uid) throws RemoteException;

	public abstract int checkAdjustVolumeInCall(int pid, int uid, int streamType)
			throws RemoteException;

	public abstract int checkLastKnownLocation(int pid, int uid, String provider)
			throws RemoteException;

	public abstract int checkPhoneStateListen(int pid, int uid, int events)
			throws RemoteException;

	public abstract int checkSimSerialNumber(int pid, int uid) throws RemoteException;

	public abstract int checkCallNumber(int pid, int uid, String number)
			throws RemoteException;

	public abstract int checkLine1Number(int pid, int uid) throws RemoteException;

	public abstract int checkDial(int pid, int uid, String number)
			throws RemoteException;

	public abstract int checkCellLocation(int pid, int uid) throws RemoteException;

	public abstract int checkNeighboringCells(int pid, int uid) throws RemoteException;

	public abstract int checkCallState(int pid, int uid) throws RemoteException;

	public abstract int checkEndCall(int pid, int uid) throws RemoteException;

	public abstract int checkAnswerCall(int pid, int uid) throws RemoteException;

	public abstract int checkSilenceRinger(int pid, int uid) throws RemoteException;

	public abstract int checkCancelMissedCalls(int pid, int uid) throws RemoteException;

	public abstract int checkRilVolumeInCall(int pid, int uid) throws RemoteException;

	/**
	 * The result travels as an int, 1 for true and 0 for false.
	 */
	public abstract boolean isAllowed(String[] pkgs) throws RemoteException;
}
