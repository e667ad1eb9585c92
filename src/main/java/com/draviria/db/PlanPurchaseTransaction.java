/*
 * ORMLite row for a store purchase, keyed by order id, with static helpers that share one Dao:
 * create if new, list the unprocessed ones, and mark one processed. SQL errors are rethrown
 * unchecked.
 */
package com.draviria.db;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/** A purchase the store answered paid, kept until the plan's items have been given (processed). */
@DatabaseTable(tableName = "plan_purchase_transactions")
public class PlanPurchaseTransaction {
	/**
	 * Set by initializeWithDao; creating and marking need it, while the unprocessed list is just
	 * empty without it.
	 */
	private static Dao<PlanPurchaseTransaction, String> dao;

	@DatabaseField(id = true, columnName = "order_id")
	public String orderId;
	@DatabaseField(columnName = "product_id")
	public String productId;
	@DatabaseField(columnName = "developer_payload")
	public String developerPayload;
	@DatabaseField(columnName = "is_processed")
	public boolean isProcessed;
	@DatabaseField(columnName = "is_consumed")
	public boolean isConsumed;
	@DatabaseField(columnName = "package_name")
	public String packageName;
	@DatabaseField(columnName = "purchase_token")
	public String purchaseToken;
	@DatabaseField(columnName = "notification_id")
	public String notificationId;
	@DatabaseField(columnName = "purchase_time")
	public long purchaseTime;
	@DatabaseField(columnName = "nonce")
	public long nonce;

	/**
	 * ORMLite builds rows through the no-argument constructor.
	 */
	public PlanPurchaseTransaction() {
	}

	/**
	 * Field order matches the tab-separated lines of TransactionPreferences, which builds rows
	 * through this constructor.
	 */
	public PlanPurchaseTransaction(String orderId, String productId, String developerPayload, boolean isProcessed, boolean isConsumed,
			String packageName, String purchaseToken, String notificationId, long purchaseTime, long nonce) {
		this.orderId = orderId;
		this.productId = productId;
		this.developerPayload = developerPayload;
		this.isProcessed = isProcessed;
		this.isConsumed = isConsumed;
		this.packageName = packageName;
		this.purchaseToken = purchaseToken;
		this.notificationId = notificationId;
		this.purchaseTime = purchaseTime;
		this.nonce = nonce;
	}

	public static void initializeWithDao(Dao<PlanPurchaseTransaction, String> transactionDao) {
		dao = transactionDao;
	}

	public static void createNewTransactionOrderIfNotExists(PlanPurchaseTransaction transaction) {
		try {
			// An existing row with this order id is left as is, processed flag included.
			dao.createIfNotExists(transaction);
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}

	public static List<PlanPurchaseTransaction> getUnprocessedTransactions() {
		if (dao == null) {
			return new ArrayList<PlanPurchaseTransaction>();
		}
		try {
			// Matches the column name, not the field name.
			return dao.queryForEq("is_processed", false);
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}

	public static void setProcessed(String orderId) {
		try {
			PlanPurchaseTransaction transaction = dao.queryForId(orderId);
			// An unknown order id is ignored.
			if (transaction != null) {
				transaction.isProcessed = true;
				// Saves the whole row with the flag set.
				dao.update(transaction);
			}
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}
}
