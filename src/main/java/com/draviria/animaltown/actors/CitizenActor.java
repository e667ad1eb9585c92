/*
 * Makes a citizen wander: walking without a target picks a random walkable tile within four tiles,
 * arriving or being blocked rests it as idle, and act turns three seconds of unpaused idling back
 * into a walk.
 */
package com.draviria.animaltown.actors;

import com.draviria.animaltown.assets.SpriteAsset;
import com.draviria.animaltown.db.Citizen;
import com.draviria.animaltown.db.SpriteAnimation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A citizen of the town: it strolls to a walkable tile nearby, rests a little and strolls on.
 */
public class CitizenActor extends ActionActor {

	private static final float WALK_SPEED = 1f;
	private static final float REST_SECONDS = 3f;
	private static final int WANDER_RADIUS = 4;

	private final Citizen citizen;
	private float restTime;

	public CitizenActor(Citizen citizen, SpriteAsset asset, SpriteAsset fallbackAsset, TileActor baseTile, boolean flip) {
		super(citizen.id, asset, fallbackAsset, baseTile, TileActor.TileType.LAND, flip);
		this.citizen = citizen;
	}

	public Citizen getCitizen() {
		return citizen;
	}

	@Override
	protected float getWalkSpeed() {
		return WALK_SPEED;
	}

	@Override
	protected SpriteAnimation getSpriteAnimation(ActionType action) {
		return SpriteAnimation.getAnimation(citizen, action);
	}

	/**
	 * Walking without a target sets out for a random walkable tile nearby.
	 */
	@Override
	protected void setState(ActionActorState state) {
		super.setState(state);
		// Only a target-less walk wanders; the candidates form a 9 by 9 square around the current
		// tile, so from (10,10) any of up to 80 tiles from (6,6) to (14,14) other than (10,10) may
		// be chosen. A null base tile stops the outer loop at once, leaving no candidates.
		if (state == ActionActorState.WALKING && targetTile == null) {
			TileActor from = getBasePrimaryTile();
			List<TileActor> candidates = new ArrayList<TileActor>();
			for (int dx = -WANDER_RADIUS; from != null && dx <= WANDER_RADIUS; dx++) {
				for (int dy = -WANDER_RADIUS; dy <= WANDER_RADIUS; dy++) {
					TileActor tile = TileActor.getTileActorAt(from.isoX + dx, from.isoY + dy);
					if (tile != null && tile != from && tile.isWalkable(this)) {
						candidates.add(tile);
					}
				}
			}
			if (candidates.isEmpty()) {
				// The rest timer is left as it is, so after a full rest the next idle frame
				// searches again.
				super.setState(ActionActorState.IDLE);
			} else {
				Collections.shuffle(candidates);
				walkToTarget(candidates.get(0));
			}
		}
	}

	@Override
	protected void destinationReached() {
		restTime = 0;
		super.setState(ActionActorState.IDLE);
	}

	@Override
	protected void nextTileUnavailable() {
		// Clearing the target lets the next walk choose a fresh tile instead of going back to the
		// blocked one.
		targetTile = null;
		destinationReached();
	}

	@Override
	public void act(float delta) {
		super.act(delta);
		if (currentState == ActionActorState.IDLE && !paused) {
			restTime += delta;
			if (restTime >= REST_SECONDS) {
				setState(ActionActorState.WALKING);
			}
		}
	}
}
