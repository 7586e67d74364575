package com.zenralix.security.ui.privacy;

import com.zenralix.security.service.report.ActionDispatcher;
import com.zenralix.security.ui.widgets.EventHandlerBase;

final class HipsEntryDialog extends EventHandlerBase {
	final HIPSEntry entry;

	private HipsEntryDialog(HIPSEntry entry) {
		this.entry = entry;
	}

	HipsEntryDialog(HIPSEntry entry, byte b) {
		this(entry);
	}

	@Override
	protected final void onIndexChanged(int index) {
		// Only index 2 dispatches an action; other indices do nothing.
		if (index == 2) {
			ActionDispatcher.getInstance().performAction(35);
		}
	}
};
