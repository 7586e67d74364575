/*
 * Stand-ins for the system services the rooted phone's hook controls ("activity", "isms", "phone",
 * "telephony.registry", "iphonesubinfo", "location"): subclasses of the project's stubs that keep
 * what the app sends them. SecLoader holds one of each.
 */
package com.zenralix.security.stubs;

import android.content.ComponentName;
import android.os.IBinder;

import com.zenralix.security.service.core.internal.ActivityServiceStub;
import com.zenralix.security.service.core.internal.LocationServiceStub;
import com.zenralix.security.service.core.internal.PhoneSubInfoStub;
import com.zenralix.security.service.core.internal.SmsStub;
import com.zenralix.security.service.core.internal.TelephonyRegistryStub;
import com.zenralix.security.service.core.internal.TelephonyServiceStub;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class HookedServices {
	private HookedServices() {
	}

	/** "activity": the provider table, authority to {proxy authority, type}. */
	public static final class Activity extends ActivityServiceStub {
		public final Map<String, Object[]> providers = new ConcurrentHashMap<>();

		@Override
		public void setPrivacyFlags(String authority, String proxyAuthority, int type) {
			providers.put(authority, new Object[] {proxyAuthority, type});
		}

		@Override
		public void registerBinder(String serviceName, IBinder binder, int flags) {
		}

		@Override
		public void publishService(String serviceName, IBinder binder) {
		}

		@Override
		public void publishServiceWithFlags(String serviceName, IBinder binder, int flags) {
		}

		@Override
		public void clearPolicy(String packageName) {
		}

		@Override
		public void setPackagePolicy(int modeFlag, String packageName, int policy, int extFlags) {
		}

		@Override
		public void setComponentPolicy(int modeFlag, ComponentName component, int policy, int extFlags) {
		}

		@Override
		public IBinder asBinder() {
			return this;
		}
	}

	/** "phone": the RIL filter state, 1 on, 0 off, -1 never set. */
	public static final class Phone extends TelephonyServiceStub {
		public volatile int rilFilterState = -1;

		@Override
		public int getRilFilterState() {
			return rilFilterState;
		}

		@Override
		public void enableRilFilter() {
			rilFilterState = 1;
		}

		@Override
		public void disableRilFilter() {
			rilFilterState = 0;
		}

		@Override
		public IBinder asBinder() {
			return this;
		}
	}

	/** "iphonesubinfo": the five values, in the order of IPhoneSubInfo. */
	public static final class PhoneSubInfo extends PhoneSubInfoStub {
		public final String[] values = new String[5];

		@Override
		public void setDeviceId(String value) {
			values[0] = value;
		}

		@Override
		public void setSubscriberId(String value) {
			values[1] = value;
		}

		@Override
		public void setSimSerialNumber(String value) {
			values[2] = value;
		}

		@Override
		public void setLine1Number(String value) {
			values[3] = value;
		}

		@Override
		public void setVoiceMailNumber(String value) {
			values[4] = value;
		}

		@Override
		public IBinder asBinder() {
			return this;
		}
	}

	/** "location": the timestamp, 0 until one arrives. */
	public static final class Location extends LocationServiceStub {
		public volatile long timestamp;

		@Override
		public void setTimestamp(long timestamp) {
			this.timestamp = timestamp;
		}

		@Override
		public IBinder asBinder() {
			return this;
		}
	}

	/** "isms": ISms has no methods. */
	public static final class Sms extends SmsStub {
		@Override
		public IBinder asBinder() {
			return this;
		}
	}

	/** "telephony.registry": ITelephonyRegistry has no methods. */
	public static final class TelephonyRegistry extends TelephonyRegistryStub {
		@Override
		public IBinder asBinder() {
			return this;
		}
	}
}
