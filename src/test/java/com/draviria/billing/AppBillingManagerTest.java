package com.draviria.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContextWrapper;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Looper;

import com.amazon.inapp.purchasing.PurchasingManager;
import com.draviria.billing.amazon.AmazonInAppPurchaseClient;
import com.draviria.db.IGame;
import com.draviria.db.PlanPurchaseTransaction;
import com.j256.ormlite.android.AndroidConnectionSource;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.table.TableUtils;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The store's answers through the Amazon client: unpaid gives nothing, paid gives once, unprocessed purchases are given on resume. */
@RunWith(RobolectricTestRunner.class)
public class AppBillingManagerTest {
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

	static class Game extends ContextWrapper implements IGame {
		Game() {
			super(RuntimeEnvironment.getApplication());
		}

		public void getHelper(String dbType, Class askingClass) {
		}

		public void releaseHelper(String dbType, Class askingClass) {
		}

		public boolean retryNetworkConnection() {
			return true;
		}
	}

	@Test
	public void onlyPaidPurchasesGiveTheirItemsAndEachOnlyOnce() throws Exception {
		AndroidConnectionSource source = new AndroidConnectionSource(SQLiteDatabase.create(null));
		TableUtils.createTable(source, PlanPurchaseTransaction.class);
		Dao<PlanPurchaseTransaction, String> dao = DaoManager.createDao(source, PlanPurchaseTransaction.class);
		PlanPurchaseTransaction.initializeWithDao(dao);
		BaseInAppPurchaseClient.setIfLogTransactionsLocally(true);
		BaseInAppPurchaseClient.appBillingManager = manager;

		manager.requestPurchase("gold_1", "market,,,");
		assertEquals("[gold_1:BILLING_UNAVAILABLE]", failed.toString());

		manager.setInAppPurchaseClient(new AmazonInAppPurchaseClient(new Game(), new Handler(Looper.getMainLooper())));
		shadowOf(Looper.getMainLooper()).idle();
		manager.requestPurchase("gold_1", "market,,,");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("[gold_1:BILLING_UNAVAILABLE, gold_1:FAILED]", failed.toString());
		assertTrue(given.isEmpty());
		assertEquals(0, dao.countOf());

		PurchasingManager.payNextPurchaseForTest();
		manager.requestPurchase("gold_1", "market,,,");
		shadowOf(Looper.getMainLooper()).idle();
		manager.onActivityResume();
		assertEquals(1, given.size());
		assertTrue(given.get(0), given.get(0).startsWith("gold_1/") && given.get(0).endsWith("/market,,,"));
		assertTrue(dao.queryForAll().get(0).isProcessed);

		dao.create(new PlanPurchaseTransaction("left-1", "silver_1", "jam,,,", false, true, "amazon", "amazon", "amazon", 0, 0));
		manager.onActivityResume();
		manager.onActivityStart();
		assertEquals(2, given.size());
		assertEquals("silver_1/left-1/jam,,,", given.get(1));
		assertTrue(PlanPurchaseTransaction.getUnprocessedTransactions().isEmpty());
	}
}
