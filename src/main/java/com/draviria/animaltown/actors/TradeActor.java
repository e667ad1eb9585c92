/*
 * Ties a dock's ship to its trades. When a non-automatic transition starts, the dock spawns a ship
 * on its base tile and it sails out along the water. When that transition completes, the ship
 * sails back, and on arrival it leaves the stage and the shared ship list. A dock set up while a
 * trade is still running places its ship out of sight instead, and a dock holds at most one ship.
 */
package com.draviria.animaltown.actors;

import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.assets.SpriteAsset;
import com.draviria.animaltown.assets.TiledAsset;
import com.draviria.animaltown.db.AssetFamily;
import com.draviria.animaltown.db.Citizen;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.FamilyCitizen;
import com.draviria.animaltown.db.SpriteAnimation;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.popups.JamPopup;
import com.draviria.animaltown.user.UserAsset;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A trading dock on the water. Starting a trade sends its ship out to sea; the ship sails back
 * when the trade is done.
 */
public class TradeActor extends AnimationActor {

	private static final String SHIP_ANIMATION = "ship";
	/**
	 * Shared by all docks and handed out as is by getAllShips; disposeOnFinish empties it.
	 */
	private static final List<ShipActor> ships = new ArrayList<ShipActor>();

	private ShipActor ship;

	public TradeActor(String name, TiledAsset asset, TiledAsset fallbackAsset, UserAsset userAsset, TileActor baseTile, boolean flip) {
		super(name, asset, fallbackAsset, userAsset, baseTile, flip);
	}

	public static List<ShipActor> getAllShips() {
		return ships;
	}

	/**
	 * The trader: the first citizen of the dock's family at its level.
	 */
	public Citizen getCitizen() {
		AssetFamily family = AssetHelper.getAssetFamily(userAsset.getAsset(), getLevel());
		List<Citizen> citizens = family == null ? null : FamilyCitizen.getCitizens(family.getFamilyId());
		// Null when the asset has no family at this level, or when that family has no citizens.
		return (citizens == null || citizens.isEmpty()) ? null : citizens.get(0);
	}

	@Override
	protected JamPopup.JamPopupSource getJamPopupSource() {
		return JamPopup.JamPopupSource.TRADE_CONTRACT_START;
	}

	private boolean isTrading() {
		// A trade is a running transition whose current activity isn't automatic.
		return isTransitioning && !isCurrentActivityAuto();
	}

	/**
	 * Puts the ship at the dock; it sails off at once, or is already out when the trade runs.
	 */
	private void launchShip(boolean atSea) {
		SpriteAnimation animation = AssetHelper.getSpriteAnimation(SpriteAnimation.SpriteAnimationType.ASSET, SHIP_ANIMATION, userAsset.getAsset().id);
		// Returns early if a ship already exists, so repeated starts never add a second one. It is
		// also skipped without a base tile or without a ship animation for this asset.
		if (ship != null || getBasePrimaryTile() == null || animation == null) {
			return;
		}
		ship = new ShipActor(this, animation.getAsset(true), SpriteAsset.getLoadingAsset(), getBasePrimaryTile());
		ships.add(ship);
		KiwiGame.gameStage.addPlaceableActor(ship, true);
		// With atSea the ship stays hidden at the dock; returnToDock makes it visible again before
		// sailing back.
		if (atSea) {
			ship.visible = false;
		} else {
			ship.sail();
		}
	}

	void shipDocked(ShipActor dockedShip) {
		// Called by the ship on arrival and by delete. The ship field is cleared only when the
		// ship is this dock's current one.
		ships.remove(dockedShip);
		if (ship == dockedShip) {
			ship = null;
		}
		KiwiGame.gameStage.removeActor(dockedShip);
	}

	@Override
	public void initializeStateTransitions() {
		super.initializeStateTransitions();
		if (isTrading()) {
			launchShip(true);
		}
	}

	@Override
	public void startStateTransition(Map<DbResource.Resource, Integer> resourceDifference) {
		super.startStateTransition(resourceDifference);
		if (isTrading()) {
			launchShip(false);
		}
	}

	@Override
	public void completeStateTransition() {
		// The ship is taken before super runs, because isTrading reads transition state that
		// completing may change.
		ShipActor returning = isTrading() ? ship : null;
		super.completeStateTransition();
		if (returning != null) {
			returning.returnToDock();
		}
	}

	@Override
	public void delete() {
		// A dock deleted mid-trade drops its ship at once instead of leaving it at sea.
		if (ship != null) {
			shipDocked(ship);
		}
		super.delete();
	}

	public static void disposeOnFinish() {
		ships.clear();
	}
}
