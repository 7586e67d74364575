package com.zenralix.security.service.core.internal;

import android.os.IBinder;

import java.lang.reflect.Method;

public final class ServiceManagerReflector {
	private static ServiceManagerReflector instance = null;
	private Class serviceManagerClass;
	private Method getServiceMethod;
	private Method addServiceMethod;
	private Method checkServiceMethod;
	private Method listServicesMethod;

	private ServiceManagerReflector() {
	}

	/**
	 * Builds the singleton on first call. If any lookup fails, instance is reset to null so the
	 * next call tries again.
	 */
	public static final ServiceManagerReflector getInstance() {
		if (instance == null)
			try {
				instance = new ServiceManagerReflector();
				instance.serviceManagerClass = Class.forName("android.os.ServiceManager");
				instance.getServiceMethod = instance.serviceManagerClass.getMethod("getService", new Class[] { String.class });
				instance.addServiceMethod = instance.serviceManagerClass.getMethod("addService", new Class[] { String.class, IBinder.class });
				instance.checkServiceMethod = instance.serviceManagerClass.getMethod("checkService", new Class[] { String.class });
				instance.listServicesMethod = instance.serviceManagerClass.getMethod("listServices", new Class[0]);
			} catch (Exception e) {
				instance = null;
			}
		return instance;
	}

	/**
	 * Returns null on any invoke failure, the same result as when no service is registered under
	 * the name.
	 */
	public final IBinder checkService(String serviceName) {
		IBinder result = null;
		try {
			result = (IBinder) checkServiceMethod.invoke(null, new Object[] { serviceName });
		} catch (Exception e) {
		}
		return result;
	}
}
