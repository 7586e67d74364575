/*
 * Popup that sets how one permission of the app open in AppPermissionConfig is handled, offering
 * the full accept, prompt and reject set. Accept, prompt and reject store flag values 2, 1 and 0
 * through the owner's package cache. bind shows the popup and records which permission id the
 * later callbacks write. So bind must run before any choice is handled.
 */
package com.zenralix.security.ui.privacy;

import android.view.View;

import com.zenralix.security.bean.HipsActions;
import com.zenralix.security.ui.widgets.PermissionChoicePopup;

final class AllowPermissionActions extends PermissionChoicePopup
{
	final AppPermissionConfig owner;
	
	private int permissionValue;
	
	public AllowPermissionActions(AppPermissionConfig owner)
	{
		super(owner, HipsActions.allPolicy);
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
	
	@Override
	public final void onPrompt()
	{
		owner.packageCache.updatePermissionFlags(owner.appInfoHolder.getBean(), permissionValue,
				1);
	}

	@Override
	public final void onReject()
	{
		owner.packageCache.updatePermissionFlags(owner.appInfoHolder.getBean(), permissionValue,
				0);
	}
	
}
