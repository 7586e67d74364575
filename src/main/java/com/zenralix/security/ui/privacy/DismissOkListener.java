/*
 * Click handler for the OK button of HipsCheckTask's single-button dialog: it removes that overlay
 * view and swallows any removal error.
 */
package com.zenralix.security.ui.privacy;

import android.view.View;

final class DismissOkListener implements View.OnClickListener {
	private final View view;
	final HipsAlertManager manager;

	DismissOkListener(HipsAlertManager manager, View view) {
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
