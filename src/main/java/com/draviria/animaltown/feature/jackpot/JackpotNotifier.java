/*
 * Receives jackpot data from the game server, copies it into the shared JackpotInfo, then updates
 * the jackpot UI on the libGDX render thread. A response that arrives while no HUD icon exists
 * builds the HUD and opens either the intro or the reward popup, chosen by
 * JackpotInfo.showJackpotPopup; later responses only refresh the total on the icon. The notifier
 * itself is a lazy singleton that disposeOnFinish drops.
 */
package com.draviria.animaltown.feature.jackpot;

import com.badlogic.gdx.Gdx;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.JackpotPopup;
import com.draviria.animaltown.ui.popups.JackpotRewardPopup;
import com.draviria.animaltown.util.Utility;
import com.draviria.backend.GameResponse;
import com.draviria.backend.GameServerNotifier;

import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JackpotNotifier implements GameServerNotifier {
	private static JackpotNotifier jNotifier = null;
	private JackpotNotifier()
	{
		
	}
	
	public static synchronized JackpotNotifier getInstance() {
		if(jNotifier == null)
			jNotifier = new JackpotNotifier();
		return jNotifier;
	}
	 
	@Override
	public void onGameServerResponse(GameResponse response) {
		String itemId = response.itemId;
		// An empty item id means there is no payload, so nothing is parsed and no UI work is
		// posted.
		if (itemId.equals("")) {
			// response is empty
			return;
		}
		try {
			JSONObject object = new JSONObject(itemId);
			JSONArray jackpot_info = object.getJSONArray("data");
			// Each entry overwrites the same singleton, so with several entries only the last
			// one's values remain; an empty array changes nothing but still posts the UI update.
			for (int i = 0; i < jackpot_info.length(); i++) {
				JSONObject jack = jackpot_info.getJSONObject(i);
				JackpotInfo Jackpot_info = JackpotInfo.getInstance();
				// The server sends numbers as strings; a non-numeric one throws
				// NumberFormatException, caught below, which leaves earlier fields already updated
				// and skips the UI update.
				Jackpot_info.setJackpot_id(Integer.parseInt(jack.getString("jackpot_id")));
				// Date.parse gives milliseconds since the epoch; dividing by 1000 stores seconds,
				// so 1,500,000 ms becomes 1,500.
				Jackpot_info.setJackpot_start_time(Date.parse(jack.getString("jackpot_start_time"))/1000L);
				Jackpot_info.setJackpot_end_time(Date.parse(jack.getString("jackpot_end_time"))/1000L);
				Jackpot_info.setTotal_jackpot(Integer.parseInt(jack.getString("total_jackpot")));
				Jackpot_info.setJackpot_resource(jack.getString("jackpot_resource"));
				Jackpot_info.setPrevious_jackpot_total(Integer.parseInt(jack.getString("previous_jackpot_total")));
				Jackpot_info.setPrevious_jackpot_resource(jack.getString("previous_jackpot_resource"));
				Jackpot_info.setWinner_user_id(jack.getString("winner_user_id"));
				Jackpot_info.setLast_winner_user_id(jack.getString("last_winner_user_id"));
				Jackpot_info.setNetwork_user_name(jack.getString("network_user_name"));
				Jackpot_info.setProfile_pic_id(jack.getString("profile_pic_id"));
			}
			// Posted so the HUD and popups are changed on the render thread rather than on the
			// thread that delivered the response.
			Gdx.app.postRunnable(new Runnable() { public void run() {
			// No icon yet means the HUD was never built, so it is created with the current server
			// time, and the same UiResource is passed on to whichever popup opens.
			if(KiwiGame.uiStage.jackpotHudIcon == null){
				long currentTime = Utility.getCurrentEpochTimeOnServer();
				UiResource uiResource = new UiResource();
				KiwiGame.uiStage.initializeJackpotHud(currentTime, uiResource);
				if(JackpotInfo.showJackpotPopup){
					PopupGroup.addPopUp(new JackpotPopup(WidgetId.MG_JACKPOT_INTRO_POPUP, uiResource, "auto"));
				}else{
					PopupGroup.addPopUp(new JackpotRewardPopup(WidgetId.MG_JACKPOT_REWARD_POPUP, uiResource, "auto"));
				}
				
			}else{
				KiwiGame.uiStage.jackpotHudIcon.updateJackpotTotal();
			}
			}});
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onGameServerRequestFailure() {
		System.out.println("failed");
		
	}

	@Override
	public String updateUserAssetIdInUrl(String url) {
		return url;
	}
	
	/**
	 * Clears the instance so the next getInstance call builds a fresh one.
	 */
	public static void disposeOnFinish() {
		jNotifier = null;
	}

}
