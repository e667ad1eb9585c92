package com.draviria.animaltown.actors;

import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.assets.TiledAsset;
import com.draviria.animaltown.user.UserAsset;

/**
 * A hot-air balloon whose callout appears only once the player taps it; a tap anywhere else takes
 * it away again.
 */
public class HotBalloonActor extends AnimationActor {

	private boolean statusShown;

	public HotBalloonActor(String name, TiledAsset asset, TiledAsset fallbackAsset, UserAsset userAsset, TileActor baseTile, boolean flip) {
		super(name, asset, fallbackAsset, userAsset, baseTile, flip);
	}

	@Override
	protected void activateActivityStatus() {
		if (statusShown || isTransitioning) {
			super.activateActivityStatus();
		} else {
			super.removeActivityStatus();
		}
	}

	@Override
	public void tap(int count) {
		if (!KiwiGame.gameStage.editMode && !statusShown && !isTransitioning) {
			statusShown = true;
			super.activateActivityStatus();
		} else {
			super.tap(count);
		}
	}

	@Override
	public void removeActivityStatus() {
		statusShown = false;
		super.removeActivityStatus();
	}
}
