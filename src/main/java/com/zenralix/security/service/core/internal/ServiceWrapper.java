package com.zenralix.security.service.core.internal;

import android.content.Context;
import android.os.Handler;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Base for a wrapped system service. It keeps the current interface in service, reruns queued
 * connect tasks on each connection and clears service when the binder dies.
 */
public abstract class ServiceWrapper implements IBinder.DeathRecipient {
	protected Context context;
	protected Handler handler;
	protected Runnable queueFlusher;
	/**
	 * Tasks run in the order they were added. addOnConnect skips one that is already queued
	 * (equals match).
	 */
	ConcurrentLinkedQueue onConnectTasks;
	public IInterface service;
	List listenerRefs;

	protected ServiceWrapper(Context context, Handler handler) {
		this.queueFlusher = new QueueFlusher(this);
		this.context = context;
		this.handler = handler;
		onConnectTasks = new ConcurrentLinkedQueue();
		service = null;
		listenerRefs = new ArrayList();
	}

	protected static void onFlush() {
	}

	protected abstract IInterface asInterface(IBinder binder);

	/**
	 * Synchronized so the contains check and the add happen as one step and duplicates cannot slip
	 * in.
	 */
	protected final synchronized void addOnConnect(Runnable task) {
		if (!onConnectTasks.contains(task))
			onConnectTasks.add(task);
	}

	public synchronized void onConnected(IBinder binder) {
		service = asInterface(binder);
		try {
			if (service != null) {
				// Linking first means an already dead binder throws here. service is then left
				// null and no task runs.
				binder.linkToDeath(this, 0);
				queueFlusher.run();
				Runnable listenerNotifier = new ListenerNotifier(this);
				// Change listeners run inline when already on the main thread, otherwise they are
				// posted to handler.
				if (Looper.getMainLooper().getThread().getId() == Thread.currentThread().getId()) {
					listenerNotifier.run();
				} else {
					handler.post(listenerNotifier);
				}
			}
		} catch (Exception e) {
			// Any failure, including one thrown by a queued task, leaves the wrapper disconnected.
			service = null;
		}
	}

	@Override
	public void binderDied() {
		// service stays null until the next onConnected.
		service = null;
	}
}
