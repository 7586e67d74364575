/*
 * Click handler that asks the HipsAlertManager singleton to show the HIPS prompt, which requires
 * initialize to have run first.
 */
package com.zenralix.security.ui.privacy;

import android.view.View;

final class ShowPromptListener implements View.OnClickListener {
	@Override
	public final void onClick(View arg0) {
		HipsAlertManager.getInstance().showPromptDialog();
	}
}
