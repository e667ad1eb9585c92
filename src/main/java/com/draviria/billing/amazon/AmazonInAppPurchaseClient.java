package com.draviria.billing.amazon;

import android.content.Context;
import android.os.Handler;

import com.amazon.inapp.purchasing.PurchasingManager;
import com.draviria.billing.BaseInAppPurchaseClient;

/** Amazon In-App Purchasing: requests go through PurchasingManager, answers come to the AmazonPurchaseObserver. */
public class AmazonInAppPurchaseClient extends BaseInAppPurchaseClient {
	private final AmazonPurchaseObserver observer;
	private final Handler handler;

	public AmazonInAppPurchaseClient(Context context, Handler handler) {
		this.handler = handler;
		observer = new AmazonPurchaseObserver(context, handler);
		PurchasingManager.registerObserver(observer);
	}

	@Override
	public void requestPurchase(final String productId, final String developerPayload) {
		if (!observer.checkBillingSupported()) {
			appBillingManager.onPurchaseFailed(productId, null, "BILLING_UNAVAILABLE");
			return;
		}
		// On the observer's thread, so the maps are filled before the answer is read.
		handler.post(new Runnable() {
			public void run() {
				String requestId = PurchasingManager.initiatePurchaseRequest(productId);
				observer.requestIdProductIdMap.put(requestId, productId);
				observer.requestIdDevPayloadMap.put(requestId, developerPayload);
			}
		});
	}

	@Override
	public String getBillingApiVersionTag() {
		return "amazon_v1";
	}
}
