package com.zenralix.security.ui.widgets;

import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;

/**
 * List adapter that also receives scroll events, reports a per-position header state and puts a
 * section title on the pinned header.
 */
public interface ExtendedListAdapter extends AbsListView.OnScrollListener,
		ListAdapter {

	public abstract int getPinnedHeaderState(int position);

	public abstract boolean updateHeaderTitle(View header, int position,
			boolean nextSection);

}
