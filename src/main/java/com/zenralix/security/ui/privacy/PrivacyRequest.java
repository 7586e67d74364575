/*
 * Describes one permission use to decide: the calling uid and pid, the app record and permission,
 * the title and optional detail shown in the dialog. It also says whether NativeCache may be read
 * and written for it.
 */
package com.zenralix.security.ui.privacy;

import com.zenralix.security.bean.PackageRecord;
import com.zenralix.security.bean.Permission;

public final class PrivacyRequest
{
	public int		uid;

	public int		pid;

	public String		title;

	public PackageRecord	app;

	public Permission	permission;

	public String		detail;

	public boolean	cacheEnabled;

	public PrivacyRequest(boolean cacheEnabled)
	{
		this.cacheEnabled = cacheEnabled;
	}
}
