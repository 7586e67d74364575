/*
 * Runnable behind showPromptDialog. Each run inflates a new privacy_dialog view and shows
 * HIPS_Prompt with OK and Cancel buttons. These store enable_hips_service as true or false, then
 * remove this overlay.
 */
package com.zenralix.security.ui.privacy;

import android.view.View;

import com.zenralix.security.shuame.R;

final class HipsPromptTask implements Runnable {
	final HipsAlertManager manager;
	
	HipsPromptTask(HipsAlertManager manager) {
		this.manager = manager;
	}

	@Override
	public final void run() {
		View view = manager.inflater.inflate(R.layout.privacy_dialog, null);
		EnableHipsListener enable = new EnableHipsListener(this, view);
		DisableHipsListener disable = new DisableHipsListener(this, view);
		manager.showDialog(view, manager.context.getString(R.string.Pref_Main_HIPS_Service),
				manager.context.getString(R.string.HIPS_Prompt), manager.context.getString(android.R.string.ok),
				enable, manager.context.getString(android.R.string.cancel), disable);
	}

}
