/*
 * Choice popup for one package on PermissionList, offering the actions in the permission's action
 * set. Each handler looks up the package by the owner's selectedPackageId and writes 2 for accept,
 * 1 for prompt or 0 for reject as that package's value for the current permission.
 */
package com.zenralix.security.ui.privacy;

import android.content.Context;

import com.zenralix.security.bean.ActionSet;
import com.zenralix.security.ui.widgets.PermissionChoicePopup;

final class SelectedAppActions extends PermissionChoicePopup
{

	public SelectedAppActions(PermissionList permissionlist, Context context, ActionSet actionset)
	{
		super(context, actionset);
		owner = permissionlist;
	}

	@Override
	public final void onAccept()
	{
		// selectedPackageId must be set before the popup is shown, as PermissionItemClickListener
		// does.
		owner.packageCache.updatePermissionFlags(
				owner.packageCache.getPackageByUid(owner.selectedPackageId), owner.permission.getId(), 2);
	}

	@Override
	public final void onPrompt()
	{
		owner.packageCache.updatePermissionFlags(
				owner.packageCache.getPackageByUid(owner.selectedPackageId), owner.permission.getId(), 1);
	}

	@Override
	public final void onReject()
	{
		owner.packageCache.updatePermissionFlags(
				owner.packageCache.getPackageByUid(owner.selectedPackageId), owner.permission.getId(), 0);
	}

	final PermissionList owner;
}
