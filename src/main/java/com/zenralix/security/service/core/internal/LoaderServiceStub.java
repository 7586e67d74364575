package com.zenralix.security.service.core.internal;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder stub that unpacks incoming transactions and forwards them to the abstract ILoaderService
 * methods. The case numbers and the read and write order in each case must match the proxy
 * exactly.
 */
public abstract class LoaderServiceStub extends Binder implements ILoaderService
{
  /**
   * Returns null for a null binder. An object in the same process that already implements
   * ILoaderService is returned directly; anything else is wrapped in a proxy.
   */
  public static ILoaderService asInterface(IBinder binder)
  {
    if (binder == null)
      return null;
    IInterface iface = binder.queryLocalInterface("com.zenralix.security.service.core.internal.IServiceStub");
    if ((iface == null) || (!(iface instanceof ILoaderService)))
      return new LoaderServiceProxy(binder);
    return (ILoaderService)iface;
  }

  @Override
  public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
    throws RemoteException
  {
    boolean handled = true;

    switch (code)
    {
    case 1:
    {
      // Rejects a parcel whose interface token differs before anything is read from it.
      data.enforceInterface("com.zenralix.security.service.core.internal.IServiceStub");
      int state = getState();
      // The status goes in ahead of the result, so the caller can read status first and value
      // second.
      reply.writeNoException();
      reply.writeInt(state);
      break;
    }
    case 2:
      data.enforceInterface("com.zenralix.security.service.core.internal.IServiceStub");
      setCallback(EventHandlerStub.asInterface(data.readStrongBinder()));
      reply.writeNoException();
      break;
    case 3:
      data.enforceInterface("com.zenralix.security.service.core.internal.IServiceStub");
      start();
      reply.writeNoException();
      break;
    case 4:
    {
      data.enforceInterface("com.zenralix.security.service.core.internal.IServiceStub");
      int priority = getPriority();
      reply.writeNoException();
      reply.writeInt(priority);
      break;
    }
    case 5:
    {
      data.enforceInterface("com.zenralix.security.service.core.internal.IServiceStub");
      IBinder remoteBinder = getRemoteBinder();
      reply.writeNoException();
      reply.writeStrongBinder(remoteBinder);
      break;
    }
    // Replies with the descriptor string only, with no interface check and no status.
    case INTERFACE_TRANSACTION:
      reply.writeString("com.zenralix.security.service.core.internal.IServiceStub");
      break;
    default:
      // Codes not listed here go to Binder's own handling.
      handled = super.onTransact(code, data, reply, flags);
      break;
    }
    return handled;
  }
}
