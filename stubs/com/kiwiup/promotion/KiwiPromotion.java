// Stands in for the cross-promotion library's KiwiPromotion: installed apps are not reported, nothing is sent.
package com.kiwiup.promotion;

import android.content.Context;

public final class KiwiPromotion {
	public static void sendInstalledApps(Context context, String serverUrl, String userId, boolean send, Integer interval) {
	}
}
