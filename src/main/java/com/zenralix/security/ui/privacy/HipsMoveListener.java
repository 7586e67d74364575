package com.zenralix.security.ui.privacy;

import android.view.View;

final class HipsMoveListener implements View.OnClickListener {
	private final View view;
	final HipsMoveTask moveTask;

	HipsMoveListener(HipsMoveTask moveTask, View view) {
		this.moveTask = moveTask;
		this.view = view;
	}

	@Override
	public final void onClick(View arg0) {
		// Closes the OK-only dialog. Removal of an unattached view is ignored.
		try {
			moveTask.manager.windowManager.removeView(view);
		} catch (Exception ex) {
		}
	}
}
