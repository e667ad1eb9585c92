package com.draviria.social;

import android.app.Activity;
import android.content.Intent;

import com.cedarsoftware.util.io.android.JsonReader;
import com.draviria.Log.Log;
import com.draviria.animaltown.backend.ServerConfig;
import com.draviria.backend.GameResponse;
import com.draviria.backend.ServerAction;
import com.draviria.social.data.PublishData;
import com.draviria.social.data.SocialUser;
import com.draviria.util.Utilities;

/**
 * The game's own network: the player's profile and neighbours live on the game server, so sign-in
 * registers the player there and every social request (the paths of the SOCIAL_ ServerActions)
 * goes to it.
 */
public class KiwiNetwork implements ISocialNetwork {
	private SocialUser user;

	/** Sends one social request to the game server on its own thread and hands the answer to the listener. */
	public static class KiwiNetworkRequestHandler {
		public void request(final ServerAction action, final String query, final SocialNetworkResponseListener<GameResponse> listener) {
			new Thread(new Runnable() {
				public void run() {
					try {
						String url = ServerConfig.SERVER_BASE_URL + action.path + "user_id=" + Utilities.userId + (query.length() > 0 ? "&" + query : "");
						Object answer = JsonReader.toJava(Utilities.httpRequest(url, null), false);
						if (answer instanceof GameResponse) {
							((GameResponse) answer).action = action;
							listener.onSuccess((GameResponse) answer);
							return;
						}
					} catch (Exception e) {
						Log.e("KiwiNetwork", action + " failed", e);
					}
					listener.onError();
				}
			}).start();
		}
	}

	private final INativeSocialHandler handler = new INativeSocialHandler() {
		public void login(final SocialNetworkResponseListener<SocialUser> listener) {
			new KiwiNetworkRequestHandler().request(ServerAction.SOCIAL_REGISTER_USER, "network_source=" + SocialNetworkSource.KIWI,
					new SocialNetworkResponseListener<GameResponse>() {
						public void onSuccess(GameResponse response) {
							if (response.jsonObject instanceof SocialUser) {
								user = (SocialUser) response.jsonObject;
								listener.onSuccess(user);
							} else {
								listener.onError();
							}
						}

						public void onError() {
							listener.onError();
						}
					});
		}

		public boolean isLoggedIn() {
			return user != null;
		}

		/** The network has no feed to post to. */
		public void publish(PublishData data, SocialNetworkEmptyResponseListener listener) {
			listener.onError();
		}

		public void onResume() {
		}

		public void onActivityResult(int requestCode, int resultCode, Intent data) {
		}
	};

	@Override
	public INativeSocialHandler getNativeSocialHandler(Activity activity) {
		return handler;
	}

	@Override
	public void onDispose() {
		user = null;
	}
}
