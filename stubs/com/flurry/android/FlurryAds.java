// Stands in for the Flurry ads FlurryAds: no ad is ever fetched or shown, nothing is sent.
package com.flurry.android;

import android.content.Context;
import android.widget.FrameLayout;

import java.util.Map;

public final class FlurryAds {
	public static void setUserCookies(Map<String, String> cookies) {
	}

	public static void setAdListener(FlurryAdListener listener) {
	}

	public static void fetchAd(Context context, String adSpace, FrameLayout layout, FlurryAdSize size) {
	}

	public static void displayAd(Context context, String adSpace, FrameLayout layout) {
	}
}
