/*
 * Runnable that PrivacyManager posts to its Handler when a state change arrives on another thread;
 * run drops cleared weak references from the manager's callback list, then calls onStateChanged on
 * each live callback.
 */
package com.zenralix.security.service.privacy;

import java.lang.ref.WeakReference;
import java.util.Iterator;

final class CallbackDispatcher implements Runnable {
	final PrivacyManager owner;
	private final int changeKind;
	private final int changeValue;

	CallbackDispatcher(PrivacyManager manager, int changeKind, int changeValue) {
		owner = manager;
		this.changeKind = changeKind;
		this.changeValue = changeValue;
	}

	@Override
	public final void run() {
		owner.removeCallback(null);
		Iterator it = owner.callbacks.iterator();
		while (it.hasNext()) {
			WeakReference ref = (WeakReference) it.next();
			PrivacyCallback cb = (PrivacyCallback) ref.get();
			if (cb != null)
				try {
					// An exception from one callback is swallowed so the remaining callbacks are
					// still notified.
					cb.onStateChanged();
				} catch (Exception e) {
				}
		}
	}
}
