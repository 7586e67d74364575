/*
 * Click handler for the prompt's Cancel button. It stores false under enable_hips_service in the
 * default shared preferences, then removes the prompt overlay and ignores any removal error.
 */
package com.zenralix.security.ui.privacy;

import android.preference.PreferenceManager;
import android.view.View;

final class DisableHipsListener implements View.OnClickListener {
	private final View view;
	final HipsPromptTask promptTask;
	
	DisableHipsListener(HipsPromptTask promptTask, View view) {
		this.promptTask = promptTask;
		this.view = view;
	}

	@Override
	public final void onClick(View arg0) {
		// commit() writes synchronously, so the setting is saved before the overlay is removed.
		PreferenceManager.getDefaultSharedPreferences(promptTask.manager.context)
				.edit().putBoolean("enable_hips_service", false).commit();
		try {
			promptTask.manager.windowManager.removeView(view);
		} catch (Exception ex) {
		}
	}
}
