package com.zenralix.security.ui.widgets;

import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;

/**
 * List adapter that also receives scroll events and reports a per-position state and enabled flag.
 */
public interface ExtendedListAdapter extends AbsListView.OnScrollListener,
		ListAdapter {

	public abstract int getPinnedHeaderState(int position);

	public abstract boolean isItemEnabled(View view, int position,
			boolean state);

}
