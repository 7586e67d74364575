package com.zenralix.security.service.time;

import java.util.GregorianCalendar;

public final class EpochDays {
	private static long epochMillis;
	private static long millisPerDay;

	static {
		EpochDays.millisPerDay = 86400000L;
		EpochDays.epochMillis = new GregorianCalendar(2000, 0, 1, 0, 0, 0)
				.getTimeInMillis();
	}

	public static int daysSinceEpoch() {
		GregorianCalendar calendar;

		calendar = new GregorianCalendar();
		return ((int) ((calendar.getTimeInMillis() - EpochDays.epochMillis)
				/ EpochDays.millisPerDay));
	}
}
