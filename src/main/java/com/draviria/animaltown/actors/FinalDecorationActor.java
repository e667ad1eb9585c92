/*
 * Shows an animated decoration that ignores taps and inherits all other behavior from
 * AnimationActor.
 */
package com.draviria.animaltown.actors;

import com.draviria.animaltown.assets.TiledAsset;
import com.draviria.animaltown.user.UserAsset;

public class FinalDecorationActor extends AnimationActor{

	public FinalDecorationActor(String name, TiledAsset asset,
			TiledAsset fallbackAsset, UserAsset uAsset, TileActor baseTile,
			boolean isFlipped) {
		super(name, asset, fallbackAsset, uAsset, baseTile, isFlipped);
	}

	/**
	 * The empty override makes taps do nothing.
	 */
	@Override
	public void tap(int tapsCount) {		
	}


}
