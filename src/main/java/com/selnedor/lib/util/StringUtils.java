/*
 * Null-or-empty check for strings; whitespace-only text counts as non-empty.
 */
package com.selnedor.lib.util;

public class StringUtils {

	public static boolean isNullOrEmpty(String text) {
		return text == null || text.length() == 0;
	}
}
