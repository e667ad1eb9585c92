package com.draviria.animaltown.actors;

import com.draviria.animaltown.assets.SpriteAsset;
import com.draviria.animaltown.db.Helper;

/**
 * The train helper. It rolls over any tile, and while nobody needs it, it drives on to another
 * free place of the town every little while.
 */
public class MovingTrainActor extends HelperActor {

	private static final float WALK_SPEED = 3f;
	private static final float IDLE_SECONDS = 8f;

	private float idleTime;

	public MovingTrainActor(Helper helper, SpriteAsset asset, SpriteAsset fallbackAsset, TileActor baseTile, boolean flip) {
		super(helper, asset, fallbackAsset, baseTile, flip);
	}

	@Override
	protected float getWalkSpeed() {
		return WALK_SPEED;
	}

	@Override
	protected boolean canMoveToNextTile(TileActor nextTileActor) {
		return nextTileActor != null;
	}

	@Override
	public void act(float delta) {
		super.act(delta);
		if (currentState != ActionActorState.IDLE || lastTargetActor != null || paused) {
			idleTime = 0;
			return;
		}
		idleTime += delta;
		if (idleTime >= IDLE_SECONDS) {
			idleTime = 0;
			TileActor target = TileActor.getRandomFreeTile(TileActor.TileType.LAND);
			if (target != null) {
				walkToTarget(target);
			}
		}
	}
}
