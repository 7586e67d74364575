/*
 * Resets the log filter of EventLogList to a new, default QueryFilter and reloads the logs with
 * it.
 */
package com.zenralix.security.ui.privacy;

import android.view.View;

import com.zenralix.security.service.privacy.QueryFilter;

final class FilterResetListener implements View.OnClickListener
{
	final EventLogList list;
	
	FilterResetListener(EventLogList list)
	{
		this.list = list;
	}
	
	@Override
	public final void onClick(View v)
	{
		list.queryFilter = new QueryFilter();
		list.loadLogs();
	}
}
