/*
 * Receives Amazon in-app purchasing callbacks and passes purchase results to the app's billing
 * layer. When the SDK reports it is available, the observer records whether billing is supported
 * and asks for the user id, whose reply is only logged. Item data and purchase update replies are
 * also only logged. A purchase reply is matched to a product id and developer payload through two
 * maps keyed by request id, which other code must fill before the reply arrives. A successful
 * purchase is stored first, then the billing manager is told; a failed one is reported with its
 * status text.
 */
package com.draviria.billing.amazon;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.amazon.inapp.purchasing.BasePurchasingObserver;
import com.amazon.inapp.purchasing.GetUserIdResponse;
import com.amazon.inapp.purchasing.ItemDataResponse;
import com.amazon.inapp.purchasing.PurchaseResponse;
import com.amazon.inapp.purchasing.PurchaseUpdatesResponse;
import com.amazon.inapp.purchasing.PurchasingManager;
import com.draviria.billing.BaseInAppPurchaseClient;
import com.draviria.db.IGame;
import com.draviria.db.PlanPurchaseTransaction;

import java.util.HashMap;
import java.util.Map;

public class AmazonPurchaseObserver extends BasePurchasingObserver {
	private static final String TAG = "Amazon-IAP";
	boolean isBillingSupported;
	/**
	 * Maps a request id to its product id and is read in onPurchaseResponse; with no entry, get
	 * returns null and that null is passed on as the product id.
	 */
	public Map<String, String> requestIdProductIdMap;
	/**
	 * Maps a request id to its developer payload; it is read the same way and likewise gives null
	 * when no entry exists.
	 */
	public Map<String, String> requestIdDevPayloadMap;
	/**
	 * Kept so a successful purchase can cast it to IGame for database access; a context that is
	 * not an IGame throws ClassCastException there.
	 */
	Context ctx;

	public AmazonPurchaseObserver(Context context, Handler handler) {
		super(context);
		ctx = context;
		isBillingSupported = false;
		requestIdProductIdMap = new HashMap<String, String>();
		requestIdDevPayloadMap = new HashMap<String, String>();
	}

	/**
	 * Returns false until onSdkAvailable has run and set the flag.
	 */
	public boolean checkBillingSupported() {
		return isBillingSupported;
	}

	@Override
	public void onSdkAvailable(boolean isSandboxMode) {
		Log.v(TAG, "\n onSdkAvailable recieved response - isSandboxMode = "+ isSandboxMode);
		// billing is only treated as supported outside sandbox mode
		isBillingSupported = !isSandboxMode;
		// The user id reply arrives later in onGetUserIdResponse.
		PurchasingManager.initiateGetUserIdRequest();
	}

	@Override
	public void onGetUserIdResponse(GetUserIdResponse getUserIdResponse) {
		Log.v(TAG, "onGetUserIdResponse recieved: Response -" + getUserIdResponse);
		Log.v(TAG,"RequestId:" + getUserIdResponse.getRequestId());
		Log.v(TAG,"IdRequestStatus:"+ String.valueOf(getUserIdResponse.getUserIdRequestStatus()));
	}

	@Override
	public void onItemDataResponse(ItemDataResponse itemDataResponse) {
		Log.v(TAG, "onItemDataResponse recieved");
		Log.v(TAG, "ItemDataRequestStatus"+ String.valueOf(itemDataResponse.getItemDataRequestStatus()));
		Log.v(TAG, "ItemDataRequestId" + itemDataResponse.getRequestId());
	}

	@Override
	public void onPurchaseResponse(PurchaseResponse purchaseResponse) {
		Log.v(TAG, "onPurchaseResponse recieved");
		Log.v(TAG, "PurchaseRequestStatus:"+ String.valueOf(purchaseResponse.getPurchaseRequestStatus()));
		String orderId = purchaseResponse.getRequestId();
		String productId, developerPayload;
		// The request id doubles as the order id; a null or empty id drops the reply with no
		// success or failure callback.
		if (orderId != null && !orderId.isEmpty()) {
			productId = requestIdProductIdMap.get(orderId);
			developerPayload = requestIdDevPayloadMap.get(orderId);
			if (purchaseResponse.getPurchaseRequestStatus() == PurchaseResponse.PurchaseRequestStatus.SUCCESSFUL) {
				// The purchase is stored before the manager is notified, so it is recorded even
				// when no manager is set.
				if (BaseInAppPurchaseClient.checkIfLogTransactionsLocally()) {
					PlanPurchaseTransaction planPurchaseTransaction = new PlanPurchaseTransaction(orderId,productId, developerPayload, false, true, "amazon",
									"amazon", "amazon",	-1000L, -1000L);
					IGame game = (IGame) ctx;
					// The helper is acquired before the insert and released after it.
					game.getHelper("USER_TABLES_DB", this.getClass());
					PlanPurchaseTransaction.createNewTransactionOrderIfNotExists(planPurchaseTransaction);
					game.releaseHelper("USER_TABLES_DB", this.getClass());
				} else {
					BaseInAppPurchaseClient.getPreferences().addUnprocessedTransaction(orderId, productId,developerPayload, false, true, "amazon", "amazon",
									"amazon", -1000L, -1000L);
				}
				if (BaseInAppPurchaseClient.appBillingManager != null) {
					BaseInAppPurchaseClient.appBillingManager.onPurchaseSuccessful(
							productId, orderId, developerPayload,
							"amazon", "amazon", "amazon",
							-1000L,
							-1000L);
				}
			} else {
				// Any status other than SUCCESSFUL ends here, and its toString text is passed as
				// the failure reason.
				if (BaseInAppPurchaseClient.appBillingManager != null) {
					BaseInAppPurchaseClient.appBillingManager.onPurchaseFailed(
							productId,
							orderId,
							purchaseResponse.getPurchaseRequestStatus().toString());
				}

			}
		}
	}

	@Override
	public void onPurchaseUpdatesResponse(PurchaseUpdatesResponse purchaseUpdatesResponse) {
		// Purchase updates are only logged, and no purchase state changes here.
		Log.v(TAG, "onPurchaseUpdatesRecived recieved: Response -" + purchaseUpdatesResponse);
		Log.v(TAG, "PurchaseUpdatesRequestStatus:" + String.valueOf(purchaseUpdatesResponse.getPurchaseUpdatesRequestStatus()));
		Log.v(TAG, "RequestID:" + purchaseUpdatesResponse.getRequestId());
	}
}
