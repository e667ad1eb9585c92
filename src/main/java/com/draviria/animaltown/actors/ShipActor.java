package com.draviria.animaltown.actors;

import com.draviria.animaltown.assets.SpriteAsset;
import com.draviria.animaltown.db.SpriteAnimation;

/**
 * The ship of a trading dock: it sails along the water away from the dock, stays out of sight
 * while the trade runs, and sails back to dock when it is done.
 */
public class ShipActor extends ActionActor {

	private static final float WALK_SPEED = 1.5f;

	private final TradeActor dock;
	private final TileActor dockTile;
	private boolean returning;

	public ShipActor(TradeActor dock, SpriteAsset asset, SpriteAsset fallbackAsset, TileActor dockTile) {
		super(dock.name + "-ship", asset, fallbackAsset, dockTile, TileActor.TileType.RIVER, false);
		this.dock = dock;
		this.dockTile = dockTile;
	}

	/**
	 * Sails to the farthest water tile along the dock's row, towards negative x.
	 */
	public void sail() {
		TileActor target = getBasePrimaryTile();
		for (TileActor next = target.getPrevTileActorOnXAxis(); next != null && canMoveToNextTile(next); next = next.getPrevTileActorOnXAxis()) {
			target = next;
		}
		returning = false;
		walkToTarget(target);
	}

	public void returnToDock() {
		visible = true;
		returning = true;
		walkToTarget(dockTile);
	}

	@Override
	protected boolean canMoveToNextTile(TileActor nextTileActor) {
		return nextTileActor != null && nextTileActor.type != TileActor.TileType.LAND && nextTileActor.isWalkable(this);
	}

	@Override
	protected void destinationReached() {
		setState(ActionActorState.IDLE);
		if (returning) {
			dock.shipDocked(this);
		} else {
			visible = false;
		}
	}

	@Override
	protected float getWalkSpeed() {
		return WALK_SPEED;
	}

	@Override
	protected SpriteAnimation getSpriteAnimation(ActionType action) {
		return null;
	}
}
