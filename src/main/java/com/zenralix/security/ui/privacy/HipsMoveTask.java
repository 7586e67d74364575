/*
 * Runnable behind showMoveDialog. It shows the HIPS_MoveFromSDCard message with the app name
 * filled in and a single OK button. That button is handled by a HipsMoveListener, which receives
 * this task and the new view.
 */
package com.zenralix.security.ui.privacy;

import android.view.View;

import com.zenralix.security.shuame.R;

final class HipsMoveTask implements Runnable {
	final HipsAlertManager manager;
	
	HipsMoveTask(HipsAlertManager manager) {
		this.manager = manager;
	}

	@Override
	public final void run() {
		View view = manager.inflater.inflate(R.layout.privacy_dialog, null);
		HipsMoveListener move = new HipsMoveListener(this, view);
		manager.showDialog(view, manager.context.getString(R.string.Pref_Main_HIPS_Service),
				manager.context.getString(
						R.string.HIPS_MoveFromSDCard, manager.context.getString(R.string.app_name)),
				manager.context.getString(android.R.string.ok), move, null, null);
	}

}
