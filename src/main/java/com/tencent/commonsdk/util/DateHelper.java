package com.tencent.commonsdk.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateHelper {

	/** Log lines and report timestamps, e.g. "2026-12-13 09:05:00". */
	public static String getDetailFormatDate() {
		// A new formatter each call, since SimpleDateFormat is not thread-safe. Locale.US keeps
		// the digits ASCII; the time is in the default time zone.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
	}

	/**
	 * The hour part of a log file name, e.g. "2026-12-13-09". It sorts by time, and the log
	 * config's start and end times use the same form.
	 */
	public static String getFormateDate() {
		return new SimpleDateFormat("yyyy-MM-dd-HH", Locale.US).format(new Date());
	}

	/** The hour of the day, 0-23. */
	public static int getHour() {
		// In the device's time zone.
		return Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
	}
}
