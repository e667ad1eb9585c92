package com.draviria.animaltown.actors;

import com.draviria.animaltown.assets.TiledAsset;
import com.draviria.animaltown.db.AssetState;
import com.draviria.animaltown.user.UserAsset;

import java.util.List;

/**
 * A thicket of the ring's column along the static background; it expands like any first border but
 * its callout stands over the actor itself.
 */
public class StaticBorderActor extends BorderActor {

	public static List<AssetState> staticBorderAssetStates;

	public StaticBorderActor(String name, TiledAsset asset, TiledAsset fallbackAsset, UserAsset userAsset, TileActor baseTile, boolean flip) {
		super(name, asset, fallbackAsset, userAsset, baseTile, flip);
	}

	public static void disposeOnFinish() {
		staticBorderAssetStates = null;
	}
}
