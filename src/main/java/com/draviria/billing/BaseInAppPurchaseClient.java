/*
 * Shared state for every store client: the billing manager to report to, the market key, and where
 * paid purchases are logged. When local logging is on, logTransaction writes to the database.
 * Otherwise it appends a line to TransactionPreferences, which BaseAppBillingManager later reads
 * back and trims by order id.
 */
package com.draviria.billing;

import android.content.Intent;

import com.draviria.db.PlanPurchaseTransaction;
import com.draviria.util.Utilities;

import java.util.ArrayList;
import java.util.List;

/** A store's purchase flow. A purchase the store answers paid is logged (locally or in the preferences) before its items are given. */
public abstract class BaseInAppPurchaseClient {
	public static BaseAppBillingManager appBillingManager;
	public static boolean TO_FALLBACK_ON_OLD_GOOGLE_IAP_V2_API = false;
	protected static String marketPublicKey;
	/**
	 * Read on every log and every lookup; switching it leaves earlier purchases in the other
	 * store.
	 */
	private static boolean logTransactionsLocally;
	private static final TransactionPreferences preferences = new TransactionPreferences();

	public static void setMarketPublicKey(String key) {
		marketPublicKey = key;
	}

	public static void setIfLogTransactionsLocally(boolean local) {
		logTransactionsLocally = local;
	}

	public static boolean checkIfLogTransactionsLocally() {
		return logTransactionsLocally;
	}

	public static TransactionPreferences getPreferences() {
		return preferences;
	}

	public abstract void requestPurchase(String productId, String developerPayload);

	public abstract String getBillingApiVersionTag();

	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}

	public void onDestroy() {
	}

	protected static void logTransaction(PlanPurchaseTransaction t) {
		if (logTransactionsLocally) {
			// Creates only if the order id is new, so logging the same purchase again keeps the
			// first row and its processed flag.
			PlanPurchaseTransaction.createNewTransactionOrderIfNotExists(t);
		} else {
			preferences.addUnprocessedTransaction(t.orderId, t.productId, t.developerPayload, t.isProcessed, t.isConsumed, t.packageName,
					t.purchaseToken, t.notificationId, t.purchaseTime, t.nonce);
		}
	}

	/** Unprocessed purchases kept in the preferences, one a line, fields tab-separated. */
	public static class TransactionPreferences {
		private static final String KEY = "unprocessed_iap_transactions";

		public synchronized void addUnprocessedTransaction(String orderId, String productId, String developerPayload, boolean isProcessed,
				boolean isConsumed, String packageName, String purchaseToken, String notificationId, long purchaseTime, long nonce) {
			// Ten tab-separated fields per line; a null field is stored as the text null.
			String line = orderId + "\t" + productId + "\t" + developerPayload + "\t" + isProcessed + "\t" + isConsumed + "\t" + packageName
					+ "\t" + purchaseToken + "\t" + notificationId + "\t" + purchaseTime + "\t" + nonce + "\n";
			Utilities.preferences.put(KEY, Utilities.preferences.getString(KEY, "") + line);
		}

		public synchronized List<PlanPurchaseTransaction> getUnprocessedTransactions() {
			List<PlanPurchaseTransaction> transactions = new ArrayList<PlanPurchaseTransaction>();
			if (Utilities.preferences != null) {
				for (String line : Utilities.preferences.getString(KEY, "").split("\n")) {
					// The -1 limit keeps trailing empty fields, so a line with an empty last field
					// still has 10. Anything else is skipped, such as the lone empty string that
					// an empty key splits into.
					String[] f = line.split("\t", -1);
					if (f.length == 10) {
						transactions.add(new PlanPurchaseTransaction(f[0], f[1], f[2], Boolean.parseBoolean(f[3]), Boolean.parseBoolean(f[4]), f[5],
								f[6], f[7], Long.parseLong(f[8]), Long.parseLong(f[9])));
					}
				}
			}
			return transactions;
		}

		public synchronized void removeTransaction(String orderId) {
			StringBuilder kept = new StringBuilder();
			for (String line : Utilities.preferences.getString(KEY, "").split("\n")) {
				// Matching on the id plus a tab keeps order A1 from removing A12; blank lines are
				// dropped as the text is rebuilt.
				if (line.length() > 0 && !line.startsWith(orderId + "\t")) {
					kept.append(line).append('\n');
				}
			}
			Utilities.preferences.put(KEY, kept.toString());
		}
	}
}
