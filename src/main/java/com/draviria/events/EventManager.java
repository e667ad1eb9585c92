/*
 * Builds each event as a URL query on the caller's thread and hands it to one background thread.
 * That thread appends it to the log file if enabled and then requests it. The typed log methods
 * only gather name/value pairs through params and extras; send adds the shared fields, numbers the
 * event within the session and encodes everything. reset starts a new session under the same lock
 * that send uses.
 */
package com.draviria.events;

import com.draviria.Log.Log;
import com.draviria.animaltown.backend.ServerConfig;
import com.draviria.util.ServerResponseData;
import com.draviria.util.UserPreference;
import com.draviria.util.Utilities;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Game events, sent one by one in the background as a GET to the events server url of the build
 * properties (ServerConfig, so also while loading) when ServerConfig.SEND_ACTION_TO_SERVER, each
 * with the user, app version, payer flag and the session it belongs to; with file logging also
 * written to events.log in the app's files.
 */
public class EventManager {
	private static final String TAG = "EventManager";
	/**
	 * One thread, so events are logged and sent in the order send queued them, one at a time.
	 */
	private static final ExecutorService sender = Executors.newSingleThreadExecutor();
	/**
	 * Starts at class load, so events before the first reset still carry a session.
	 */
	private static long sessionId = System.currentTimeMillis();
	/**
	 * Last number handed out in this session; the first event after a reset gets 1.
	 */
	private static int sequence;

	/** Starts a new session: later events carry a new session id and count from 1 again. */
	public static synchronized void reset() {
		sessionId = System.currentTimeMillis();
		sequence = 0;
	}

	public static void logAppStartEvent(UserPreference prefs, int loadTime, int level, int startTime) {
		send("app_start", params("load_time", loadTime, "level", level, "start_time", startTime));
	}

	public static void logAppLoadCompleteEvent(UserPreference prefs, int loadTime, int level, int startTime, Map<String, String> extraParams) {
		send("app_load_complete", extras(params("load_time", loadTime, "level", level, "start_time", startTime), extraParams));
	}

	public static void logSessionStartEvent(UserPreference prefs, Map<String, String> extraParams) {
		send("session_start", extras(params("device_model", prefs.getDeviceModel(), "os_id", prefs.getSdkVersion()), extraParams));
	}

	public static void logLocationStartEvent(UserPreference prefs, int loadTime, int level, int startTime, String location, String previousLocation) {
		// A null location becomes the text null, since params uses String.valueOf.
		send("location_start", params("load_time", loadTime, "level", level, "start_time", startTime, "location", location, "prev_location", previousLocation));
	}

	public static void logBalanceSheetEvent(int level, int gold, int silver, int axe, int cheer, int xp, int happiness, String source) {
		send("balance_sheet", params("level", level, "gold", gold, "silver", silver, "axe", axe, "cheer", cheer, "xp", xp, "happiness", happiness, "source", source));
	}

	public static void logNotificationEvent(String type, String subType, String title, String action, int id, UserPreference prefs) {
		send("notification", params("type", type, "sub_type", subType, "title", title, "action", action, "id", id));
	}

	public static void logJamPopupEvent(int level, String source, String action, String assetId, String questId, String activityId) {
		send("jam_popup", params("level", level, "source", source, "action", action, "asset_id", assetId, "quest_id", questId, "activity_id", activityId));
	}

	public static void logVideoAdEvent(String event, int level, String action, Map<String, String> extraParams) {
		send(event, extras(params("level", level, "action", action), extraParams));
	}

	public static void logGenericPopupEvent(String event, int level, String source, String action, Map<String, String> extraParams) {
		send(event, extras(params("level", level, "source", source, "action", action), extraParams));
	}

	public static void logForceUpdateEvent(int level, String forceVersion, String currentVersion, int payer) {
		send("force_update", params("level", level, "force_version", forceVersion, "current_version", currentVersion, "payer", payer));
	}

	public static void logRecommendedUpdateEvent(int level, String forceVersion, String currentVersion, String action, int payer) {
		send("recommended_update", params("level", level, "force_version", forceVersion, "current_version", currentVersion, "action", action, "payer", payer));
	}

