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
	 * input is null when the sender wrote a null array, and output and feedback are null when
	 * their presence marker is 0.
	 */
	public abstract int submitEvent(int who, int how, String pkg,
			String ident, int kind, byte[] input, PendingIntent output,
			PendingIntent feedback) throws RemoteException;

	/**
	 * label, output and feedback are raw Lists. The stub fills label with Strings and both other
	 * lists with PendingIntents.
	 */
	public abstract int submitBatch(int who, int how, String pkg,
			String ident, List label, List output, List feedback)
			throws RemoteException;

	public abstract int submitAlert(int who, int how, String pkg,
			String ident, String event, PendingIntent output,
			PendingIntent feedback) throws RemoteException;

	public abstract int submitPayload(int who, int how, byte[] input,
			byte[] feedback, PendingIntent output, PendingIntent alternative)
			throws RemoteException;

	public abstract int handleNamed(int who, int how, String req)
			throws RemoteException;

	public abstract int handleIntent(int who, int how, Intent req)
			throws RemoteException;
	
	public abstract int getStatus(int who, int how) throws RemoteException;

	public abstract int getCount(int who, int how) throws RemoteException;

	public abstract int getCountWithFlag(int who, int how, int flag)
			throws RemoteException;

	public abstract int getCountNamed(int who, int how, String label)
			throws RemoteException;

	public abstract int getLevel(int who, int how) throws RemoteException;

	public abstract int getLevelWithFlag(int who, int how, int flag)
			throws RemoteException;

	public abstract int getLevelNamed(int who, int how, String label)
			throws RemoteException;

	public abstract int getStateWithFlag(int who, int how, int flag)
			throws RemoteException;

	public abstract int getMode(int who, int how) throws RemoteException;

	public abstract int getModeNamed(int who, int how, String label)
			throws RemoteException;

	public abstract int getType(int who, int how) throws RemoteException;

	public abstract int getTypeNamed(int who, int how, String label)
			throws RemoteException;

	public abstract int getIndex(int who, int how) throws RemoteException;

	public abstract int getOffset(int who, int how) throws RemoteException;

	public abstract int getLimit(int who, int how) throws RemoteException;

	public abstract int getTimeout(int who, int how) throws RemoteException;

	public abstract int getDelay(int who, int how) throws RemoteException;

	public abstract int getRetry(int who, int how) throws RemoteException;

	public abstract int getCapacity(int who, int how) throws RemoteException;

	public abstract int getWindow(int who, int how) throws RemoteException;

	/**
	 * The result travels as an int, 1 for true and 0 for false.
	 */
	public abstract boolean isAllowed(String[] pkgs) throws RemoteException;
}
