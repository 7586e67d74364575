/*
 * Click handler for the Yes button shown when the secloader service is found. It calls
 * registerProcess on the CoreService singleton, then removes the overlay.
 */
package com.zenralix.security.ui.privacy;

import android.view.View;

import com.zenralix.security.service.core.CoreService;

final class EnableServiceListener implements View.OnClickListener {
	private final View view;
	final HipsAlertManager manager;

	EnableServiceListener(HipsAlertManager manager, View view) {
		this.manager = manager;
		this.view = view;
	}

	@Override
	public final void onClick(View arg0) {
		CoreService.getInstance().registerProcess();
		try {
			manager.windowManager.removeView(view);
		} catch (Exception ex) {
		}
	}
}
