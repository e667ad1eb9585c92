/*
 * Places the daily bonus wheel on the map and unlocks its HUD button. produceCitizen fetches the
 * asset lazily and refuses outside the default location. From the configured wagon position it
 * finds the closest free grass area that fits the asset's tile footprint and places a
 * DailyBonusCitizenActor there. It then initializes the actor's state transitions, reports a show
 * event to the server and enables the HUD button, returning true only when placement produced an
 * actor.
 */
package com.draviria.animaltown.actors;

import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.location.GameLocation;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.backend.ServerAction;

import java.util.HashMap;
import java.util.Map;

/*
 * Support class for producing DailyBonusCitizenActor and relevant functionality.
 */

public class DailyBonusCitizenProducerActor{
	private Asset asset;

	protected DailyBonusCitizenActor producedCitizenActor;
	
	public static TileActor.TileType getCategoryTileType(){
		return TileActor.TileType.LAND;
	}
	
	
	/**
	 * The asset is looked up by id once and cached; a null result is looked up again on the next
	 * call.
	 */
	public Asset getAsset(){
		if(asset == null){
			asset = AssetHelper.getAsset("wt_bonus_wheel");
		}
		return asset;
	}
	
	public boolean produceCitizen(){
		if(getAsset() == null){
			return false;
		}
		
		if(!Config.CURRENT_LOCATION.equals(GameLocation.DEFAULT)){
			//Daily bonus only available at the default location
			return false;
		}

		int x = AssetHelper.getDailyBonusWagonX();
		int y = AssetHelper.getDailyBonusWagonY();

		// The search starts at the tile under the wagon coordinates and uses the asset's
		// footprint, so a 2x2 asset needs a free 2x2 area of grass tiles.
		TileActor freeTileActor = TileActor.findClosestFreeTileWithDimension(TileActor.getTileActorAt(x, y), 0, getAsset().numTilesX, getAsset().numTilesY, TileActor.TileType.GRASSTILE);
		
		if(getAsset() != null){
			producedCitizenActor = getAsset().place(freeTileActor, DailyBonusCitizenActor.class);
			
			if(producedCitizenActor != null)
			{
				producedCitizenActor.initializeStateTransitions();
				
				Map<String, String> extraparam = new HashMap<String, String>();
				// Unlike the tap event, this show event always reports the raw mini game odd and
				// ignores the popup flag.
				extraparam.put("field_1", Integer.toString(User.userDailyBonus.getMiniGameOdd()));
				extraparam.put("field_2", "show_asset");
				extraparam.put("field_3", producedCitizenActor.userAsset.getAsset().id);
				
				ServerApi.takeAction(ServerAction.DAILY_BONUS_SPIN_WHEEL, "SpinWheelDailyBonus", null, extraparam, true);
				
				activateHUDButton();
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * Acts only when the button is untouchable: it makes the button touchable and hides the
	 * overlay container drawn over it. A button that is already touchable is left as it is.
	 */
	private void activateHUDButton(){
		
		ImageButton currentDailyBonusButton = (ImageButton)KiwiGame.uiStage.activeModeHud.dualVerticalHUD.getLeftVerticalContainer().
				getCell(WidgetId.HUD_DAILY_BONUS_BUTTON).getWidget();
		
		if(currentDailyBonusButton != null){
			if(!currentDailyBonusButton.touchable) {
				currentDailyBonusButton.touchable = true;
				
				Container containerOverDailyBonusButton = (Container)currentDailyBonusButton.getCell(WidgetId.DAILY_BONUS_BUTTON_OVERLAY.getName()).getWidget();
				containerOverDailyBonusButton.visible = false;
			}
		}
	}		
}
