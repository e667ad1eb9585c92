package com.draviria.animaltown.actors;

import com.draviria.animaltown.Config;
import com.draviria.animaltown.ExpansionHandler;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.UserAssetRenderer;
import com.draviria.animaltown.assets.TiledAsset;
import com.draviria.animaltown.db.AssetState;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.popups.JamPopup;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.animaltown.user.UserExpansion;
import com.draviria.animaltown.util.Utility;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A thicket of the first border ring around the player's land. It belongs to the expansion, the
 * block of TileGroup.GROUPSIZE x GROUPSIZE tiles it stands on. A first tap selects the expansion and
 * shows its cost; a tap on the selected one pays and starts clearing. When the clearing ends the
 * block becomes land: its thickets go, the expansion is sent, the ring moves out with new thickets
 * and the forest beyond them, and the new land may hold a find.
 */
public class BorderActor extends PlaceableActor {

	public static List<AssetState> firstBorderAssetStates;
	/**
	 * Offsets that align the expansion blocks with the game area.
	 */
	public static int gameAreaStartX = 0;
	public static int gameAreaStartY = 0;
	private static BorderActor lastSelectedExpansion;

	private TileGroup tileGroup;
	private Map<DbResource.Resource, Integer> paidCost;

	public BorderActor(String name, TiledAsset asset, TiledAsset fallbackAsset, UserAsset userAsset, TileActor baseTile, boolean flip) {
		super(name, asset, fallbackAsset, userAsset, baseTile, flip);
	}

	/**
	 * The ring stands on its block whatever the ground, the river cliff at the bottom corners too.
	 */
	@Override
	public boolean canPlaceOn(TileActor baseTile) {
		return baseTile != null && baseTile.isAvailable(getTilesX(), getTilesY(), baseTile.type);
	}

	public TileGroup getTileGroup(boolean refresh) {
		if ((tileGroup == null || refresh) && getBasePrimaryTile() != null) {
			tileGroup = new TileGroup(getBasePrimaryTile());
		}
		return tileGroup;
	}

	public static void disableLastSelectedExpansion() {
		if (lastSelectedExpansion != null) {
			BorderActor selected = lastSelectedExpansion;
			lastSelectedExpansion = null;
			selected.activateActivityStatus();
		}
	}

	@Override
	protected void activateActivityStatus() {
		if (lastSelectedExpansion == this || isTransitioning) {
			super.activateActivityStatus();
		} else {
			removeActivityStatus();
		}
	}

	@Override
	public void tap(int count) {
		if (KiwiGame.gameStage.editMode || KiwiGame.isNeighborVillage || !isTransitioning && !canBeCleared()) {
			return;
		}
		if (isTransitioning) {
			super.tap(count);
		} else if (lastSelectedExpansion != this) {
			disableLastSelectedExpansion();
			lastSelectedExpansion = this;
			activateActivityStatus();
		} else {
			checkPreConditionsAndStartStateTransition(true);
		}
	}

	/**
	 * A block can be cleared when no other clearing is under way, it shares a side with the land
	 * and the border's corners stay in closed loops after it (UserExpansion.afterExpansion throws
	 * otherwise).
	 */
	private boolean canBeCleared() {
		for (PlaceableActor actor : KiwiGame.gameStage.placeableActorsList) {
			if (actor instanceof BorderActor && actor.isTransitioning) {
				return false;
			}
		}
		for (TileActor tile : getTileGroup(false).getEdgeNeigbourTileActors()) {
			if (tile != null && !(tile.placedActor instanceof BorderActor || tile.placedActor instanceof FinalBorderActor || tile.isPlacedActorSecondBorder())) {
				return UserExpansion.canExpand(getTileGroup(false));
			}
		}
		return false;
	}

	@Override
	protected JamPopup.JamPopupSource getJamPopupSource() {
		return JamPopup.JamPopupSource.EXPANSION;
	}

	/**
	 * The cost goes to the server with the expansion, so the start itself is not sent.
	 */
	@Override
	public void startStateTransition(Map<DbResource.Resource, Integer> resourceDifference) {
		paidCost = resourceDifference;
		isTransitioning = true;
		userAsset.setActivityStartTime(Utility.getCurrentEpochTimeOnServer());
		userAsset.setActivityStartStatus(true);
		activateActivityStatus();
	}

	@Override
	public void cancelStateTransition(Map<DbResource.Resource, Integer> resourceDifference) {
		if (isTransitioning) {
			isTransitioning = false;
			userAsset.setActivityStartStatus(false);
			activateActivityStatus();
		}
	}

	@Override
	public void completeStateTransition() {
		if (!isTransitioning) {
			return;
		}
		isTransitioning = false;
		userAsset.setActivityStartStatus(false);
		if (lastSelectedExpansion == this) {
			lastSelectedExpansion = null;
		}
		expand();
	}

