/*
 * Holds the views of one AppListAdapter row, looked up once in createItemView and filled in
 * bindItem. actionButton's tag carries the app's uid.
 */
package com.zenralix.security.ui.privacy;

import android.widget.ImageView;
import android.widget.TextView;

import com.zenralix.security.ui.widgets.PinnedItemHolder;

public final class AppViewHolder extends PinnedItemHolder
{
	public TextView	packageName;
	public TextView	systemFlag;
	public ImageView	icon;
	public TextView	version;
	public ImageView	actionButton;
}
