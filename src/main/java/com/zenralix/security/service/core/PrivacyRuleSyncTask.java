package com.zenralix.security.service.core;

import com.zenralix.security.service.core.internal.IPrivacyService;

import java.util.Iterator;

/**
 * Sends every PrivacyService entry in list order. A failing entry is skipped and the remaining
 * ones are still sent.
 */
final class PrivacyRuleSyncTask implements Runnable {
	final PrivacyService owner;

	PrivacyRuleSyncTask(PrivacyService owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		if (owner.service == null)
			return;
		Iterator it = PrivacyService.entries.iterator();
		while (it.hasNext()) {
			PrivacyEntry entry = (PrivacyEntry) it.next();
			try {
				((IPrivacyService) owner.service).setPrivacyFlags(entry.authority, entry.proxyAuthority, entry.type);
			} catch (Exception e) {
			}
		}
	}
}
