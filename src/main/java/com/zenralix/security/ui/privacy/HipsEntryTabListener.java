/*
 * Tab listener that reports action 35 through the ActionDispatcher singleton whenever the tab at
 * index 2 becomes selected. Every other index is ignored.
 */
package com.zenralix.security.ui.privacy;

import com.zenralix.security.service.report.ActionDispatcher;
import com.zenralix.security.ui.widgets.OnTabChangeListener;

final class HipsEntryTabListener extends OnTabChangeListener {
	final HIPSEntry entry;

	HipsEntryTabListener(HIPSEntry entry) {
		this.entry = entry;
	}

	@Override
	protected final void onIndexChanged(int index) {
		if (index == 2) {
			ActionDispatcher.getInstance().performAction(35);
		}
	}
}
