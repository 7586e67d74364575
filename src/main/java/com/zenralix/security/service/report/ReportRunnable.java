/*
 * When run, posts message 3 to the handler of its Reporter's dispatcher.
 */
package com.zenralix.security.service.report;

final class ReportRunnable implements Runnable {
  final Reporter owner;
  
  ReportRunnable(Reporter reporter)
  {
	owner = reporter;  
  }

public final void run()
  {
	  owner.dispatcher.handler.obtainMessage(3).sendToTarget();
  }
}
