// Stands in for Amazon In-App Purchasing v1 PurchasingManager: a store that answers every purchase unpaid.
package com.amazon.inapp.purchasing;

import android.os.Handler;
import android.os.Looper;

public final class PurchasingManager {
	private static final Handler handler = new Handler(Looper.getMainLooper());
	private static BasePurchasingObserver observer;
	private static int requestCount;
	private static boolean payNextPurchase;

	public static void registerObserver(final BasePurchasingObserver purchasingObserver) {
		observer = purchasingObserver;
		handler.post(new Runnable() {
			public void run() {
				purchasingObserver.onSdkAvailable(false);
			}
		});
	}

	public static String initiateGetUserIdRequest() {
		final String requestId = String.valueOf(++requestCount);
		handler.post(new Runnable() {
			public void run() {
				observer.onGetUserIdResponse(new GetUserIdResponse(requestId));
			}
		});
		return requestId;
	}

	public static String initiatePurchaseRequest(String sku) {
		final String requestId = String.valueOf(++requestCount);
		// Every purchase fails unless payNextPurchaseForTest was called just before, unlike the
		// real store, which completes purchases the user pays for.
		final PurchaseResponse response = new PurchaseResponse(requestId, payNextPurchase
				? PurchaseResponse.PurchaseRequestStatus.SUCCESSFUL : PurchaseResponse.PurchaseRequestStatus.FAILED);
		payNextPurchase = false;
		handler.post(new Runnable() {
			public void run() {
				observer.onPurchaseResponse(response);
			}
		});
		return requestId;
	}

	/** Tests only: the next purchase request is answered paid. */
	public static void payNextPurchaseForTest() {
		payNextPurchase = true;
	}
}
