/*
 * Keeps a single instance holding custom key/values and the last log lines. Each key change pushes
 * the whole map to Crittercism as metadata. Each handled exception is sent with a report text
 * built from the event type, the map and the lines.
 */
package com.draviria.crashreport;

import android.app.Application;

import com.crittercism.app.Crittercism;
import com.draviria.Log.Log;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * Reports handled exceptions and crashes to the crash reporter, each with the custom key/values
 * (user, level, payer, …) and the last log lines.
 */
public class AndroidCustomLogger implements ICustomLogger {
	private static final String TAG = "CustomLogger";
	private static final int MAX_LOG_LINES = 20;
	private static final AndroidCustomLogger instance = new AndroidCustomLogger();
	/**
	 * Insertion order is kept, so keys appear in the order first set; setting a key again replaces
	 * its value in place.
	 */
	private final Map<String, String> customData = new LinkedHashMap<String, String>();
	private final LinkedList<String> lastLines = new LinkedList<String>();

	public static AndroidCustomLogger getInstance() {
		return instance;
	}

	/** Installs the crash handler; customData, when given, starts the key/values. */
	public static void init(Application application, Map<String, String> customData, Thread.UncaughtExceptionHandler crashHandler) {
		// Null customData just installs the handler.
		if (customData != null) {
			for (Map.Entry<String, String> e : customData.entrySet()) {
				instance.logKeyValuePair(e.getKey(), e.getValue());
			}
		}
		Thread.setDefaultUncaughtExceptionHandler(crashHandler);
	}

	@Override
	public void handleException(Exception e) {
		handleException(e, LogEventType.HANDLED_EXCEPTION);
	}

	@Override
	public synchronized void handleException(Exception e, LogEventType type) {
		// Built under the lock so the map and lines match one moment.
		String report = type + " " + customData + " " + lastLines;
		Log.e(TAG, report, e);
		Crittercism.logHandledException(new Exception(report, e));
	}

	@Override
	public synchronized void logKeyValuePair(String key, String value) {
		customData.put(key, value);
		Crittercism.setMetadata(new JSONObject(customData));
	}

	@Override
	public void initCustomData(String userId, String level, String payerFlag) {
		logKeyValuePair("user_id", userId);
		logKeyValuePair("level", level);
		logKeyValuePair("payer_flag", payerFlag);
	}

	@Override
	public synchronized void log(String message) {
		Log.i(TAG, message);
		lastLines.add(message);
		// Keeps only the newest 20: the 21st line drops the oldest.
		if (lastLines.size() > MAX_LOG_LINES) {
			lastLines.removeFirst();
		}
	}
}
