/*
 * Forwards each call to android.util.Log only when the static level is at or below that call's own
 * priority. Raising level to INFO or ERROR therefore silences the lower calls.
 */
package com.draviria.Log;

public class Log {
	public static final int DEBUG = android.util.Log.DEBUG;
	public static final int INFO = android.util.Log.INFO;
	public static final int ERROR = android.util.Log.ERROR;
	/**
	 * Starts at DEBUG, so every d, i and e call logs until something raises it.
	 */
	public static int level = DEBUG;

	public static void d(String tag, String msg) {
		if (level <= DEBUG) android.util.Log.d(tag, msg);
	}

	public static void d(String tag, String msg, Throwable tr) {
		if (level <= DEBUG) android.util.Log.d(tag, msg, tr);
	}

	public static void i(String tag, String msg) {
		if (level <= INFO) android.util.Log.i(tag, msg);
	}

	public static void e(String tag, String msg) {
		if (level <= ERROR) android.util.Log.e(tag, msg);
	}

	public static void e(String tag, String msg, Throwable tr) {
		if (level <= ERROR) android.util.Log.e(tag, msg, tr);
	}
}
