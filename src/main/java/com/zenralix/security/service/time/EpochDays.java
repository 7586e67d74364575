/*
 * Counts whole days from a fixed local-time calendar instant, set once in the static block, up to
 * now.
 */
package com.zenralix.security.service.time;

import android.text.format.DateUtils;

import java.util.GregorianCalendar;

public final class EpochDays {
	private static long epochMillis;
	private static long millisPerDay;

	static {
		EpochDays.millisPerDay = DateUtils.DAY_IN_MILLIS;
		EpochDays.epochMillis = new GregorianCalendar(2000, 0, 1, 0, 0, 0)
				.getTimeInMillis();
	}

	public static int daysSinceEpoch() {
		// Integer division truncates, so 1.9 days gives 1, and a time before the reference gives
		// zero or a negative count.
		return ((int) ((new GregorianCalendar().getTimeInMillis() - EpochDays.epochMillis)
				/ EpochDays.millisPerDay));
	}
}
