package com.draviria.animaltown.actors;

import com.draviria.animaltown.Config;
import com.draviria.animaltown.assets.TiledAsset;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.AssetState;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.user.UserAsset;

import java.util.Map;

/**
 * An asset hidden in the clouds at the edge of the land. It clears in steps as borders come near:
 * from its first state through its cloud state to its last state, when it is inside the game board
 * and so marked on the server.
 */
public class CloudAssetActor extends PlaceableActor {

	public CloudAssetActor(String name, TiledAsset asset, TiledAsset fallbackAsset, UserAsset userAsset, TileActor baseTile, boolean flip) {
		super(name, asset, fallbackAsset, userAsset, baseTile, flip);
	}

	public boolean isInFirstState() {
		return userAsset.getState().equals(userAsset.getAsset().getFirstState());
	}

	public boolean isInCloudState() {
		return !isInFirstState() && !userAsset.getState().isLastState();
	}

	public boolean isInsideGameBoard() {
		return !"".equals(userAsset.getProperty(Config.USER_ASSET_PROPERTY_INSIDE, ""));
	}

	@Override
	protected void afterStateTransition(AssetState prevState, AssetState state, Map<DbResource.Resource, Integer> resourcesDifference, int instanceId) {
		super.afterStateTransition(prevState, state, resourcesDifference, instanceId);
		if (state != null && state.isLastState() && !isInsideGameBoard()) {
			userAsset.setIntProperty(Config.USER_ASSET_PROPERTY_INSIDE, 1);
			ServerApi.saveUserAssetProperties(userAsset);
		}
	}
}
