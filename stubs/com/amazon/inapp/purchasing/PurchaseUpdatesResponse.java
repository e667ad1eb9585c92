// Stands in for Amazon In-App Purchasing v1 PurchaseUpdatesResponse: the stand-in store never sends one.
package com.amazon.inapp.purchasing;

public abstract class PurchaseUpdatesResponse {
	public abstract String getRequestId();

	public abstract Object getPurchaseUpdatesRequestStatus();
}
