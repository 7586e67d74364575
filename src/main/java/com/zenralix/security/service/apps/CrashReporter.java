/*
 * Uncaught-exception handler that saves the stack trace text in the default shared preferences
 * under last_error_report, then passes the exception to the handler that was installed before it.
 */
package com.zenralix.security.service.apps;

import android.content.Context;
import android.preference.PreferenceManager;

import java.io.PrintWriter;
import java.io.StringWriter;

public final class CrashReporter implements Thread.UncaughtExceptionHandler {
	private Context context;
	private Thread.UncaughtExceptionHandler defaultHandler;

	public CrashReporter(Context context, Thread.UncaughtExceptionHandler defaultHandler) {
		this.context = context;
		this.defaultHandler = defaultHandler;
	}

	public final void uncaughtException(Thread thread, Throwable e) {
		try {
			StringWriter stringWriter = new StringWriter();
			e.printStackTrace(new PrintWriter(stringWriter));
			PreferenceManager.getDefaultSharedPreferences(context).edit().putString("last_error_report", stringWriter.toString()).commit();

		} finally {
			defaultHandler.uncaughtException(thread, e);
		}
	}

}
