/*
 * Title-bar action for PermissionList that flips showSystemApps, sets the label to the opposite
 * choice and reloads; the flag filters only the trusted group in PermissionLoadTask.
 */
package com.zenralix.security.ui.privacy;

import android.view.View;

import com.zenralix.security.shuame.R;

final class PermissionListShowSystemListener implements android.view.View.OnClickListener
{

	@Override
	public final void onClick(View v)
	{
		owner.showSystemApps = !owner.showSystemApps;
		if (owner.showSystemApps)
		{
			owner.titleBar.setActionText(owner.getString(R.string.Generic_HideSystemApp));
		}
		else
		{
			owner.titleBar.setActionText(owner.getString(R.string.Generic_ShowSystemApp));
		}
		// If a load is already running, startLoad starts nothing new, and entries scanned before
		// the flip keep the old filter.
		owner.startLoad();
	}

	PermissionListShowSystemListener(PermissionList l)
	{
		owner = l;
	}

	final PermissionList owner;
}
