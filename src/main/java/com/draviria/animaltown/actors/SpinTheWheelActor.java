/*
 * Places and runs the spin-the-wheel minigame actor on the map. Tapping the actor outside edit
 * mode opens the minigame popup, reusing an existing one when it is found. The static place() only
 * acts at XP level 6 or higher in the default location. If the user already owns a wheel, it
 * clears the wheel collectables and deletes the wheel when the last app-played time lies outside
 * the event window. Otherwise it places a new wheel on free land when the current server time lies
 * inside that window.
 */
package com.draviria.animaltown.actors;

import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.assets.TiledAsset;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.location.GameLocation;
import com.draviria.animaltown.minigame.SpinTheWheelPopup;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.animaltown.util.Utility;
import com.draviria.backend.ServerAction;

import java.util.List;

public class SpinTheWheelActor extends ResourceGeneratorActor {
	/**
	 * Asset id used both to look up the wheel's asset definition and to find wheel instances the
	 * user already owns.
	 */
	public static String SW_ASSET_PREFIX = "sw_spin_wheel";
	
	public SpinTheWheelActor(String name, TiledAsset asset,TiledAsset fallbackAsset, UserAsset uAsset, TileActor baseTile, boolean isFlipped) {
		super(name, asset,fallbackAsset, uAsset, baseTile, isFlipped);
	}
	
	@Override
	public void initializeContinuousAnimations()
	{
		super.initializeContinuousAnimations();
	}

	@Override
	public void tap(int count){
		// In edit mode the tap falls back to the parent's handling instead of opening the
		// minigame.
		if (KiwiGame.gameStage.editMode) {
			super.tap(count);
		} else {
			showSpinTheWheelPopup();
		}
	}

	public void showSpinTheWheelPopup(){
		// An existing popup with this widget id is reused, so repeated taps do not build a new
		// popup each time.
		PopUp popUp = PopupGroup.findPopUp(WidgetId.MG_SPIN_THE_WHEEL_POPUP);
		if (popUp == null){
			popUp = new SpinTheWheelPopup("spinthewheel_minigame","spinthewheel");
		}
		popUp.activate();
	}

	/**
	 * Returns true only when no wheel is owned and the server time is within [start, end), even if
	 * no free tile was found to place one.
	 */
	public static boolean place() {
		boolean result = false;
		if(AssetHelper.getAsset(SW_ASSET_PREFIX)!=null && User.currentLevelMap.get(DbResource.Resource.XP).level >= 6  && Config.CURRENT_LOCATION == GameLocation.DEFAULT){
			List<UserAsset> spinWheelAssets = UserAsset.getUserAssetsbyAssetId(SpinTheWheelActor.SW_ASSET_PREFIX);
			long currentTime = Utility.getCurrentEpochTimeOnServer();
			long last_app_load_time = User.userDailyBonus.getLastAppPlayedTime();
			if(!spinWheelAssets.isEmpty()){
				// Event is over for this session: reset the wheel collectables and remove the wheel
				if( GameParameter.spinTheWheelStartTime > last_app_load_time || GameParameter.spinTheWheelEndTime < last_app_load_time){
					Collectable collectable = AssetHelper.getCollectableById("spinwheelcollectable");
					int totalCoins = User.getCollectableCount("spinwheelcollectable");
					// Sends the full count as a negative delta (12 held sends -12), then zeroes
					// the local count so client and server agree.
					ServerApi.takeAction(ServerAction.MINIGAME_COLLECTABLE_UPDATE, collectable.id, -totalCoins, 0, null, true, null);
					User.getCollectables().put("spinwheelcollectable", 0);
					// Only the first owned wheel is deleted.
					ServerApi.takeAction(ServerAction.DELETE, spinWheelAssets.get(0), null, true, null);
				}
			}else 
				if(GameParameter.spinTheWheelStartTime <= currentTime && GameParameter.spinTheWheelEndTime > currentTime){
					Asset ast = AssetHelper.getAsset(SW_ASSET_PREFIX);
					TileActor baseTile = TileActor.getRandomFreeTile(TileActor.TileType.LAND);
					if(baseTile != null && ast!=null && baseTile != null &&(!TileActor.getFreeTileList(TileActor.TileType.LAND).isEmpty())){
						// The random free tile is only a starting point; the search moves to the
						// nearest free land that fits the asset's numTilesX by numTilesY
						// footprint.
						baseTile = TileActor.findClosestFreeTileWithDimension(baseTile, 0, ast.numTilesX, ast.numTilesY,
								TileActor.TileType.LAND);
						SpinTheWheelActor actor = ast.place(baseTile, SpinTheWheelActor.class);
						ServerApi.takeAction(ServerAction.ADD, actor, null, true, null);	
						actor.initializeStateTransitions();
					}
					result = true;
				}
		}
		return result;
		}
}
