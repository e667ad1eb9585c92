// Stands in for the Crittercism crash-reporting agent (init as the code calls it): records nothing, nothing is sent.
package com.crittercism.app;

import android.content.Context;

import org.json.JSONObject;

public final class Crittercism {
	public static void init(Context context, String appId) {
	}

	public static void setMetadata(JSONObject metadata) {
	}

	public static void setUsername(String username) {
	}

	public static void logHandledException(Throwable exception) {
	}
}
