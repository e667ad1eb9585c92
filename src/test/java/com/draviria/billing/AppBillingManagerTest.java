/*
 * Checks purchase handling in BaseAppBillingManager. Without a purchase client, a request fails as
 * BILLING_UNAVAILABLE. With a GooglePlayPurchaseClient, a forged or cancelled activity result
 * gives nothing, while purchase data carrying a signature made with the market key gives its
 * items. Purchase transactions are logged to an ORMLite table in an in-memory SQLite database, so
 * the test can see that only the paid order is stored and marked processed.
 */
package com.draviria.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.draviria.billing.google.GooglePlayPurchaseClient;
import com.draviria.db.PlanPurchaseTransaction;
import com.j256.ormlite.android.AndroidConnectionSource;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.table.TableUtils;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Purchase checks: no store gives nothing; a Play store result gives the items only when the market key signed it. */
@RunWith(RobolectricTestRunner.class)
public class AppBillingManagerTest {
	/**
	 * Each given purchase is recorded as productId/orderId/payload and each failure as
	 * productId:reason.
	 */
	private final List<String> given = new ArrayList<String>(), failed = new ArrayList<String>();

	private final BaseAppBillingManager manager = new BaseAppBillingManager() {
		protected void givePurchasedItems(String productId, String orderId, String developerPayload, String packageName, String purchaseToken,
				String notificationId, long purchaseTime, long nonce) {
			given.add(productId + "/" + orderId + "/" + developerPayload);
		}

		public void onPurchaseFailed(String productId, String orderId, String reason) {
			failed.add(productId + ":" + reason);
		}
	};

	@Test
	public void onlyAStoreResultSignedWithTheMarketKeyGivesItsItems() throws Exception {
		// SQLiteDatabase.create(null) opens an in-memory database, and the DAO is handed to
		// PlanPurchaseTransaction before any purchase is logged.
		AndroidConnectionSource source = new AndroidConnectionSource(SQLiteDatabase.create(null));
		TableUtils.createTable(source, PlanPurchaseTransaction.class);
		Dao<PlanPurchaseTransaction, String> dao = DaoManager.createDao(source, PlanPurchaseTransaction.class);
		PlanPurchaseTransaction.initializeWithDao(dao);
		BaseInAppPurchaseClient.setIfLogTransactionsLocally(true);
		BaseInAppPurchaseClient.appBillingManager = manager;

		manager.requestPurchase("gold_10", "market,,,");
		assertEquals("[gold_10:BILLING_UNAVAILABLE]", failed.toString());

		KeyPair keys = KeyPairGenerator.getInstance("RSA").generateKeyPair();
		manager.setInAppPurchaseClient(new GooglePlayPurchaseClient(Robolectric.buildActivity(Activity.class).get(), new Handler(Looper.getMainLooper())));
		// The public key is set as its X.509 encoded bytes in Base64, the form that getEncoded
		// gives for an RSA key.
		BaseInAppPurchaseClient.setMarketPublicKey(Base64.encodeToString(keys.getPublic().getEncoded(), Base64.DEFAULT));
		String data = "{\"orderId\":\"o-1\",\"productId\":\"gold_10\",\"developerPayload\":\"market,,,\",\"packageName\":\"p\",\"purchaseToken\":\"t\",\"purchaseTime\":5}";
		// SHA1withRSA signs the UTF-8 bytes of the exact data string, so changing any character
		// breaks the match.
		Signature signer = Signature.getInstance("SHA1withRSA");
		signer.initSign(keys.getPrivate());
		signer.update(data.getBytes("UTF-8"));
		String signature = Base64.encodeToString(signer.sign(), Base64.DEFAULT);

		// The signature is the same, but gold_10 is changed to gold_120 in the data, so
		// verification fails.
		Intent forged = new Intent().putExtra("INAPP_PURCHASE_DATA", data.replace("gold_10", "gold_120")).putExtra("INAPP_DATA_SIGNATURE", signature);
		assertTrue(manager.handleActivityResult(GooglePlayPurchaseClient.PURCHASE_REQUEST_CODE, Activity.RESULT_OK, forged));
		assertTrue(manager.handleActivityResult(GooglePlayPurchaseClient.PURCHASE_REQUEST_CODE, Activity.RESULT_CANCELED, null));
		// The three failures are the unavailable billing, the forged result and the cancelled one;
		// nothing is given and nothing is logged.
		assertEquals(3, failed.size());
		assertTrue(given.isEmpty());
		assertEquals(0, dao.countOf());

		Intent paid = new Intent().putExtra("INAPP_PURCHASE_DATA", data).putExtra("INAPP_DATA_SIGNATURE", signature);
		assertTrue(manager.handleActivityResult(GooglePlayPurchaseClient.PURCHASE_REQUEST_CODE, Activity.RESULT_OK, paid));
		assertEquals("[gold_10/o-1/market,,,]", given.toString());
		assertTrue(dao.queryForId("o-1").isProcessed);
	}
}
