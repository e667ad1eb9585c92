/*
 * Wraps each network's native social handler and the game server's neighbour-helper call. Every
 * request first adds the shared waiting popup. Every answer, success or error, is posted to the
 * game thread through onGameThread, which stashes that popup before running the caller's code.
 * initialize must set the popup beforehand, or no waiting popup is shown.
 */
package com.draviria.animaltown.social;

import com.badlogic.gdx.Gdx;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.social.SocialNetworkRequestWaitingPopup;
import com.draviria.animaltown.user.User;
import com.draviria.backend.GameResponse;
import com.draviria.backend.ServerAction;
import com.draviria.social.INativeSocialHandler;
import com.draviria.social.KiwiNetwork;
import com.draviria.social.SocialNetworkEmptyResponseListener;
import com.draviria.social.SocialNetworkResponseListener;
import com.draviria.social.SocialNetworkSource;
import com.draviria.social.data.PendingSocialNbrHelper;
import com.draviria.social.data.PublishData;
import com.draviria.social.data.SocialNeighbor;
import com.draviria.social.data.SocialUser;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The game's access to the social networks: sign-in, posts and answers to neighbours. While a
 * request runs the waiting popup is shown; answers reach their listeners on the game thread.
 */
public class SocialNetwork {
	/** Preference key prefix of the day (yyyyMMdd) a gift last went to a neighbour, followed by the neighbour's user id. */
	public static final String GIFT_SENT_DAY_KEY = "social_gift_sent_day_";
	private static SocialNetworkRequestWaitingPopup waitingPopup;

	public static void initialize(SocialNetworkRequestWaitingPopup requestWaitingPopup) {
		waitingPopup = requestWaitingPopup;
	}

	private static INativeSocialHandler getHandler(SocialNetworkName network) {
		// The network's enum name must match a SocialNetworkSource constant, or valueOf throws an
		// IllegalArgumentException.
		return KiwiGame.deviceApp.getSocialHandler(SocialNetworkSource.valueOf(network.name()).getSocialNetwork());
	}

	public static boolean isLoggedIn(SocialNetworkName network) {
		return getHandler(network).isLoggedIn();
	}

	public static void login(final SocialNetworkName network, final SocialNetworkResponseListener<SocialUser> listener) {
		// The waiting popup is added before the handler is called and is removed only when an
		// answer arrives.
		showWaiting();
		getHandler(network).login(new SocialNetworkResponseListener<SocialUser>() {
			@Override
			public void onSuccess(final SocialUser user) {
				onGameThread(new Runnable() {
					@Override
					public void run() {
						// The profile name is stored before the caller's listener runs, so the
						// listener already sees it in User.socialProfiles.
						User.socialProfiles.put(network, user.name);
						listener.onSuccess(user);
					}
				});
			}

			@Override
			public void onError() {
				onGameThread(new Runnable() {
					@Override
					public void run() {
						listener.onError();
					}
				});
			}
		});
	}

	public static void publish(SocialNetworkName network, final SocialNetworkEmptyResponseListener listener, PublishData data) {
		showWaiting();
		getHandler(network).publish(data, new SocialNetworkEmptyResponseListener() {
			@Override
			public void onSuccess(final Boolean response) {
				onGameThread(new Runnable() {
					@Override
					public void run() {
						listener.onSuccess(response);
					}
				});
			}

			@Override
			public void onError() {
				onGameThread(new Runnable() {
					@Override
					public void run() {
						listener.onError();
					}
				});
			}
		});
	}

	/**
	 * Answers a neighbour's help for an asset through the game server; accepted, the help is
	 * marked so, and it may give back a quantity of help.
	 */
	public static void respondToRequest(final PendingSocialNbrHelper request, final SocialNetworkEmptyResponseListener listener,
			final boolean accept, int returnQuantity, boolean showWaiting) {
		if (showWaiting) {
			showWaiting();
		}
		// The values are joined as they are: request 12 for asset "house", quantity 3, accepted
		// with nothing returned, gives
		// "request_id=12&asset_id=house&quantity=3&accept=1&return_quantity=0".
		String query = "request_id=" + request.id + "&asset_id=" + request.asset_id + "&quantity=" + request.quantity
				+ "&accept=" + (accept ? 1 : 0) + "&return_quantity=" + returnQuantity;
		new KiwiNetwork.KiwiNetworkRequestHandler().request(ServerAction.SOCIAL_NBR_HELPER_ACCEPT, query,
				new SocialNetworkResponseListener<GameResponse>() {
					@Override
					public void onSuccess(GameResponse response) {
						onGameThread(new Runnable() {
							@Override
							public void run() {
								// Only an accepted request changes local state. One sent from a
								// request first credits its quantity of the neighbour helper
								// collectable, and every accepted request is then marked ACCEPTED.
								if (accept) {
									if (request.getStatus() == PendingSocialNbrHelper.PendingSocialNbrHelperStatus.HELPERSENTFROMREQUEST) {
										User.addCollectableCount(AssetHelper.getCollectableById(Config.SOCIAL_NEIGHBOR_HELPER_COLLECTABLE), request.quantity, null, null);
									}
									request.status = PendingSocialNbrHelper.PendingSocialNbrHelperStatus.ACCEPTED.name();
								}
								// Unlike login and publish, this call allows a null listener.
								if (listener != null) {
									listener.onSuccess(true);
								}
							}
						});
					}

					@Override
					public void onError() {
						onGameThread(new Runnable() {
							@Override
							public void run() {
								if (listener != null) {
									listener.onError();
								}
							}
						});
					}
				});
	}

	/** A neighbour (not a default one) gets one gift a day. */
	public static boolean canGift(Object target) {
		SocialNeighbor neighbor = (SocialNeighbor) target;
		// The day stamp uses the device's default time zone.
		String today = new SimpleDateFormat("yyyyMMdd", Locale.ENGLISH).format(new Date());
		// For a neighbour with user id "abc" the key is "social_gift_sent_day_abc". The "" default
		// never equals a day stamp, so a neighbour with no stored day can be gifted. A target that
		// is not a SocialNeighbor makes the cast throw a ClassCastException.
		return !neighbor.isDefaultNeighbor && !today.equals(User.getPreference(GIFT_SENT_DAY_KEY + neighbor.userId, ""));
	}

	private static void showWaiting() {
		if (waitingPopup != null) {
			PopupGroup.addPopUp(waitingPopup);
		}
	}

	private static void onGameThread(final Runnable runnable) {
		Gdx.app.postRunnable(new Runnable() {
			@Override
			public void run() {
				// The waiting popup is stashed before the caller's code runs, even when that
				// request was made without showing it.
				if (waitingPopup != null) {
					waitingPopup.stash(false);
				}
				runnable.run();
			}
		});
	}
}
