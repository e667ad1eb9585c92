/*
 * Holds the current store client and acts on its results. A successful purchase has its items
 * given through the subclass and is then marked done in whichever store the client-wide flag
 * selects, either the local database or the preferences. The same flag picks where leftover
 * purchases are read from, so both sides must agree. Marking comes after givePurchasedItems, so a
 * purchase whose giving throws stays unprocessed and is tried again on the next start or resume.
 */
package com.draviria.billing;

import android.content.Intent;

import com.draviria.db.PlanPurchaseTransaction;

/**
 * The game's side of the purchases: asks the store client for a purchase, and gives a purchase's
 * items (givePurchasedItems) only for purchases the store answered paid, once each: purchases left
 * unprocessed by an earlier run are given when a client is attached and on start and resume.
 */
public abstract class BaseAppBillingManager {
	/**
	 * Null until setInAppPurchaseClient and again after onActivityDestroy; every caller checks it.
	 */
	private BaseInAppPurchaseClient client;

	protected abstract void givePurchasedItems(String productId, String orderId, String developerPayload, String packageName,
			String purchaseToken, String notificationId, long purchaseTime, long nonce);

	public abstract void onPurchaseFailed(String productId, String orderId, String reason);

	public BaseInAppPurchaseClient getBaseInAppPurchaseClient() {
		return client;
	}

	public void setInAppPurchaseClient(BaseInAppPurchaseClient inAppPurchaseClient) {
		client = inAppPurchaseClient;
		processUnprocessedTransactions();
	}

	public void onActivityStart() {
		processUnprocessedTransactions();
	}

	public void onActivityResume() {
		processUnprocessedTransactions();
	}

	public void onActivityDestroy() {
		if (client != null) {
			client.onDestroy();
			client = null;
		}
	}

	/**
	 * Without a client it returns false, leaving the result unhandled.
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		return client != null && client.handleActivityResult(requestCode, resultCode, data);
	}

	public void requestPurchase(String productId, String developerPayload) {
		if (client == null) {
			onPurchaseFailed(productId, null, "BILLING_UNAVAILABLE");
		} else {
			client.requestPurchase(productId, developerPayload);
		}
	}

	public String getBillingApiVersionTag() {
		// Empty string when no client is attached.
		return client == null ? "" : client.getBillingApiVersionTag();
	}

	public synchronized void onPurchaseSuccessful(String productId, String orderId, String developerPayload, String packageName,
			String purchaseToken, String notificationId, long purchaseTime, long nonce) {
		givePurchasedItems(productId, orderId, developerPayload, packageName, purchaseToken, notificationId, purchaseTime, nonce);
		if (BaseInAppPurchaseClient.checkIfLogTransactionsLocally()) {
			PlanPurchaseTransaction.setProcessed(orderId);
		} else {
			BaseInAppPurchaseClient.getPreferences().removeTransaction(orderId);
		}
	}

	/**
	 * Synchronized like onPurchaseSuccessful, so a replay cannot interleave with a live purchase;
	 * the inner call reenters the same lock.
	 */
	private synchronized void processUnprocessedTransactions() {
		if (client == null) {
			return;
		}
		for (PlanPurchaseTransaction t : BaseInAppPurchaseClient.checkIfLogTransactionsLocally() ? PlanPurchaseTransaction
				.getUnprocessedTransactions() : BaseInAppPurchaseClient.getPreferences().getUnprocessedTransactions()) {
			onPurchaseSuccessful(t.productId, t.orderId, t.developerPayload, t.packageName, t.purchaseToken, t.notificationId, t.purchaseTime, t.nonce);
		}
	}
}
