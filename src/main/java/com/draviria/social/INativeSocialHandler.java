package com.draviria.social;

import android.content.Intent;

import com.draviria.social.data.PublishData;
import com.draviria.social.data.SocialUser;

/** The sign-in and posting of one social network on the device. */
public interface INativeSocialHandler {
	void login(SocialNetworkResponseListener<SocialUser> listener);
	boolean isLoggedIn();
	void publish(PublishData data, SocialNetworkEmptyResponseListener listener);
	void onResume();
	void onActivityResult(int requestCode, int resultCode, Intent data);
}
