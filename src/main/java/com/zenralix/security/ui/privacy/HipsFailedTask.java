/*
 * Runnable behind showFailedDialog. Each run inflates a new privacy_dialog view and shows the
 * HIPS_Failed message. Its single OK button is handled by FailedDismissListener, and the null
 * second label hides the other button.
 */
package com.zenralix.security.ui.privacy;

import android.view.View;

import com.zenralix.security.shuame.R;

final class HipsFailedTask implements Runnable {
	final HipsAlertManager manager;
	
	HipsFailedTask(HipsAlertManager manager) {
		this.manager = manager;
	}

	@Override
	public final void run() {
		View view = manager.inflater.inflate(R.layout.privacy_dialog, null);
		FailedDismissListener dismiss = new FailedDismissListener(this, view);
		manager.showDialog(view, manager.context.getString(R.string.Pref_Main_HIPS_Service),
				manager.context.getString(R.string.HIPS_Failed),
				manager.context.getString(android.R.string.ok), dismiss, null, null);
	}

}
