package com.zenralix.security.service.report;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.preference.PreferenceManager;

/**
 * Counts the screens' actions for the daily trace. Like ReportManager it owns a worker thread
 * (Reporter) whose TimerHandler bumps the counter in stats for each action code.
 */
public final class ActionDispatcher {
	Context context;
	static int baseDelayMs = 600000;
	static long timeOffset;
	TraceReport.Builder stats;
	volatile Handler handler;
	private static ActionDispatcher instance;
	private Thread worker;

	private ActionDispatcher(Context paramContext) {
		this.context = paramContext;
		this.stats = TraceReport.newBuilder();
		timeOffset = PreferenceManager.getDefaultSharedPreferences(paramContext).getLong("firstruntime", 0);
		this.worker = new Reporter(this);
		this.worker.start();
	}

	public static void init(Application paramApplication) {
		instance = new ActionDispatcher(paramApplication);
	}

	public static ActionDispatcher getInstance() {
		return instance;
	}

	// Actions before the worker's handler exists are not counted.
	public final void dispatch(int code) {
		Handler h = this.handler;
		if (h != null) {
			h.obtainMessage(code).sendToTarget();
		}
	}

	public final void recordAction(int code) {
		dispatch(code);
	}

	public final void performAction(int code) {
		dispatch(code);
	}
}
