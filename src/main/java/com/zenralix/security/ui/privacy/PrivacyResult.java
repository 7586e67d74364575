/*
 * Answer to a PrivacyRequest: the chosen action (0 reject, 2 accept, or a stored value) and the
 * dialog's remember box.
 */
package com.zenralix.security.ui.privacy;

public final class PrivacyResult
{
	public int			action;
	public boolean	remember;
}
