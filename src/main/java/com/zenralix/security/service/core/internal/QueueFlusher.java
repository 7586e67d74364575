package com.zenralix.security.service.core.internal;

import java.util.Iterator;

final class QueueFlusher implements Runnable {
	final ServiceWrapper owner;

	QueueFlusher(ServiceWrapper owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		// Runs every queued task in order on the calling thread. An exception stops the rest and
		// reaches onConnected.
		ServiceWrapper.onFlush();
		Iterator it = owner.onConnectTasks.iterator();
		while (it.hasNext())
			((Runnable) it.next()).run();
	}
}
