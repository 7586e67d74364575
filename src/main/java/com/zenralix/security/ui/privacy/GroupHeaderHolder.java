/*
 * View holder that keeps the header TextView of a group row, so PermissionCategoryAdapter can
 * reuse it.
 */
package com.zenralix.security.ui.privacy;

import android.widget.TextView;

final class GroupHeaderHolder
{

	private GroupHeaderHolder()
	{
		super();
	}

	GroupHeaderHolder(byte byte0)
	{
		this();
	}

	TextView header;
}