	/**
	 * Turns the expansion block into land and moves the border ring out around it.
	 */
	private void expand() {
		TileGroup group = getTileGroup(true);
		for (TileActor member : group.members) {
			if (member.placedActor instanceof BorderActor) {
				KiwiGame.gameStage.removeActor(member.placedActor);
			}
			UserAssetRenderer.checkAddToBaseTiles(member);
		}
		KiwiGame.gameStage.addBaseTileCoords(UserAssetRenderer.baseTileCoords);
		UserAssetRenderer.baseTileCoords.clear();

		UserExpansion.afterExpansion(group, paidCost == null ? User.getNewResourceDifferenceMap() : paidCost, this);
		paidCost = null;

		List<PlaceableActor> newBorders = new ArrayList<PlaceableActor>();
		int size = TileGroup.GROUPSIZE;
		int[][] sides = { { -size, 0 }, { size, 0 }, { 0, -size }, { 0, size }, { -size, -size }, { size, -size }, { -size, size }, { size, size } };
		for (int[] side : sides) {
			int x = group.basePrimaryTile.isoX + side[0];
			int y = group.basePrimaryTile.isoY + side[1];
			TileActor tile = TileActor.getTileActorAt(x, y);
			if (y < Config.NO_BORDER_START_ISOY || !(tile == null || tile.isPlacedActorSecondBorder() || tile.placedActor instanceof FinalBorderActor)) {
				continue;
			}
			TileActor base = TileActor.create2x2TileActorGroup(x, y);
			base.makePlacefor2x2Tiles();
			if (Config.BORDER_ASSET_ISO_SIZE == size) {
				newBorders.add(createBorder(base));
			} else {
				for (TileActor member : new TileGroup(base).members) {
					newBorders.add(createBorder(member));
				}
			}
		}
		List<SecondBorderActor> outerLayer = new ArrayList<SecondBorderActor>();
		for (PlaceableActor border : newBorders) {
			if (border != null && border.getBasePrimaryTile() != null) {
				border.initializeStateTransitions();
				int side = UserAssetRenderer.getBorderSide(UserAssetRenderer.getBorderString(border.getBasePrimaryTile()));
				if (side != 8) {
					outerLayer.addAll(UserAssetRenderer.addSecondBorderNeighbours(border, side, true));
				}
			}
		}
		UserAssetRenderer.addFinalBorderActorOnBoundries(outerLayer);
		if (Config.BOTH_1x1_AND_2x2_BORDER_ASSETS && group.basePrimaryTile.isoY <= Config.BORDER_START_ISOY + size) {
			UserAssetRenderer.placeStaticBackGroundOnExpansion(group.basePrimaryTile);
		}
		ExpansionHandler.afterExpansion(group.basePrimaryTile);
		KiwiGame.gameStage.reOrderAssetList();
	}

	private static BorderActor createBorder(TileActor tile) {
		if (tile.isoX > Config.STATIC_BORDER_START_ISOX) {
			return UserAssetRenderer.createBorderAsset(tile);
		}
		if (StaticBorderActor.staticBorderAssetStates == null) {
			StaticBorderActor.staticBorderAssetStates = AssetHelper.getAssetStateForStaticBorder();
		}
		return UserAssetRenderer.createStaticBorderAsset(tile);
	}

	@Override
	public void delete() {
		if (lastSelectedExpansion == this) {
			lastSelectedExpansion = null;
		}
		super.delete();
	}

	public static void disposeOnFinish() {
		firstBorderAssetStates = null;
		lastSelectedExpansion = null;
	}

	/**
	 * The GROUPSIZE x GROUPSIZE block of tiles an expansion clears, aligned with the game area.
	 */
	public static class TileGroup {
		public static final int GROUPSIZE = 2;
		public TileActor basePrimaryTile;
		public List<TileActor> members = new ArrayList<TileActor>();

		public TileGroup(TileActor tile) {
			int baseX = Math.floorMod(tile.isoX + gameAreaStartX, GROUPSIZE) == 0 ? tile.isoX : tile.isoX - 1;
			int baseY = Math.floorMod(tile.isoY + gameAreaStartY, GROUPSIZE) == 0 ? tile.isoY : tile.isoY - 1;
			basePrimaryTile = TileActor.getTileActorAt(baseX, baseY, true);
			for (int i = 0; i < GROUPSIZE; i++) {
				for (int j = 0; j < GROUPSIZE; j++) {
					members.add(TileActor.getTileActorAt(baseX + i, baseY + j, true));
				}
			}
		}

		/**
		 * The base tiles of the four blocks beside this one, so that expansion points stay on the
		 * block grid like the border's corners; missing tiles are null.
		 */
		public List<TileActor> getEdgeNeigbourTileActors() {
			List<TileActor> tiles = new ArrayList<TileActor>();
			int x = basePrimaryTile.isoX, y = basePrimaryTile.isoY;
			tiles.add(TileActor.getTileActorAt(x - GROUPSIZE, y));
			tiles.add(TileActor.getTileActorAt(x + GROUPSIZE, y));
			tiles.add(TileActor.getTileActorAt(x, y - GROUPSIZE));
			tiles.add(TileActor.getTileActorAt(x, y + GROUPSIZE));
			return tiles;
		}

		/**
		 * The base tiles of the four blocks diagonal to this one; missing tiles are null.
		 */
		public List<TileActor> getCornerNeigbourTileActors() {
			List<TileActor> tiles = new ArrayList<TileActor>();
			int x = basePrimaryTile.isoX, y = basePrimaryTile.isoY;
			tiles.add(TileActor.getTileActorAt(x - GROUPSIZE, y - GROUPSIZE));
			tiles.add(TileActor.getTileActorAt(x + GROUPSIZE, y - GROUPSIZE));
			tiles.add(TileActor.getTileActorAt(x - GROUPSIZE, y + GROUPSIZE));
			tiles.add(TileActor.getTileActorAt(x + GROUPSIZE, y + GROUPSIZE));
			return tiles;
		}
	}
}
