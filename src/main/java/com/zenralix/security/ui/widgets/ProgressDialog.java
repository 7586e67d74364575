/*
 * Dialog with an indeterminate spinner and a message, built from its own layout in onCreate. A
 * message set before onCreate is held and applied once the view exists; later messages go straight
 * to the view.
 */
package com.zenralix.security.ui.widgets;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenralix.security.shuame.R;

public final class ProgressDialog extends WidgetAlertDialog {

	private ProgressBar progressBar;

	private TextView messageView;

	private CharSequence pendingMessage;

	public ProgressDialog(Context context) {
		this(context, (byte) 0);
	}

	private ProgressDialog(Context context, byte flags) {
		super(context, (byte) 0);
	}

	@Override
	public void setMessage(CharSequence text) {
		if (messageView == null) {
			pendingMessage = text;
			return;
		}
		messageView.setText(text);
	}

	@Override
	protected void onCreate(Bundle state) {
		View view = LayoutInflater.from(getContext()).inflate(
				R.layout.widget_progress_dialog, null /* root */);
		progressBar = (ProgressBar) view.findViewById(R.id.progress);
		messageView = (TextView) view.findViewById(R.id.message);

		// Indeterminate, so no progress value is ever shown.
		progressBar.setIndeterminate(true);

		if (pendingMessage != null) {
			messageView.setText(pendingMessage);
		}

		setCustomView(view);
		super.onCreate(state);
	}
}
