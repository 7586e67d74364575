package com.zenralix.security.service.core;

/**
 * Answers PermissionHandler.isAllowed.
 */
public interface ReadyCheck {
	public boolean isReady();
}
