package com.zenralix.security.service.core.internal;

public final class PowerManagerConstants {
	/**
	 * Resolved once at class load. 15 is used when the platform field cannot be read.
	 */
	public static final int REBOOT_TRANSACTION = ReflectionConstants.getStaticInt("android.os.IPowerManager$Stub", "TRANSACTION_reboot", 15);
}
