package com.zenralix.security.service.core.internal;

import java.lang.ref.WeakReference;

final class ListenerNotifier implements Runnable {
	final ServiceWrapper owner;
	private final boolean forced = false;

	ListenerNotifier(ServiceWrapper owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		// First pass drops cleared weak references. i is stepped back after removal so the shifted
		// element is not skipped.
		for (int i = 0; i < owner.listenerRefs.size(); ++i) {
			if (((WeakReference) owner.listenerRefs.get(i)).get() == null) {
				owner.listenerRefs.remove(i);
				--i;
			}
		}
		for (int i = 0; i < owner.listenerRefs.size(); ++i) {
			// A referent can still be cleared between passes, hence the null check. One listener's
			// exception does not stop the others.
			IChangeListener listener = (IChangeListener) ((WeakReference) owner.listenerRefs.get(i)).get();
			if (listener != null)
				try {
					listener.onChanged();
				} catch (Exception e) {
				}
		}
	}
}
