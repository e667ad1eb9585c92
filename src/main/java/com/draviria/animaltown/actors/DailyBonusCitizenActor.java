/*
 * An animated map actor for the daily bonus wheel. On creation it clears the popup-shown
 * preference, stamps both the bonus-shown and last-played times with server time, and sends the
 * updated daily bonus record to the server. Tapping it outside edit mode opens a DailyBonusPopUp
 * bound to this actor and reports a click event. That event's spin count is the mini game odd, or
 * zero once the popup flag is set.
 */
package com.draviria.animaltown.actors;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.assets.TiledAsset;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.AssetState;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.popups.DailyBonusPopUp;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.animaltown.util.Utility;
import com.draviria.backend.ServerAction;

import java.util.HashMap;
import java.util.Map;

public class DailyBonusCitizenActor extends AnimationActor {
	
	public DailyBonusCitizenActor(String initialState, TiledAsset asset, TiledAsset fallbackAsset, UserAsset userAsset,
			TileActor originalTileActor, boolean flip) {
		super(initialState, asset, fallbackAsset, userAsset, originalTileActor, flip);
		touchable=true;
		showAlways = true;
		// Cleared here so that a later tap reports the mini game odd as the spin count until the
		// flag turns true.
		User.setPreference("bonuspopupshown", Boolean.valueOf(false));
		User.userDailyBonus.setLastBonusShowedTime(Utility.getCurrentEpochTimeOnServer());
		User.userDailyBonus.setLastAppPlayedTime(Utility.getCurrentEpochTimeOnServer());
		// Sent only after both times are set, so the server receives the new values.
		ServerApi.takeAction(ServerAction.DAILY_BONUS_UPDATE, User.userDailyBonus, null, null, true);
	}

	@Override
	protected void afterStateTransition(AssetState fromState, AssetState state, Map<DbResource.Resource, Integer> resourcesDifference, int instanceId) {
		super.afterStateTransition(fromState, state, resourcesDifference, instanceId);
	}
	
	@Override
	public void tap(int instanceID) {
		if(!KiwiGame.gameStage.editMode){
			PopupGroup.addPopUp(new DailyBonusPopUp(this));
			
			boolean isPopUpShow = User.getBooleanPreference("bonuspopupshown");
			int spinCount 		= User.userDailyBonus.getMiniGameOdd(); 
			
			// Once the popup flag is true the event reports no spins; for example, an odd of 3
			// with the flag set sends field_1 as "0".
			if(isPopUpShow){
				spinCount  = 0;	
			}
			
			Map<String, String> extraparam = new HashMap<String, String>();
			extraparam.put("field_1", Integer.toString(spinCount));
			extraparam.put("field_2", "click_asset");
			extraparam.put("field_3", userAsset.getAsset().id);
			
			ServerApi.takeAction(ServerAction.DAILY_BONUS_SPIN_WHEEL, "SpinWheelDailyBonus", null, extraparam, true);
		}
	}
	
	/**
	 * Left empty, so no activity status is drawn over this actor.
	 */
	@Override
	protected void drawActivityStatus(SpriteBatch batch, float parentAlpha) {
		
	}
	
	@Override
	public void delete() {
		super.delete();
	}
}
