/*
 * Click handler for the AppList title-bar action that switches system apps in or out of the list.
 * The label it sets always names the opposite of the new state, so once system apps are shown the
 * action offers to hide them.
 */
package com.zenralix.security.ui.privacy;

import android.view.View;

import com.zenralix.security.service.report.ActionDispatcher;
import com.zenralix.security.shuame.R;

/**
 * Toggles the owner's show-system-apps flag, updates the action label to match, and reloads the list.
 */
final class AppListShowSystemListener implements android.view.View.OnClickListener
{

	@Override
	public final void onClick(View v)
	{
		owner.showSystemApps = !owner.showSystemApps;
		if (owner.showSystemApps)
		{
			owner.titleBar.setActionText(owner.getString(R.string.Generic_HideSystemApp));
			ActionDispatcher.getInstance().dispatch(34);
		}
		else
		{
			owner.titleBar.setActionText(owner.getString(R.string.Generic_ShowSystemApp));
		}
		// The reload runs after the flag flips so that the load task reads the new value. The
		// dispatch happens only when switching to showing system apps.
		owner.startLoadTask();
	}

	AppListShowSystemListener(AppList applist)
	{
		owner = applist;
	}

	final AppList owner;
}
