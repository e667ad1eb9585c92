// Stands in for Amazon In-App Purchasing v1 GetUserIdResponse: the stand-in store knows no user.
package com.amazon.inapp.purchasing;

public class GetUserIdResponse {
	public enum GetUserIdRequestStatus { FAILED }

	private final String requestId;

	GetUserIdResponse(String requestId) {
		this.requestId = requestId;
	}

	public String getRequestId() {
		return requestId;
	}

	public GetUserIdRequestStatus getUserIdRequestStatus() {
		return GetUserIdRequestStatus.FAILED;
	}
}
