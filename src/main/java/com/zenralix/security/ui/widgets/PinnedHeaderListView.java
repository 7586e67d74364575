/*
 * Draws a pinned section header over a list's rows. The header view is inflated once, measured in
 * onMeasure and laid out in onLayout. updateHeader moves it according to the state the adapter
 * reports for the first visible row, and dispatchDraw paints it on top of the children. setAdapter
 * also makes the adapter the scroll listener. setSectionText swaps in a message adapter and keeps
 * the previous adapter and header, which clearSection restores.
 */
package com.zenralix.security.ui.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.zenralix.security.shuame.R;

public class PinnedHeaderListView extends ListView {

	private View headerView;
	private int headerWidth;
	private int headerHeight;
	private boolean headerVisible;
	private ExtendedListAdapter adapter;
	private boolean sectionMode;
	private ProgressMessageAdapter sectionAdapter;
	private ExtendedListAdapter savedAdapter;
	private View savedHeaderView;

	public PinnedHeaderListView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initHeader();
	}

	public PinnedHeaderListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initHeader();
	}

	/**
	 * The header is inflated without attaching, so it is drawn by dispatchDraw rather than being a
	 * list child; fading edges are turned off when it exists.
	 */
	private void initHeader() {
		headerView = LayoutInflater.from(getContext()).inflate(
				R.layout.widget_pinlist_header, this, false);
		if (headerView != null) {
			setFadingEdgeLength(0);
		}
		setDivider(null);
		requestLayout();
	}

	public final void clearSection() {
		if (sectionMode) {
			headerView = savedHeaderView;
			setAdapter(savedAdapter);
			sectionMode = false;
		}
	}

	/**
	 * State 0 hides the header, 1 pins it at the top, and 2 lets the first child push it up.
	 * Returns early until both header and adapter exist.
	 */
	public final void updateHeader(int firstVisibleItem) {
		if (headerView == null || adapter == null) {
			return;
		}
		switch (adapter.getPinnedHeaderState(firstVisibleItem)) {
		case 0:
			// No header for this position
			headerVisible = false;
			break;
		case 1:
			// Header pinned at the top
			boolean selected = adapter.updateHeaderTitle(headerView,
					firstVisibleItem, false);
			if (headerView.getTop() != 0 || selected) {
				// Measure specs of 0 are UNSPECIFIED, so the header takes its natural size; it is
				// re-laid out only if it moved or the adapter returned true.
				measureChild(headerView, 0, 0);
				headerWidth = headerView.getMeasuredWidth();
				headerHeight = headerView.getMeasuredHeight();
				headerView.layout(0, 0, headerWidth, headerHeight);
			}
			headerVisible = true;
			break;
		case 2:
			// Header may be pushed up by the first visible child
			View firstChild = getChildAt(0);
			if (firstChild == null) {
				break;
			}
			int height = headerView.getHeight();
			int diff;
			int newTop;
			boolean needSelect;
			// Example with a 40 px header: a child bottom of 50 gives diff 30, so newTop is -10
			// and the header slides up 10 px. A bottom of 15 gives diff -5, which pins it at 0
			// with needSelect true, and a bottom of 80 leaves it at 0.
			if ((diff = firstChild.getBottom() - height / 2) <= 0) {
				newTop = 0;
				needSelect = true;
			} else if (diff < height) {
				newTop = diff - height;
				needSelect = false;
			} else {
				newTop = 0;
				needSelect = false;
			}
			selected = adapter.updateHeaderTitle(headerView, firstVisibleItem,
					needSelect);
			if (headerView.getTop() != newTop || selected) {
				measureChild(headerView, 0, 0);
				headerWidth = headerView.getMeasuredWidth();
				headerHeight = headerView.getMeasuredHeight();
				headerView.layout(0, newTop, headerWidth, newTop + headerHeight);
			}
			headerVisible = true;
			break;
		}
	}

	public final void setAdapter(ExtendedListAdapter adapter) {
		this.adapter = adapter;
		setOnScrollListener(this.adapter);
		super.setAdapter(adapter);
	}

	public final void setSectionText(CharSequence text) {
		if (!sectionMode) {
			// Saved only on entering section mode, so repeated calls just update the text.
			savedAdapter = adapter;
			savedHeaderView = headerView;
			if (sectionAdapter == null) {
				sectionAdapter = new ProgressMessageAdapter(getContext());
			}
			setAdapter(sectionAdapter);
			sectionMode = true;
		}
		sectionAdapter.setText(text);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (headerVisible) {
			drawChild(canvas, headerView, getDrawingTime());
		}
	}

	@Override
	protected void onLayout(boolean flag, int i, int j, int k, int l) {
		super.onLayout(flag, i, j, k, l);
		if (headerView != null) {
			// Resets the header to the top before updateHeader repositions it.
			headerView.layout(0, 0, headerWidth, headerHeight);
			updateHeader(getFirstVisiblePosition());
		}
	}

	@Override
	protected void onMeasure(int i, int j) {
		super.onMeasure(i, j);
		if (headerView != null) {
			measureChild(headerView, i, j);
			headerWidth = headerView.getMeasuredWidth();
			headerHeight = headerView.getMeasuredHeight();
		}
	}
}
