/*
 * Callbacks that report paid resources, in-app purchases and a payer flag for tracking.
 */
package com.draviria.adnetwork;

public interface IAnalyticsTracker {
	void trackTapjoyTransaction(String resource, int costInCents);
	void trackPayerFlag();
	void trackInappPurchase(String orderId, String planName, String sku, double cost);
}
