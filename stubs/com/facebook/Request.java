// Stands in for the Facebook SDK request: nothing is sent, each request answers with an error.
package com.facebook;

import com.facebook.model.GraphUser;

public class Request {
	public interface Callback {
		void onCompleted(Response response);
	}

	public interface GraphUserCallback {
		void onCompleted(GraphUser user, Response response);
	}

	private final Callback callback;

	private Request(Callback callback) {
		this.callback = callback;
	}

	public static Request newMeRequest(Session session, final GraphUserCallback callback) {
		return new Request(new Callback() {
			public void onCompleted(Response response) {
				callback.onCompleted(null, response);
			}
		});
	}

	public static Request newStatusUpdateRequest(Session session, String message, Callback callback) {
		return new Request(callback);
	}

	/**
	 * Calls back before returning, on the calling thread, unlike the SDK's background request.
	 */
	public void executeAsync() {
		callback.onCompleted(new Response());
	}
}
