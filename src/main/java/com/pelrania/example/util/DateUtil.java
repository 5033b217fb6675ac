package com.pelrania.example.util;

import java.util.Calendar;

/**
 * Times in milliseconds, for comparing a chosen appointment time with now.
 */
public class DateUtil {

	/**
	 * month is 0-based, as Calendar and the date picker give it.
	 */
	public static long getDate(int year, int month, int day, int hour, int minute) {
		Calendar calendar = Calendar.getInstance();
		// clear() drops the current seconds and milliseconds, so equal inputs always give equal
		// times.
		calendar.clear();
		calendar.set(year, month, day, hour, minute);
		return calendar.getTimeInMillis();
	}

	public static long getDateObj() {
		return System.currentTimeMillis();
	}
}
