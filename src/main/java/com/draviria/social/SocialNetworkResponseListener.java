/*
 * Callback for an asynchronous social request: onSuccess with the result, or onError.
 */
package com.draviria.social;

public interface SocialNetworkResponseListener<T> {
	void onSuccess(T response);
	void onError();
}
