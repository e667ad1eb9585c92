// Stands in for the AdColony v2 SDK AdColony: configures nothing, nothing is sent.
package com.jirbo.adcolony;

import android.app.Activity;

public final class AdColony {
	public static void setDeviceID(String deviceId) {
	}

	public static void configure(Activity activity, String clientOptions, String appId, String zoneId) {
	}

	public static void addV4VCListener(AdColonyV4VCListener listener) {
	}

	public static void pause() {
	}

	public static void resume(Activity activity) {
	}
}
