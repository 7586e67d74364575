/*
 * Chooses which HIPS dialog to show by looking up the secloader binder through
 * ServiceManagerReflector. If LoaderServiceStub.asInterface returns null, an OK-only dialog closed
 * by DismissOkListener is shown. Otherwise a Yes/No dialog is shown, wired to
 * EnableServiceListener and CancelListener. Both variants share the same title and
 * HIPS_Reboot_Auto message.
 */
package com.zenralix.security.ui.privacy;

import android.os.IBinder;
import android.view.View;

import com.zenralix.security.service.core.internal.LoaderServiceStub;
import com.zenralix.security.service.core.internal.ServiceManagerReflector;
import com.zenralix.security.shuame.R;

final class HipsCheckTask implements Runnable {
	/**
	 * Selects the text for the HIPS_Reboot_Auto placeholder: true gives HIPS_Reboot_Older and
	 * false gives HIPS_Reboot_Newer.
	 */
	private final boolean isSet;
	final HipsAlertManager manager;

	HipsCheckTask(HipsAlertManager manager, boolean isSet) {
		this.manager = manager;
		this.isSet = isSet;
	}

	@Override
	public final void run() {
		IBinder binder = ServiceManagerReflector.getInstance().checkService("secloader");
		if (LoaderServiceStub.asInterface(binder) == null) {
			// Only the OK button is set, and the null second label makes showDialog hide button2.
			View view = manager.inflater.inflate(R.layout.privacy_dialog, null);
			DismissOkListener ok = new DismissOkListener(manager, view);
			manager.showDialog(
					view,
					manager.context.getString(R.string.Pref_Main_HIPS_Service),
					manager.context.getString(R.string.HIPS_Reboot_Auto, isSet ? manager.context
							.getString(R.string.HIPS_Reboot_Older) : manager.context.getString(R.string.HIPS_Reboot_Newer)),
					manager.context.getString(android.R.string.ok), ok, null, null);

		} else {
			View view = manager.inflater.inflate(R.layout.privacy_dialog, null);
			// Both listeners hold the same view, so either button removes this one overlay.
			EnableServiceListener enableService = new EnableServiceListener(manager, view);
			CancelListener cancel = new CancelListener(manager, view);
			manager.showDialog(
					view,
					manager.context.getString(R.string.Pref_Main_HIPS_Service),
					manager.context.getString(R.string.HIPS_Reboot_Auto, isSet ? manager.context
							.getString(R.string.HIPS_Reboot_Older) : manager.context.getString(R.string.HIPS_Reboot_Newer)),
					manager.context.getString(android.R.string.yes), enableService, manager.context.getString(android.R.string.no),
					cancel);
		}
	}
}