	/** Times and counts of -1 were not measured and are left out. */
	public static void logMetricsEvent(int requestCount, ServerResponseData data, int failureCount, int appLoadTime, int responseTime,
			int locationLoadTime, int downloadTime) {
		logMetricsEvent(requestCount, data, failureCount, appLoadTime, responseTime, locationLoadTime, downloadTime, null);
	}

	public static void logMetricsEvent(int requestCount, ServerResponseData data, int failureCount, int appLoadTime, int responseTime,
			int locationLoadTime, int downloadTime, Map<String, String> extraParams) {
		// The three counts from data are always sent; only the six direct values skip -1. With
		// responseTime -1 and the rest measured, five of the six are added.
		Map<String, String> p = params("server_requests", data.requestCount, "server_failures", data.failureCount, "server_time", data.totalResponseTime);
		String[] names = { "requests", "failures", "app_load_time", "response_time", "location_load_time", "download_time" };
		int[] values = { requestCount, failureCount, appLoadTime, responseTime, locationLoadTime, downloadTime };
		for (int i = 0; i < names.length; i++) {
			if (values[i] != -1) {
				p.put(names[i], String.valueOf(values[i]));
			}
		}
		send("metrics", extras(p, extraParams));
	}

	/**
	 * Takes alternating names and values, so it needs an even count; an odd one throws on the
	 * missing value.
	 */
	private static Map<String, String> params(Object... nameValues) {
		Map<String, String> p = new LinkedHashMap<String, String>();
		for (int i = 0; i < nameValues.length; i += 2) {
			p.put((String) nameValues[i], String.valueOf(nameValues[i + 1]));
		}
		return p;
	}

	/**
	 * Extras go in last, replacing any same-named pair already set.
	 */
	private static Map<String, String> extras(Map<String, String> p, Map<String, String> extraParams) {
		if (extraParams != null) {
			p.putAll(extraParams);
		}
		return p;
	}

	/**
	 * Synchronized with reset, so each event gets a distinct, increasing seq within its session.
	 */
	private static synchronized void send(String event, Map<String, String> p) {
		// Events are dropped outright when sending is off or no URL is set; nothing is queued.
		if (!ServerConfig.SEND_ACTION_TO_SERVER || ServerConfig.EVENTS_SERVER_URL == null) {
			return;
		}
		// The event name always leads the query, before the pairs in insertion order.
		final StringBuilder query = new StringBuilder("event=").append(encode(event));
		// The shared fields are put after the extras, so an extra using one of these names is
		// replaced.
		p.put("user_id", Utilities.userId);
		p.put("app_version", Utilities.preferences.getAppVersion());
		p.put("package", Utilities.preferences.getPackageName());
		p.put("payer", Utilities.payerFlag);
		p.put("hd", String.valueOf(Utilities.hdFlag));
		p.put("session_id", String.valueOf(sessionId));
		p.put("seq", String.valueOf(++sequence));
		// Unix time in whole seconds.
		p.put("time", String.valueOf(System.currentTimeMillis() / 1000));
		for (Map.Entry<String, String> e : p.entrySet()) {
			query.append('&').append(encode(e.getKey())).append('=').append(encode(e.getValue()));
		}
		sender.execute(new Runnable() {
			public void run() {
				try {
					// Logging inside the task keeps the file in send order, and a file error still
					// lets the request go out.
					if (Utilities.fileLogging) {
						try {
							FileWriter log = new FileWriter(new File(Utilities.context.getFilesDir(), "events.log"), true);
							try {
								log.write(query + "\n");
							} finally {
								log.close();
							}
						} catch (IOException e) {
							Log.e(TAG, "event not logged: " + e.getMessage());
						}
					}
					// The query is appended with no separator, so the configured URL must end
					// where a query can begin.
					Utilities.httpRequest(ServerConfig.EVENTS_SERVER_URL + query, null);
				} catch (IOException e) {
					Log.e(TAG, "event not sent: " + e.getMessage());
				}
			}
		});
	}

	private static String encode(String value) {
		try {
			// Null becomes empty; form encoding turns spaces into plus signs.
			return URLEncoder.encode(value == null ? "" : value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}
}
