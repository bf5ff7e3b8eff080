package com.talbefen.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class StringUtil {

	/**
	 * The current date and time, such as 2026-12-16_15:41:07.
	 */
	public static String timestamp() {
		return new SimpleDateFormat("yyyy-MM-dd_HH:mm:ss", Locale.US).format(new Date());
	}

	/**
	 * The text without any c.
	 */
	public static String replaceChar(String text, char c) {
		return text.replace(String.valueOf(c), "");
	}
}
