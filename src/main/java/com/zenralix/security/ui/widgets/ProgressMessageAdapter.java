/*
 * List adapter with exactly one row that shows the progress layout filling the list, with a
 * message. setText stores the text and, once the row exists, also updates it directly, so text set
 * before or after the first getView appears. Pinned headers and scroll events are answered with
 * fixed values or ignored.
 */
package com.zenralix.security.ui.widgets;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenralix.security.shuame.R;

public final class ProgressMessageAdapter extends BaseAdapter implements ExtendedListAdapter {

	private CharSequence text;
	private TextView messageView;
	private Context context;

	public ProgressMessageAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getPinnedHeaderState(int position) {
		return 0;
	}

	public void setText(CharSequence text) {
		this.text = text;
		if (messageView != null) {
			messageView.setText(text);
		}
	}

	@Override
	public boolean updateHeaderTitle(View view, int position,
			boolean state) {
		return false;
	}

	@Override
	public int getCount() {
		return 1;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The row is built only once; a recycled view already holds messageView and its text.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.widget_progress_dialog, null);
			// The row is sized to the parent's measured width and height so the single row fills
			// the list.
			convertView.setLayoutParams(new AbsListView.LayoutParams(parent
					.getMeasuredWidth(), parent.getMeasuredHeight()));
			messageView = (TextView) convertView.findViewById(R.id.message);
			if (text != null) {
				messageView.setText(text);
			}
		}
		return convertView;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}
}
