/*
 * Runs an exploration building, a river boat or a mine picked by a substring of its asset id,
 * whose harvest yields a separate explored user asset. produceAsset asks ExpansionHandler for that
 * asset and registers it. It then stores the asset's id in a property of the owning asset and
 * syncs that property with the server. getExploredUserAsset rebuilds the cached field from the
 * property after a reload. A harvest either returns the explored asset's rewards or starts a mini
 * game. Leaving the harvest state deletes the explored asset, so each cycle starts empty.
 */
package com.draviria.animaltown.actors;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.EventLogger;
import com.draviria.animaltown.ExpansionHandler;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.TiledAsset;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.AssetState;
import com.draviria.animaltown.db.AssetStateRewardCollectable;
import com.draviria.animaltown.minigame.MiniGameManager;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.popups.BoatExplorationPopup;
import com.draviria.animaltown.ui.popups.LockedMineAssetPopup;
import com.draviria.animaltown.ui.popups.MineExplorationPopup;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.backend.ServerAction;

import java.util.List;

public class ExplorationActor extends AnimationActor {
	
	/**
	 * Null means either that nothing was explored or that the value is not yet restored from the
	 * stored property, so readers should go through getExploredUserAsset.
	 */
	private UserAsset explorationUserasset = null;

	public ExplorationActor(String name, TiledAsset asset, TiledAsset fallbackAsset, UserAsset uAsset, TileActor baseTile,
			boolean isFlipped) {
		super(name, asset, fallbackAsset, uAsset, baseTile, isFlipped);
	}
	
	// returns true if an asset was produced by the exploration, else false
	public boolean produceAsset(){
		// A null result means the exploration found nothing, and then nothing is registered or
		// stored.
		explorationUserasset = ExpansionHandler.afterExploration(userAsset.getAsset());
		if(explorationUserasset == null ) return false;
		UserAsset.addExploredAsset(explorationUserasset);
		// Saves the id on the owning asset and pushes the properties to the server, so the result
		// can be restored later.
		setExploredAsset();
		EventLogger.GENERAL.debug("Asset produced after exploring:" + this.userAsset.getAsset().id +
				" is " + explorationUserasset.getAsset().id);
		return true;
	}
	
	public UserAsset getExploredUserAsset(){
		if(explorationUserasset == null){
			// An id of 0, which is also the default when the property is absent, marks "no
			// explored asset".
			Long explorationUAId = userAsset.getLongProperty(Config.USER_ASSET_PROPERTY_EXPLORED_ASSET, 0L);
			if(explorationUAId != 0){
				explorationUserasset = UserAsset.getExploredUserAsset(explorationUAId);
				if(explorationUserasset == null) {
					// A stored id with no registered explored asset throws, so callers get null
					// only when no id is stored.
					throw new NullPointerException("UserAsset does not present with this id:" + explorationUAId);
				}
				// Each lazy restore writes the same id back and syncs the properties with the
				// server again.
				setExploredAsset();
			}
		}
		return explorationUserasset;
	}
	
	private void setExploredAsset(){
		this.userAsset.setLongProperty(Config.USER_ASSET_PROPERTY_EXPLORED_ASSET, explorationUserasset.id);
		this.updatePropertiesonServer();
	}
	
	public void removeExploredAsset(){
		// Going through the getter restores an uncached asset first, so the server delete and the
		// local removal act on the real object before the cache is cleared.
		if(getExploredUserAsset() != null){
			userAsset.setLongProperty(Config.USER_ASSET_PROPERTY_EXPLORED_ASSET, 0L);
			ServerApi.takeAction(ServerAction.DELETE, explorationUserasset, null, true, null);
			UserAsset.removeExploredAsset(explorationUserasset);
			this.explorationUserasset = null;
			this.updatePropertiesonServer();
			// Clears the callout that showed the result, but only if the status UI exists.
			if(activityStatus != null && activityStatus.calloutContainer != null){
				activityStatus.calloutContainer.clear();
			}
		}
	}
	
