package com.zenralix.security.ui.privacy;

import android.widget.TextView;

import com.zenralix.security.ui.widgets.ScoreBoard;

/**
 * View holder that keeps the title, summary and score views of one permission row, so
 * PermissionCategoryAdapter.getView can reuse them.
 */
final class ItemHolder
{

	private ItemHolder()
	{
		super();
	}

	ItemHolder(byte byte0)
	{
		this();
	}

	TextView title;
	TextView summary;
	ScoreBoard scoreBoard;
}
