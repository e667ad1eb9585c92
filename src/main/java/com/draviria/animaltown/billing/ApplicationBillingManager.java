/*
 * Bridges store purchase callbacks to the game: each callback logs the purchase event, then posts
 * its work to the libGDX render thread, where a paid purchase goes to Plan.onPlanPurchaseSuccess
 * and a failure is sent to the server as PURCHASE_PLAN_FAILURE.
 */
package com.draviria.animaltown.billing;

import com.badlogic.gdx.Gdx;
import com.draviria.animaltown.EventLogger;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.Plan;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.backend.ServerAction;
import com.draviria.billing.BaseAppBillingManager;

/**
 * The game's side of a purchase: the plan's items are credited on the game thread once the store
 * answered paid; a failed purchase is reported to the server.
 */
public class ApplicationBillingManager extends BaseAppBillingManager {
	private static ApplicationBillingManager instance;

	/**
	 * Synchronized, so threads calling at the same time on first use all get one instance.
	 */
	public static synchronized ApplicationBillingManager getInstance() {
		if (instance == null) {
			instance = new ApplicationBillingManager();
		}
		return instance;
	}

	@Override
	protected void givePurchasedItems(final String productId, final String orderId, final String developerPayload,
			final String packageName, final String purchaseToken, final String notificationId, final long purchaseTime, final long nonce) {
		EventLogger.PURCHASE.info("Purchase paid: " + productId + ", order " + orderId);
		// Posted so the plan and user state are changed on the render thread on a later frame, not
		// on the callback's thread.
		Gdx.app.postRunnable(new Runnable() {
			@Override
			public void run() {
				Plan.onPlanPurchaseSuccess(orderId, productId, developerPayload, packageName, purchaseToken, notificationId, purchaseTime, nonce);
			}
		});
	}

	@Override
	public void onPurchaseFailed(final String productId, final String orderId, final String reason) {
		EventLogger.PURCHASE.info("Purchase failed: " + productId + ", order " + orderId + ": " + reason);
		Gdx.app.postRunnable(new Runnable() {
			@Override
			public void run() {
				// A null or unknown product sends nothing; the reason goes as payload1, with the
				// other payloads empty and no resource change.
				Plan plan = productId == null ? null : AssetHelper.getPlansWithProductId(productId);
				if (plan != null) {
					ServerApi.takeAction(ServerAction.PURCHASE_PLAN_FAILURE, plan, orderId, reason, "", "", "", null, true);
				}
			}
		});
	}
}