	@Override
	public List<AssetStateRewardCollectable> getCollectableRewards(AssetState state, int level) {
		// When a harvest has an explored treasure chest, this starts a mini game keyed by this
		// building's id and then falls through to the base rewards. Any other explored asset
		// returns the rewards of its last state with argument 1, whatever the level.
		if(state.getActivity().isHarvest() && getExploredUserAsset() != null){
			if(explorationUserasset.getAsset().isTreasureChestActor()){
				MiniGameManager.showRandomMiniGame(userAsset.getAsset().id);
			}
			else{
				return explorationUserasset.getAsset().getLastState().getRewardCollectables(1);
			}
		}
		return super.getCollectableRewards(state, level);
	}
	
	@Override
	public void transistiontoNewState(AssetState prevState, AssetState state) {
		Asset asset = userAsset.getAsset();
		// When the actor is idle with nothing explored, this opens the popup that matches the id
		// substring. Ids that match neither substring get no popup.
		if(isIdleState() && getExploredUserAsset() == null){
			if(asset != null && asset.id.contains(Config.EXPLORATION_RIVER_BOAT)){
				PopupGroup.addPopUp(new BoatExplorationPopup(this));
			}
			else if(asset != null && asset.id.contains(Config.EXPLORATION_MINE)){
				PopupGroup.addPopUp(new MineExplorationPopup(this));
			}
		}
		// Leaving a harvest state discards the explored asset, its stored id and its callout.
		if(prevState.getActivity().isHarvest()){
			removeExploredAsset();
		}
	}
	
	
	@Override
	protected boolean allPreConditionsCompleted() {
		// Paths that show a popup leave this false. An idle actor that already holds an explored
		// asset, and any state other than lock, falls through to the superclass check.
		boolean completed = false;
		if(isIdleState() && getExploredUserAsset() == null){
			Asset asset = userAsset.getAsset();
			if(asset != null && asset.id.contains(Config.EXPLORATION_RIVER_BOAT)){
				PopupGroup.addPopUp(new BoatExplorationPopup(this));
			}
			else if(asset != null && asset.id.contains(Config.EXPLORATION_MINE)){
				PopupGroup.addPopUp(new MineExplorationPopup(this));
			}
		}
		else if(isLockState()){
			PopupGroup.addPopUp(new LockedMineAssetPopup(this));
		}
		else
			completed = super.allPreConditionsCompleted();
		return completed;
	}
	
	private boolean isIdleState(){
		return userAsset.getState().state.equals("idle");
	}
	
	private boolean isLockState(){
		return userAsset.getState().state.equals("lock");
	}
	
	protected void drawActivityStatus(SpriteBatch batch, float parentAlpha){
		String stateID = userAsset.getState().state;
		// The status is drawn only when the activity duration exceeds 1 or the state is explore,
		// ready1 or idle. Other short states draw nothing.
		if(getActivityDuration() > 1 || stateID.equals("explore") || stateID.equals("ready1") || stateID.equals("idle")){
			super.drawActivityStatus(batch, parentAlpha);
		}
	}
	
	@Override
	public void initializeStateAnimations() {
		super.initializeStateAnimations();
		AssetState currentState = userAsset.getState();
		int level  = getLevel();
		// Looks up the animation for the current level and state. When one exists, it loads that
		// asset and fetches the next state's tiled asset at the same level.
		TextureAssetImage assetState = stateAnimations.get(level).get(currentState);
		if(assetState != null){
			assetState.getAsset().load();
			AssetState nextAssetState = currentState.getNextAssetState();
			TiledAsset stateAsset = nextAssetState.getTiledAsset(level);
			stateAsset.isLoaded();
		}
	}
	
	/**
	 * to access userAsset explored
	 */
	public UserAsset getExplorationUserasset(){
		return explorationUserasset;
	}
	
	@Override
	public void focus() {
		// Focus applies only on land tiles; on any other tile type the call does nothing.
		if(getTileType() == TileActor.TileType.LAND){
			super.focus();
		}
	}
}
