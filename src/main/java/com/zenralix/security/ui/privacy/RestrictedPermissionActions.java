/*
 * Popup for permissions that allow only accept and reject, built on
 * HipsActions.acceptRejectPolicy. Accept stores flag 2 and reject stores flag 0 for the permission
 * id recorded by bind, through the owner's package cache. bind must therefore run before a choice
 * is handled.
 */
package com.zenralix.security.ui.privacy;

import android.view.View;

import com.zenralix.security.bean.HipsActions;
import com.zenralix.security.ui.widgets.PermissionChoicePopup;

final class RestrictedPermissionActions extends PermissionChoicePopup
{
	final AppPermissionConfig owner;
	
	private int permissionValue;
	
	public RestrictedPermissionActions(AppPermissionConfig owner)
	{
		super(owner, HipsActions.acceptRejectPolicy);
		this.owner = owner;
	}
	@Override
	public final void onAccept()
	{
		owner.packageCache.updatePermissionFlags(owner.appInfoHolder.getBean(), permissionValue,
				2);
		
	}
	
	public final void bind(View anchor, View rootView, int permission)
	{
		super.show(anchor, rootView);
		permissionValue = permission;
	}

	/**
	 * Does nothing, so a prompt choice leaves the stored flag unchanged.
	 */
	@Override
	public final void onPrompt()
	{
	}

	@Override
	public final void onReject()
	{
		owner.packageCache.updatePermissionFlags(owner.appInfoHolder.getBean(), permissionValue,
				0);
	}

}
