/*
 * Yes-button handler of the dialog for a trusted non-system app. It starts AppPermissionConfig for
 * that app's record from the PermissionList that owns the click listener, whichever button index
 * arrives.
 */
package com.zenralix.security.ui.privacy;

import android.content.DialogInterface;

import com.zenralix.security.service.apps.BeanAppEntry;

final class UntrustAppListener implements android.content.DialogInterface.OnClickListener
{

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		AppPermissionConfig.start(parent.owner, item.getBean());
	}

	UntrustAppListener(PermissionItemClickListener listener, BeanAppEntry item)
	{
		parent = listener;
		this.item = item;
	}

	final PermissionItemClickListener parent;
	private final BeanAppEntry item;
}
