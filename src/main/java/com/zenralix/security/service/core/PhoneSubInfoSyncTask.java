package com.zenralix.security.service.core;

import com.zenralix.security.service.core.internal.IPhoneSubInfo;

/**
 * Sends the five stored values in a fixed order through one try block.
 */
final class PhoneSubInfoSyncTask implements Runnable {
	final PhoneSubInfoService owner;

	PhoneSubInfoSyncTask(PhoneSubInfoService owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		// A single catch covers all five calls, so the first failure skips every later call. That
		// includes the ClassCastException or NullPointerException raised when no service is
		// attached.
		try {
			((IPhoneSubInfo) owner.service).setDeviceId(owner.deviceId);
			((IPhoneSubInfo) owner.service).setSubscriberId(owner.subscriberId);
			((IPhoneSubInfo) owner.service).setSimSerialNumber(owner.simSerialNumber);
			((IPhoneSubInfo) owner.service).setLine1Number(owner.line1Number);
			((IPhoneSubInfo) owner.service).setVoiceMailNumber(owner.voiceMailNumber);
		} catch (Exception e) {
		}
	}
}
