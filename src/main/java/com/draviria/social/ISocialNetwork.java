/*
 * A social network that gives a sign-in and posting handler for an activity, and is released
 * through onDispose.
 */
package com.draviria.social;

import android.app.Activity;

public interface ISocialNetwork {
	INativeSocialHandler getNativeSocialHandler(Activity activity);
	void onDispose();
}
