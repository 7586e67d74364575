/*
 * Holds the views of one event log row, filled by EventLogAdapter.bindItem. onItemClick reads it
 * back from the row's tag.
 */
package com.zenralix.security.ui.privacy;

import android.widget.ImageView;
import android.widget.TextView;

import com.zenralix.security.ui.widgets.PinnedItemHolder;

final class EventLogViewHolder extends PinnedItemHolder
{
	final EventLogAdapter owner;
	
	public ImageView	icon;

	public TextView	packageName;

	public TextView	actionView;

	public TextView	titleView;

	public TextView	timeView;

	public TextView	contentView;

	EventLogViewHolder(EventLogAdapter owner)
	{
		this.owner = owner;
	}
}
