/*
 * Click handler that removes the given overlay view through the manager's window manager and
 * swallows any exception that the removal throws.
 */
package com.zenralix.security.ui.privacy;

import android.view.View;

final class CancelListener implements View.OnClickListener {
	private final View view;
	final HipsAlertManager manager;

	CancelListener(HipsAlertManager manager, View view) {
		this.manager = manager;
		this.view = view;
	}

	@Override
	public final void onClick(View arg0) {
		try {
			manager.windowManager.removeView(view);
		} catch (Exception ex) {
		}
	}
}
