package com.selnedor.lib.util;

public class TimeUtils {

	/**
	 * The current time in milliseconds, as text.
	 */
	public static String getTimeNow() {
		return String.valueOf(System.currentTimeMillis());
	}
}
