// Stands in for the Tapjoy SDK TapjoyConnect: the connect instance exists once requested, nothing is sent.
package com.tapjoy;

import android.content.Context;

public class TapjoyConnect {
	private static TapjoyConnect instance;

	public static void requestTapjoyConnect(Context context, String appId, String secretKey) {
		instance = new TapjoyConnect();
	}

	public static TapjoyConnect getTapjoyConnectInstance() {
		return instance;
	}

	public void setFeaturedAppDisplayCount(int count) {
	}

	public void appPause() {
	}

	public void appResume() {
	}

	public void showOffersWithCurrencyID(String currencyId, boolean enableCurrencySelector) {
	}
}
