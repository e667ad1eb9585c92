// Stands in for Amazon In-App Purchasing v1 ItemDataResponse: the stand-in store never sends one.
package com.amazon.inapp.purchasing;

public abstract class ItemDataResponse {
	public abstract String getRequestId();

	public abstract Object getItemDataRequestStatus();
}
