package com.draviria.games.common;

import android.app.Activity;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.plus.PlusClient;

/** Google+ through the Play services plus client; a +1 needs the player signed in, so it connects the client. */
public class GoogleSocialHandler {
	public static PlusClient mPlusClient;
	public static ConnectionResult mConnectionResult;

	public GoogleSocialHandler(Activity activity) {
		mPlusClient = new PlusClient();
	}

	public void plusOne() {
		mPlusClient.connect();
	}

	public void onDestroy() {
		if (mPlusClient != null) {
			mPlusClient.disconnect();
		}
		mPlusClient = null;
		mConnectionResult = null;
	}
}
