// Stands in for the Facebook SDK session: sign-in is not available, a session never opens.
package com.facebook;

import android.app.Activity;
import android.content.Intent;

public class Session {
	private static Session active;

	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	/**
	 * Invokes the callback synchronously before returning; the SDK reports session state changes
	 * later.
	 */
	public static Session openActiveSession(Activity activity, boolean allowLoginUI, StatusCallback callback) {
		active = new Session();
		callback.call(active, SessionState.CLOSED_LOGIN_FAILED, new UnsupportedOperationException("Facebook sign-in is not available"));
		return active;
	}

	public static Session getActiveSession() {
		return active;
	}

	public boolean isOpened() {
		return false;
	}

	public boolean isClosed() {
		return true;
	}

	public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		return false;
	}
}
