/*
 * Click handler for the failure dialog's OK button. It reaches the window manager through the
 * task's manager and removes the overlay, ignoring any error.
 */
package com.zenralix.security.ui.privacy;

import android.view.View;

final class FailedDismissListener implements View.OnClickListener {
	private final View view;
	final HipsFailedTask failedTask;
	
	FailedDismissListener(HipsFailedTask failedTask, View view) {
		this.failedTask = failedTask;
		this.view = view;
	}

	@Override
	public final void onClick(View arg0) {
		try {
			failedTask.manager.windowManager.removeView(view);
		} catch (Exception ex) {
		}
	}
}
