// Stands in for the Flurry analytics FlurryAgent: sessions are not recorded, nothing is sent.
package com.flurry.android;

import android.content.Context;

import java.util.Map;

public final class FlurryAgent {
	public static void onStartSession(Context context, String apiKey) {
	}

	public static void onEndSession(Context context) {
	}

	public static void setUserId(String userId) {
	}

	public static void logEvent(String eventId, Map<String, String> parameters) {
	}
}
