/*
 * Holds the views of one PermissionList row; PermissionListAdapter.createItemView fills it and
 * bindItem reads it. version is shown for trusted apps, and the counts and permIcon for monitored
 * ones.
 */
package com.zenralix.security.ui.privacy;

import android.widget.ImageView;
import android.widget.TextView;

import com.zenralix.security.ui.widgets.PinnedItemHolder;

public final class PermissionListItemHolder extends PinnedItemHolder
{
	public ImageView icon;
	public TextView pkgName;
	public TextView acceptCount;
	public TextView rejectCount;
	public TextView version;
	public TextView systemBadge;
	public ImageView permIcon;
}
