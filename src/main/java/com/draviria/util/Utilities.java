/*
 * Holds process-wide static configuration that the game sets at startup through the init and set
 * methods, while other code reads the public fields directly. The userId stored here goes into the
 * batch URL and into the query string of social requests. initializeFriendVisitParams switches
 * batch traffic to a neighbour's game until it is called with null ids. httpRequest is the
 * blocking HTTP call behind these requests, with readAll and copy draining its answer.
 */
package com.draviria.util;

import android.content.Context;

import com.draviria.Log.Log;
import com.draviria.backend.NetworkMonitor;
import com.draviria.notifications.GameNotificationManager;
import com.draviria.services.CommonStorageManager;
import com.draviria.services.DownloadTask;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Settings of the shared library (device mode, downloads, server sync, events) and its HTTP call. */
public class Utilities {
	/**
	 * Timeouts in milliseconds: 15 s to connect and 30 s to read the answer.
	 */
	private static final int CONNECT_TIMEOUT = 15000;
	private static final int READ_TIMEOUT = 30000;

	/**
	 * Set by setAndroidMode, setDownloadParams and initializeKiwiLibrary; whichever of them runs
	 * last decides the value.
	 */
	public static Context context;
	public static String gameActivityClassName;
	public static String alarmReceiverClassName;
	/**
	 * Likewise overwritten by setAndroidMode, initializeBatchParams and initializeKiwiLibrary.
	 */
	public static UserPreference preferences;

	public static String assetsRootPath;
	public static String[] assetDirectories;
	public static int downloadRetryDelay = 250;
	public static int downloadRetries = 2;

	public static NetworkMonitor networkMonitor;
	public static int networkRetryDelay = 250;
	public static int networkRetries = 2;
	public static boolean batchingEnabled;
	private static String batchUrl;
	public static String userId;
	private static String friendUserId;
	private static String friendBatchUrl;

	public static boolean fileLogging;
	public static String payerFlag = "0";
	public static DownloadTask.DownloadListener downloadListener;
	public static int cdnMetricRequestCount;
	public static Object hdFlag;

	public static void setAndroidMode(Context ctx, String gameActivity, String alarmReceiver, UserPreference prefs,
			boolean isFirstTimePlay, long minSizeForDownloads, GameNotificationManager gameNotificationManager) {
		context = ctx;
		gameActivityClassName = gameActivity;
		alarmReceiverClassName = alarmReceiver;
		preferences = prefs;
		CommonStorageManager.minSizeForDownloads = minSizeForDownloads;
	}

	public static void setDownloadParams(Context ctx, String assetPackagePath, String assetsRoot, String[] directories) {
		context = ctx;
		assetsRootPath = assetsRoot;
		assetDirectories = directories;
	}

	/**
	 * The retry delay is in milliseconds. batchRequestsUrl must already end ready for a query,
	 * with '?' or '&', because getBatchUrl appends "user_id=" to it directly.
	 */
	public static void initNetworkConfig(NetworkMonitor monitor, int retryDelayMillis, int retries, boolean batching, String batchRequestsUrl) {
		networkMonitor = monitor;
		networkRetryDelay = retryDelayMillis;
		networkRetries = retries;
		batchingEnabled = batching;
		batchUrl = batchRequestsUrl;
	}

	public static void initDownloadManagerConfig(int retryDelayMillis, int retries) {
		downloadRetryDelay = retryDelayMillis;
		downloadRetries = retries;
	}

	public static void initializeBatchParams(UserPreference prefs, String currentUserId) {
		preferences = prefs;
		userId = currentUserId;
	}

	/** While visiting, batches go to the neighbour's game with the neighbour as user; null ids end the visit. */
	public static void initializeFriendVisitParams(String friendId, String friendGameBatchUrl) {
		friendUserId = friendId;
		friendBatchUrl = friendGameBatchUrl;
	}

	/**
	 * Example: with batchUrl "b?" and userId "7" the result is "b?user_id=7". While visiting
	 * friend "9" it is friendBatchUrl + "user_id=9&friend_id=7", so the friend becomes the user
	 * and the player the visitor.
	 */
	public static String getBatchUrl() {
		// Only friendUserId selects the visit mode; friendBatchUrl is used exactly as it was set.
		if (friendUserId != null) {
			return friendBatchUrl + "user_id=" + friendUserId + "&friend_id=" + userId;
		}
		return batchUrl + "user_id=" + userId;
	}

	public static void initializeKiwiLibrary(String eventsUrl, String currentUserId, String version, String appPackageName,
			boolean logToFile, int logLevel, String isPayer, boolean send, UserPreference prefs,
			DownloadTask.DownloadListener listener, int requestCountToSendCdnMetric, Object ctx, Object hd) {
		userId = currentUserId;
		fileLogging = logToFile;
		Log.level = logLevel;
		payerFlag = isPayer;
		preferences = prefs;
		downloadListener = listener;
		cdnMetricRequestCount = requestCountToSendCdnMetric;
		context = (Context) ctx;
		hdFlag = hd;
	}

	/**
	 * Marks the player as a payer for this run and also in the stored preferences, under
	 * payer_flag.
	 */
	public static void setIsPayer(UserPreference prefs) {
		payerFlag = "1";
		prefs.put("payer_flag", "1");
	}

	/** GET the url, or POST body as text when body is given; the answer as text. */
	public static String httpRequest(String url, String body) throws IOException {
		// openConnection does not connect yet, so the timeouts and the method can still be set
		// before the output stream or the response code is requested.
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			connection.setConnectTimeout(CONNECT_TIMEOUT);
			connection.setReadTimeout(READ_TIMEOUT);
			if (body != null) {
				connection.setDoOutput(true);
				connection.setRequestMethod("POST");
				connection.setRequestProperty("Content-Type", "text/plain; charset=UTF-8");
				OutputStream out = connection.getOutputStream();
				out.write(body.getBytes("UTF-8"));
				out.close();
			}
			// Any status outside 200..299, such as 404 or 500, becomes an IOException; integer
			// division maps exactly that range to 2.
			if (connection.getResponseCode() / 100 != 2) {
				throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
			}
			// The answer bytes are decoded as UTF-8 whatever charset the response declares.
			return new String(readAll(connection.getInputStream()), "UTF-8");
		} finally {
			// Runs on success and on every exception, so the connection is always released.
			connection.disconnect();
		}
	}

	/**
	 * Reads the stream to its end, and copy closes it afterwards.
	 */
	public static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		copy(in, out);
		return out.toByteArray();
	}

	/**
	 * Copies in 8 KB chunks until read returns -1, then closes in but not out; if a read or write
	 * throws, in is left open.
	 */
	public static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[8192];
		int read;
		while ((read = in.read(buffer)) != -1) {
			out.write(buffer, 0, read);
		}
		in.close();
	}
}
