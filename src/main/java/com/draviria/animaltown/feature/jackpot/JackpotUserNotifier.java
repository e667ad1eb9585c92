package com.draviria.animaltown.feature.jackpot;

import com.badlogic.gdx.Gdx;
import com.draviria.animaltown.EventLogger;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.JackpotPopup;
import com.draviria.animaltown.ui.popups.JackpotRewardPopup;
import com.draviria.backend.GameResponse;
import com.draviria.backend.GameServerNotifier;
import com.draviria.backend.ServerAction;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.TimerTask;

/**
 * Receives the player's jackpot result ({"data":[{"user_reward":"gold:500"}]} in the answer's
 * itemId) into JackpotUserInfo. The answer to a reward call, made once the draw is over, also
 * brings the drawn jackpot to JackpotNotifier, then shows the reward popup.
 */
public class JackpotUserNotifier implements GameServerNotifier {
	private static JackpotUserNotifier notifier;
	private boolean rewardCallPending;

	private JackpotUserNotifier() {
	}

	public static synchronized JackpotUserNotifier getInstance() {
		if (notifier == null) {
			notifier = new JackpotUserNotifier();
		}
		return notifier;
	}

	/** Asks the server for the player's result after the delay, while the jackpot is being drawn. */
	public static void doRewardCallAfterDelay(long delayInMillis) {
		final JackpotUserNotifier jackpotUserNotifier = getInstance();
		KiwiGame.getTimerObject().schedule(new TimerTask() {
			@Override
			public void run() {
				jackpotUserNotifier.rewardCallPending = true;
				ServerApi.takeAction(ServerAction.JACKPOT, null, jackpotUserNotifier, true, JackpotPopup.JackpotAction.REWARD);
			}
		}, delayInMillis);
	}

	@Override
	public void onGameServerResponse(GameResponse response) {
		if (response.itemId == null || response.itemId.equals("")) {
			return;
		}
		try {
			JSONObject data = new JSONObject(response.itemId).getJSONArray("data").getJSONObject(0);
			JackpotUserInfo.getInstance().setUser_reward(data.optString("user_reward", ""));
		} catch (JSONException e) {
			EventLogger.GENERAL.error("Improper jackpot user data: " + response.itemId, e);
			return;
		}
		if (rewardCallPending) {
			rewardCallPending = false;
			JackpotNotifier.getInstance().onGameServerResponse(response);
			Gdx.app.postRunnable(new Runnable() {
				@Override
				public void run() {
					PopupGroup.addPopUp(new JackpotRewardPopup(WidgetId.MG_JACKPOT_REWARD_POPUP, new UiResource(), "auto"));
				}
			});
		}
	}

	@Override
	public void onGameServerRequestFailure() {
		EventLogger.GENERAL.info("Jackpot user data request failed");
	}

	@Override
	public String updateUserAssetIdInUrl(String url) {
		return url;
	}

	public static void disposeOnFinish() {
		notifier = null;
	}
}
