package com.draviria.animaltown.actors;

import com.draviria.animaltown.assets.GameAssetManager.TextureAsset;
import com.draviria.animaltown.user.UserAsset;

/**
 * A placeable actor of the scenery, on one of the border layers, that shows no activity status.
 */
public class PlaceableActorWithoutStatus extends PlaceableActor {

	protected int layer;

	public PlaceableActorWithoutStatus(String name, TextureAsset asset, TextureAsset fallbackAsset, TileActor baseTile, boolean flip, int layer) {
		super(name, asset, fallbackAsset, (UserAsset) null, flip);
		this.layer = layer;
		initializeBasePrimaryTile(baseTile, false);
	}

	@Override
	protected void activateActivityStatus() {
	}

	@Override
	protected void showNextActivityCallout() {
	}
}
