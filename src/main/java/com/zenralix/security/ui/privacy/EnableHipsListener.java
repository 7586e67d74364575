/*
 * Click handler for the prompt's OK button. It stores true under enable_hips_service in the
 * default shared preferences, then removes the prompt overlay and ignores any removal error.
 */
package com.zenralix.security.ui.privacy;

import android.preference.PreferenceManager;
import android.view.View;

final class EnableHipsListener implements View.OnClickListener {
	private final View view;
	final HipsPromptTask promptTask;

	EnableHipsListener(HipsPromptTask promptTask, View view) {
		this.promptTask = promptTask;
		this.view = view;
	}

	@Override
	public final void onClick(View arg0) {
		PreferenceManager.getDefaultSharedPreferences(promptTask.manager.context)
				.edit().putBoolean("enable_hips_service", true).commit();
		try {
			promptTask.manager.windowManager.removeView(view);
		} catch (Exception ex) {
		}
	}
}
