package com.zenralix.security.ui.privacy;

import android.view.View;

import com.zenralix.security.service.report.ActionDispatcher;
import com.zenralix.security.shuame.R;

/**
 * Toggles the owner's loaded flag, updates the action label to match, and reloads the list.
 */
final class TitleBarBackListener implements android.view.View.OnClickListener
{

	@Override
	public final void onClick(View v)
	{
		owner.loaded = !owner.loaded;
		if (owner.loaded)
		{
			owner.titleBar.setActionText(owner.getString(R.string.Generic_HideSystemApp));
			// Dispatched only when switching to show.
			ActionDispatcher.getInstance().dispatch(34);
		}
		else
		{
			owner.titleBar.setActionText(owner.getString(R.string.Generic_ShowSystemApp));
		}
		owner.startLoadTask();
	}

	TitleBarBackListener(AppList applist)
	{
		owner = applist;
	}

	final AppList owner;
}
