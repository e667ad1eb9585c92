/*
 * Signs the player in to Facebook and posts status updates through the SDK's active session.
 * getNativeSocialHandler keeps one Handler bound to the current activity and builds a new one when
 * the activity changes. The activity must pass its results to onActivityResult so the sign-in flow
 * can finish. Results go back to the given listeners from the SDK callbacks.
 */
package com.draviria.social;

import android.app.Activity;
import android.content.Intent;

import com.draviria.social.data.PublishData;
import com.draviria.social.data.SocialUser;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.model.GraphUser;

/** Facebook: sign-in and posts to the player's feed through the Facebook SDK session. */
public class FacebookNetwork implements ISocialNetwork {
	private Handler handler;

	private static class Handler implements INativeSocialHandler {
		private final Activity activity;

		Handler(Activity activity) {
			this.activity = activity;
		}

		public void login(final SocialNetworkResponseListener<SocialUser> listener) {
			Session.openActiveSession(activity, true, new Session.StatusCallback() {
				public void call(Session session, SessionState state, Exception exception) {
					// The callback can fire once per state change: opened asks the Graph API for
					// the user, closed or an exception reports an error, and in-between states are
					// ignored.
					if (session.isOpened()) {
						Request.newMeRequest(session, new Request.GraphUserCallback() {
							public void onCompleted(GraphUser user, Response response) {
								if (user != null) {
									// The user's id and name are taken from the /me response and
									// tagged with the FACEBOOK source name.
									listener.onSuccess(new SocialUser(user.getId(), user.getName(), SocialNetworkSource.FACEBOOK.name()));
								} else {
									listener.onError();
								}
							}
						}).executeAsync();
					} else if (exception != null || session.isClosed()) {
						listener.onError();
					}
				}
			});
		}

		public boolean isLoggedIn() {
			Session session = Session.getActiveSession();
			return session != null && session.isOpened();
		}

		public void publish(PublishData data, final SocialNetworkEmptyResponseListener listener) {
			// A post needs an open session; without one the listener gets onError and no request
			// is sent.
			if (!isLoggedIn()) {
				listener.onError();
				return;
			}
			Request.newStatusUpdateRequest(Session.getActiveSession(), data.messsage, new Request.Callback() {
				public void onCompleted(Response response) {
					if (response.getError() == null) {
						listener.onSuccess(true);
					} else {
						listener.onError();
					}
				}
			}).executeAsync();
		}

		public void onResume() {
		}

		public void onActivityResult(int requestCode, int resultCode, Intent data) {
			Session session = Session.getActiveSession();
			if (session != null) {
				// Passes the result of the sign-in activity to the session so that it can open and
				// call the login callback.
				session.onActivityResult(activity, requestCode, resultCode, data);
			}
		}
	}

	@Override
	public INativeSocialHandler getNativeSocialHandler(Activity activity) {
		// A new handler is built when the activity changes, so the handler always uses the
		// activity it was last asked for.
		if (handler == null || handler.activity != activity) {
			handler = new Handler(activity);
		}
		return handler;
	}

	@Override
	public void onDispose() {
		// The next getNativeSocialHandler call builds a new handler.
		handler = null;
	}
}
