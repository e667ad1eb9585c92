/*
 * Builds the one store client the build names, through a singleton factory with no state of its
 * own.
 */
package com.draviria.billing;

import android.app.Activity;
import android.os.Handler;

import com.draviria.billing.amazon.AmazonInAppPurchaseClient;
import com.draviria.billing.google.GooglePlayPurchaseClient;
import com.draviria.util.Config;

public class InAppPurchaseClientFactory {
	private static final InAppPurchaseClientFactory instance = new InAppPurchaseClientFactory();

	public static InAppPurchaseClientFactory getInstance() {
		return instance;
	}

	/** The client of the store the build is for (a Config.EAPPSTORE_BUILD name). */
	public BaseInAppPurchaseClient createIAPClient(String appstore, Activity activity, Handler handler, String publicKey) {
		// The key is static and shared, so it is set before either client exists; Google Play
		// signature checks read it.
		BaseInAppPurchaseClient.setMarketPublicKey(publicKey);
		// Any other name falls back to Google Play.
		if (Config.EAPPSTORE_BUILD.getValue(appstore) == Config.EAPPSTORE_BUILD.AMAZON) {
			return new AmazonInAppPurchaseClient(activity, handler);
		}
		return new GooglePlayPurchaseClient(activity, handler);
	}
}
