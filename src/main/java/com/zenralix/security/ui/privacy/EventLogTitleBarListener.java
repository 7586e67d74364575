package com.zenralix.security.ui.privacy;

import android.view.View;

/**
 * Title-bar action of the log screen (Refresh): the logs are otherwise loaded only in onCreate, so
 * the action resets the filter and reloads through FilterResetListener.
 */
final class EventLogTitleBarListener implements View.OnClickListener
{
	private final FilterResetListener reset;

	EventLogTitleBarListener(EventLogList list)
	{
		reset = new FilterResetListener(list);
	}

	@Override
	public final void onClick(View v)
	{
		reset.onClick(v);
	}
}
