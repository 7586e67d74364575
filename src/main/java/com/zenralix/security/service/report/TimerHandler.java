/*
 * Counts report events and runs two timers for a Reporter: a delayed flush and a daily tick. Each
 * event message, 10 through 82, adds one to its counter in owner.dispatcher.stats and calls
 * scheduleNext, which may shorten delayMs and posts message 1 to the dispatcher's handler. Message
 * 1 replaces any pending flush (message 2) with one delayed by delayMs; message 2 resets the delay
 * and calls owner.flush. Message 4 runs onDailyTick and re-arms itself for the next day boundary
 * shifted by ActionDispatcher.timeOffset; messages 2 and 3 can trigger it early.
 */
package com.zenralix.security.service.report;

import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;

final class TimerHandler extends Handler {
  int delayMs;
  final Reporter owner;
  
  TimerHandler(Reporter reporter)
  {
    // The no-argument Handler constructor binds to the Looper of the thread that creates this
    // object, so all messages are handled there.
    super();
    // delayMs starts at the base delay, and message 2 restores it each time it runs.
    delayMs = ActionDispatcher.baseDelayMs;
    owner = reporter;
  }

public final void handleMessage(Message paramMessage)
{
    switch (paramMessage.what)
    {
      // Any what value not listed is ignored.
      default:
        return;
      case 10:
        // Each counter case adds one by a get followed by a set on the shared stats object, then
        // calls scheduleNext.
        owner.dispatcher.stats.setEvent10Count(1 + owner.dispatcher.stats.getEvent10Count());
        scheduleNext();
        return;
      case 11:
        owner.dispatcher.stats.setEvent11Count(1 + owner.dispatcher.stats.getEvent11Count());
        scheduleNext();
        return;
      case 12:
        owner.dispatcher.stats.setEvent12Count(1 + owner.dispatcher.stats.getEvent12Count());
        scheduleNext();
        return;
      case 13:
        owner.dispatcher.stats.setEvent13Count(1 + owner.dispatcher.stats.getEvent13Count());
        scheduleNext();
        return;
      case 21:
        owner.dispatcher.stats.setEvent21Count(1 + owner.dispatcher.stats.getEvent21Count());
        scheduleNext();
        return;
      case 22:
        owner.dispatcher.stats.setEvent22Count(1 + owner.dispatcher.stats.getEvent22Count());
        scheduleNext();
        return;
      case 23:
        owner.dispatcher.stats.setEvent23Count(1 + owner.dispatcher.stats.getEvent23Count());
        scheduleNext();
        return;
      case 24:
        owner.dispatcher.stats.setEvent24Count(1 + owner.dispatcher.stats.getEvent24Count());
        scheduleNext();
        return;
      case 25:
        owner.dispatcher.stats.setEvent25Count(1 + owner.dispatcher.stats.getEvent25Count());
        scheduleNext();
        return;
      case 26:
        owner.dispatcher.stats.setEvent26Count(1 + owner.dispatcher.stats.getEvent26Count());
        scheduleNext();
        return;
      case 27:
        owner.dispatcher.stats.setEvent27Count(1 + owner.dispatcher.stats.getEvent27Count());
        scheduleNext();
        return;
      case 28:
        owner.dispatcher.stats.setEvent28Count(1 + owner.dispatcher.stats.getEvent28Count());
        scheduleNext();
        return;
      case 29:
        owner.dispatcher.stats.setEvent29Count(1 + owner.dispatcher.stats.getEvent29Count());
        scheduleNext();
        return;
      case 31:
        owner.dispatcher.stats.setEvent31Count(1 + owner.dispatcher.stats.getEvent31Count());
        scheduleNext();
        return;
      case 32:
        owner.dispatcher.stats.setEvent32Count(1 + owner.dispatcher.stats.getEvent32Count());
        scheduleNext();
        return;
      case 33:
        owner.dispatcher.stats.setEvent33Count(1 + owner.dispatcher.stats.getEvent33Count());
        scheduleNext();
        return;
      case 34:
        owner.dispatcher.stats.setEvent34Count(1 + owner.dispatcher.stats.getEvent34Count());
        scheduleNext();
        return;
      case 35:
        owner.dispatcher.stats.setEvent35Count(1 + owner.dispatcher.stats.getEvent35Count());
        scheduleNext();
        return;
      case 41:
        owner.dispatcher.stats.setEvent41Count(1 + owner.dispatcher.stats.getEvent41Count());
        scheduleNext();
        return;
      case 42:
        owner.dispatcher.stats.setEvent42Count(1 + owner.dispatcher.stats.getEvent42Count());
        scheduleNext();
        return;
      case 43:
        owner.dispatcher.stats.setEvent43Count(1 + owner.dispatcher.stats.getEvent43Count());
        scheduleNext();
        return;
      case 44:
        owner.dispatcher.stats.setEvent44Count(1 + owner.dispatcher.stats.getEvent44Count());
        scheduleNext();
        return;
      case 45:
        owner.dispatcher.stats.setEvent45Count(1 + owner.dispatcher.stats.getEvent45Count());
        scheduleNext();
        return;
      case 51:
        owner.dispatcher.stats.setEvent51Count(1 + owner.dispatcher.stats.getEvent51Count());
        scheduleNext();
        return;
      case 52:
        owner.dispatcher.stats.setEvent52Count(1 + owner.dispatcher.stats.getEvent52Count());
        scheduleNext();
        return;
      case 53:
        owner.dispatcher.stats.setEvent53Count(1 + owner.dispatcher.stats.getEvent53Count());
        scheduleNext();
        return;
      case 54:
        owner.dispatcher.stats.setEvent54Count(1 + owner.dispatcher.stats.getEvent54Count());
        scheduleNext();
        return;
      case 61:
        owner.dispatcher.stats.setEvent61Count(1 + owner.dispatcher.stats.getEvent61Count());
        scheduleNext();
        return;
      case 62:
        owner.dispatcher.stats.setEvent62Count(1 + owner.dispatcher.stats.getEvent62Count());
        scheduleNext();
        return;
      case 63:
        owner.dispatcher.stats.setEvent63Count(1 + owner.dispatcher.stats.getEvent63Count());
        scheduleNext();
        return;
      case 64:
        owner.dispatcher.stats.setEvent64Count(1 + owner.dispatcher.stats.getEvent64Count());
        scheduleNext();
        return;
      case 71:
        owner.dispatcher.stats.setEvent71Count(1 + owner.dispatcher.stats.getEvent71Count());
        scheduleNext();
        return;
      case 72:
        owner.dispatcher.stats.setEvent72Count(1 + owner.dispatcher.stats.getEvent72Count());
        scheduleNext();
        return;
      case 81:
        owner.dispatcher.stats.setEvent81Count(1 + owner.dispatcher.stats.getEvent81Count());
        scheduleNext();
        return;
      case 82:
        owner.dispatcher.stats.setEvent82Count(1 + owner.dispatcher.stats.getEvent82Count());
        scheduleNext();
        return;
      case 1:
        // Dropping the pending message 2 first leaves only one flush queued, so each message 1
        // pushes the flush back to delayMs from now.
        removeMessages(2);
        sendEmptyMessageDelayed(2, delayMs);
        return;
      case 2:
        // The delay returns to base before flushing, so the next run of events starts from the
        // full wait.
        delayMs = ActionDispatcher.baseDelayMs;
        // If flush returns true the daily tick runs right away; otherwise the next tick waits for
        // the day boundary.
        if (this.owner.flush())
        {
          sendEmptyMessage(4);
          return;
        }
        // Wait until the next (offset) day boundary.
        sendEmptyMessageDelayed(4, DateUtils.DAY_IN_MILLIS - (System.currentTimeMillis() + ActionDispatcher.timeOffset) % DateUtils.DAY_IN_MILLIS);
        return;
      case 3:
        this.owner.loadSavedStats();
        // An immediate tick follows loadSavedStats, so the daily cycle restarts from now.
        sendEmptyMessage(4);
        return;
      case 4:
        // l2 is the time since the last offset day boundary; at 6 hours past it, l2 = 21600000 and
        // the next tick is queued 86400000 - 21600000 = 64800000 ms (18 hours) later. It is read
        // before onDailyTick, so time spent in that call adds to the wait.
        long l2 = (System.currentTimeMillis() + ActionDispatcher.timeOffset) % DateUtils.DAY_IN_MILLIS;
        // Clearing queued ticks first means ticks sent by messages 2 and 3 collapse into one,
        // leaving a single daily timer on this handler.
        removeMessages(4);
        this.owner.onDailyTick();
        sendEmptyMessageDelayed(4, DateUtils.DAY_IN_MILLIS - l2);
        return;
    }
}
  // Shrinks the delay while message 2 is still pending, then re-arms it via message 1.
  private void scheduleNext() {
	if (hasMessages(2)) {
		// With delayMs at 100000 and a flush pending, events take it to 80000, 60000, then 59000,
		// 58000 and so on, stopping at 10000; with no flush pending it is left alone.
		if (delayMs > 60000) {
			delayMs -= 20000;
			} else if (delayMs > 10000) {
				delayMs -= 1000;
        }
	}
	// Message 1 is posted whether or not the delay changed.
	owner.dispatcher.handler.obtainMessage(1).sendToTarget();
}
}
