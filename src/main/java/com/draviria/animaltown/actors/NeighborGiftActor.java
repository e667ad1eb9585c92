package com.draviria.animaltown.actors;

import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.UserAssetRenderer;
import com.draviria.animaltown.assets.TiledAsset;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.AssetState;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.backend.ServerAction;

import java.util.Map;

/**
 * A gift left in a neighbour's town. It grows there on its own; once it waits for a harvest, a tap
 * of the visitor collects its rewards and it is gone.
 */
public class NeighborGiftActor extends PlaceableActor {

	public NeighborGiftActor(String name, TiledAsset asset, TiledAsset fallbackAsset, UserAsset userAsset, TileActor baseTile, boolean flip) {
		super(name, asset, fallbackAsset, userAsset, baseTile, flip);
	}

	@Override
	protected boolean runsTimers() {
		return true;
	}

	@Override
	public void tap(int count) {
		if (!KiwiGame.isNeighborVillage || userAsset == null || isTransitioning || getCurrentActivity() == null || isCurrentActivityAuto()) {
			return;
		}
		AssetState state = userAsset.getState();
		Map<DbResource.Resource, Integer> rewards = getResourceRewards(state);
		ServerApi.takeAction(ServerAction.REMOVE_GIFT, this, rewards, true, null);
		giveRewards(rewards, getCollectableRewards(state, getLevel()));
		UserAssetRenderer.neighborGiftUserAssetList.remove(userAsset);
		KiwiGame.gameStage.removeActor(this);
		KiwiGame.uiStage.activeModeHud.checkAndActivateHarvestTimer();
	}

	/**
	 * A growing gift follows its start time on the server as well, so its steps are not sent.
	 */
	@Override
	protected void syncStateChange(AssetState prevState, Map<DbResource.Resource, Integer> resourceDifference) {
	}

	@Override
	protected void afterStateTransition(AssetState prevState, AssetState state, Map<DbResource.Resource, Integer> resourcesDifference, int instanceId) {
		super.afterStateTransition(prevState, state, resourcesDifference, instanceId);
		KiwiGame.uiStage.activeModeHud.checkAndActivateHarvestTimer();
	}
}
