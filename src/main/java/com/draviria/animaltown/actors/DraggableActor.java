package com.draviria.animaltown.actors;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.IsometricRenderer;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.TiledAsset;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.AssetCost;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.quests.ActivityTaskType;
import com.draviria.animaltown.db.quests.QuestTask;
import com.draviria.animaltown.location.GameLocation;
import com.draviria.animaltown.ui.common.IClickListener;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.InventoryBuyPopup;
import com.draviria.animaltown.ui.popups.InventoryCombinedPopup;
import com.draviria.animaltown.ui.popups.JamPopup;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.animaltown.util.Utility;
import com.draviria.backend.ServerAction;

import java.util.Map;

/**
 * A placeable actor the player can rearrange in edit mode: it is dragged over the tiles (the
 * footprint shows green where it fits and red where it does not), dropped, flipped, sold or moved to
 * the inventory through the context menu. In purchase mode the context menu confirms or cancels
 * the purchase of a new actor.
 */
public class DraggableActor extends PlaceableActor implements IClickListener {

	/**
	 * A fifth of the price comes back when a finished asset is sold.
	 */
	private static final int SELL_RETURN_DIVISOR = 5;
	private static final String INVENTORY_COLLECTABLE = "inventorycollectable";
	private static final String INVENTORY_SLOT_PLAN = "inventory_slot";

	private static Actor[][] freeBaseTileLayouts;
	private static Actor[][] obstructedBaseTileLayouts;

	/**
	 * True while a touch on this actor moves it rather than the camera.
	 */
	public boolean canDrag;
	/**
	 * Set while placing, which the superclass constructor does, so it has no initializer.
	 */
	public boolean isDragValidOnCurrentTile;
	private TileActor dragTile;
	private int touchOffsetX, touchOffsetY;
	private boolean moved;

	public DraggableActor(String name, TiledAsset asset, TiledAsset fallbackAsset, UserAsset userAsset, TileActor baseTile, boolean flip) {
		super(name, asset, fallbackAsset, userAsset, baseTile, flip);
		if (getBasePrimaryTile() == null && baseTile != null) {
			dragTile = baseTile;
			showAt(baseTile);
		}
	}

	@Override
	public boolean initializeBasePrimaryTile(TileActor baseTile, boolean reportMisplaced) {
		isDragValidOnCurrentTile = super.initializeBasePrimaryTile(baseTile, reportMisplaced);
		return isDragValidOnCurrentTile;
	}

	@Override
	public TileActor setBasePrimaryTile(TileActor tile) {
		if (tile != null) {
			dragTile = null;
			isDragValidOnCurrentTile = true;
		}
		return super.setBasePrimaryTile(tile);
	}

	public static Actor[][] getFreeBaseTileLayouts() {
		if (freeBaseTileLayouts == null) {
			freeBaseTileLayouts = createLayouts(TiledAsset.BASE_BORDER_TILES);
		}
		return freeBaseTileLayouts;
	}

	public static Actor[][] getObstructedBaseTileLayouts() {
		if (obstructedBaseTileLayouts == null) {
			obstructedBaseTileLayouts = createLayouts(TiledAsset.BASE_OBSTRUCTED_TILES);
		}
		return obstructedBaseTileLayouts;
	}

	private static Actor[][] createLayouts(TiledAsset[][] assets) {
		Actor[][] layouts = new Actor[Config.ASSET_MAX_TILE_SPAN][Config.ASSET_MAX_TILE_SPAN];
		for (int i = 0; i < Config.ASSET_MAX_TILE_SPAN; i++) {
			for (int j = 0; j < Config.ASSET_MAX_TILE_SPAN; j++) {
				layouts[i][j] = assets[i][j] != null ? new TextureAssetImage(assets[i][j]) : new Actor();
				layouts[i][j].visible = false;
				layouts[i][j].touchable = false;
			}
		}
		return layouts;
	}

	/**
	 * Shows the footprint of the actor on the tile, green when it fits there.
	 */
	private void showLayout(TileActor tile, boolean free) {
		hideLayout();
		int i = Math.min(getTilesX(), Config.ASSET_MAX_TILE_SPAN) - 1;
		int j = Math.min(getTilesY(), Config.ASSET_MAX_TILE_SPAN) - 1;
		Actor layout = (free ? getFreeBaseTileLayouts() : getObstructedBaseTileLayouts())[i][j];
		layout.x = tile.x - (layout.width / 2 - tile.width / 2);
		layout.y = tile.y;
		layout.visible = true;
	}

	private static void hideLayout() {
		for (Actor[][] layouts : new Actor[][][] { getFreeBaseTileLayouts(), getObstructedBaseTileLayouts() }) {
			for (Actor[] row : layouts) {
				for (Actor layout : row) {
					layout.visible = false;
				}
			}
		}
	}

	private void showAt(TileActor tile) {
		x = tile.x - (width / 2 - tile.width / 2);
		y = tile.y;
	}

	private TileActor getTileUnder(float localX, float localY) {
		Actor hit = KiwiGame.gameStage.baseTileGroup.hit(x + localX, y + localY);
		return hit instanceof TileActor ? (TileActor) hit : null;
	}

	@Override
	public boolean touchDown(float x, float y, int pointer) {
		canDrag = KiwiGame.gameStage.editMode;
		moved = false;
		if (canDrag) {
			TileActor from = dragTile != null ? dragTile : getBasePrimaryTile();
			TileActor touched = getTileUnder(x, y);
			touchOffsetX = (touched != null && from != null) ? touched.isoX - from.isoX : 0;
			touchOffsetY = (touched != null && from != null) ? touched.isoY - from.isoY : 0;
		}
		return true;
	}

	@Override
	public void touchDragged(float x, float y, int pointer) {
		if (!canDrag) {
			return;
		}
		TileActor touched = getTileUnder(x, y);
		if (touched == null) {
			return;
		}
		TileActor target = TileActor.getTileActorAt(touched.isoX - touchOffsetX, touched.isoY - touchOffsetY);
		if (target == null || target == dragTile) {
			return;
		}
		dragTile = target;
		moved = true;
		isDragValidOnCurrentTile = target.isAvailable(this);
		showAt(target);
		showLayout(target, isDragValidOnCurrentTile);
	}

	/**
	 * Drops the actor: it takes the tiles under it when it fits there, else it goes back to where
	 * it stood (a new actor in purchase mode stays where it was dropped, unconfirmable).
	 */
	@Override
	public void touchUp(float x, float y, int pointer) {
		canDrag = false;
		hideLayout();
		if (!KiwiGame.gameStage.editMode) {
			return;
		}
		if (moved && dragTile != null) {
			if (isDragValidOnCurrentTile) {
				dragTile.place(this);
				dragTile = null;
				if (!KiwiGame.gameStage.purchaseMode) {
					KiwiGame.gameStage.addDraggedActor(this);
				}
				IsometricRenderer.updateDependencyMap(this, 2, true);
			} else if (!KiwiGame.gameStage.purchaseMode && getBasePrimaryTile() != null) {
				getBasePrimaryTile().move(this);
				dragTile = null;
				isDragValidOnCurrentTile = true;
			}
		}
		KiwiGame.gameStage.setContextActor(this, true);
	}

	@Override
	public void tap(int count) {
		if (KiwiGame.gameStage.editMode) {
			KiwiGame.gameStage.setContextActor(this, true);
		} else if (getPortalLocation() != null && !KiwiGame.isNeighborVillage) {
			KiwiGame.deviceApp.switchLocation(getPortalLocation());
		} else {
			super.tap(count);
		}
	}

	/** The location that this asset is the portal to, if it is one. */
	private GameLocation getPortalLocation() {
		for (GameLocation location : GameLocation.values()) {
			Asset portal = location.getPortalAsset();
			if (userAsset != null && portal != null && portal.id.equals(userAsset.getAsset().id)) {
				return location;
			}
		}
		return null;
	}

	@Override
	public void click(WidgetId widgetId) {
		switch (widgetId) {
		case EDIT_FLIP_BUTTON:
			flip();
			break;
		case EDIT_SELL_BUTTON:
			sell();
			break;
		case EDIT_STORE_BUTTON:
			moveToInventory();
			break;
		case EDIT_CONFIRM_BUTTON:
			confirmPurchase();
			break;
		case EDIT_CANCEL_BUTTON:
			cancelPurchase();
			break;
		default:
			break;
		}
	}

	/**
	 * Flipping turns the footprint, so the turned footprint must fit where the actor stands.
	 */
	public boolean canFlip() {
		if (getTilesX() == getTilesY()) {
			return true;
		}
		if (getBasePrimaryTile() == null) {
			return false;
		}
		turnFootprint();
		boolean fits = getBasePrimaryTile().isAvailable(this);
		turnFootprint();
		return fits;
	}

	private void turnFootprint() {
		int turned = tilesX;
		tilesX = tilesY;
		tilesY = turned;
	}

	public void flip() {
		if (!canFlip()) {
			return;
		}
		flipped = !flipped;
		userAsset.setFlipStatus(flipped);
		if (getTilesX() != getTilesY()) {
			turnFootprint();
			getBasePrimaryTile().place(this);
			IsometricRenderer.updateDependencyMap(this, 2, true);
		}
		if (!KiwiGame.gameStage.purchaseMode) {
			KiwiGame.gameStage.addFlippedActor(this);
		}
	}

	public boolean isSellableCategory() {
		Asset asset = userAsset.getAsset();
		return !asset.getAssetCategory().equals(Config.AssetCategoryName.EPICDEBRIS, false)
				&& !asset.getAssetCategory().equals(Config.AssetCategoryName.BOUNDHELPERS, false)
				&& !asset.getAssetCategory().equals(Config.AssetCategoryName.LOSTCARGOS, false);
	}

	/**
	 * An asset bought for a price can be sold.
	 */
	public boolean canBeSold() {
		for (AssetCost cost : userAsset.getAsset().getCosts()) {
			if (cost.quantity > 0) {
				return true;
			}
		}
		return false;
	}

	public boolean canBeStored() {
		return Config.INVENTORY_STORAGE_ENABLED && !KiwiGame.gameStage.purchaseMode && isSellableCategory() && !isTransitioning;
	}

	/**
	 * A building still waiting for what completes it.
	 */
	private boolean isUnfinished() {
		return getCollectableCost(userAsset.getState()) != null && !getCollectableCost(userAsset.getState()).isEmpty();
	}

	/**
	 * Sells the asset: a finished one gives back part of its price, an unfinished one costs the
	 * selling price of the game parameter.
	 */
	public void sell() {
		if (KiwiGame.gameStage.purchaseMode || !((userAsset.getAsset().displayOrder != -1 && isSellableCategory()) || canBeSold())) {
			return;
		}
		Map<DbResource.Resource, Integer> resourceDifference = User.getNewResourceDifferenceMap();
		if (isUnfinished()) {
			String[] cost = GameParameter.unfinishedBuidlingSellingCost.split(Config.C_SEPERATOR);
			DbResource.Resource resource = DbResource.findByResourceId(cost[0]);
			int quantity = Integer.parseInt(cost[1]);
			if (JamPopup.show(userAsset.getAsset(), resource, quantity, JamPopup.JamPopupSource.RESOURCE_SINK, "", "", false)) {
				return;
			}
			resourceDifference.put(resource, -quantity);
		} else {
			for (AssetCost cost : userAsset.getAsset().getCosts()) {
				int refund = cost.getCostAfterAnyDiscount() / SELL_RETURN_DIVISOR;
				if (cost.quantity > 0 && refund > 0) {
					Integer old = resourceDifference.get(cost.getResource());
					resourceDifference.put(cost.getResource(), (old == null ? 0 : old) + refund);
				}
			}
		}
		ServerApi.takeAction(ServerAction.SELL, this, resourceDifference, true, null);
		User.updateResourceCount(resourceDifference);
		KiwiGame.gameStage.removeActor(this);
		userAsset.remove();
	}

	/**
	 * Takes the asset off the map into the inventory; a full inventory offers more slots instead.
	 */
	public void moveToInventory() {
		if (!canBeStored()) {
			return;
		}
		Asset asset = userAsset.getAsset();
		if (User.getCollectableCount(INVENTORY_COLLECTABLE) - InventoryCombinedPopup.occupiedSlotCount <= 0 && UserAsset.getInventoryUserAssetList(asset) == null) {
			InventoryBuyPopup.show(DbResource.Resource.GOLD, JamPopup.JamPopupSource.INVENTORY_BUY_SLOT, UiText.INVENTORY_BUY_POPUP_TITLE, INVENTORY_SLOT_PLAN, null);
			return;
		}
		ServerApi.takeAction(ServerAction.INVENTORY, this, null, true, null);
		KiwiGame.gameStage.removeActor(this);
		userAsset.remove();
		userAsset.setInventoryItem(true);
		userAsset.addUserAssetToInventory();
	}

	/**
	 * Buys the new actor where it stands: its price is paid (the jam popup opens when it cannot be)
	 * and it starts its first state.
	 */
	public void confirmPurchase() {
		if (!KiwiGame.gameStage.purchaseMode || !isDragValidOnCurrentTile || getBasePrimaryTile() == null) {
			return;
		}
		Asset asset = userAsset.getAsset();
		Map<DbResource.Resource, Integer> resourceDifference = User.getNewResourceDifferenceMap();
		for (AssetCost cost : asset.getCosts()) {
			int price = cost.getCostAfterAnyDiscount();
			if (cost.quantity < 0 || price <= 0) {
				continue;
			}
			if (JamPopup.show(asset, cost.getResource(), price, JamPopup.JamPopupSource.MARKET, "", "", false)) {
				return;
			}
			Integer old = resourceDifference.get(cost.getResource());
			resourceDifference.put(cost.getResource(), (old == null ? 0 : old) - price);
		}
		userAsset.setStateStartTime(Utility.getCurrentEpochTimeOnServer());
		userAsset.setMaxRegenerateCount(asset.maxRegenerateCount);
		ServerApi.takeAction(ServerAction.PURCHASE, this, resourceDifference, true, null);
		User.updateResourceCount(resourceDifference);
		KiwiGame.gameStage.stopPurchaseMode();
		QuestTask.notifyAction(ActivityTaskType.ASSET_STATE, asset, userAsset.getState());
		initializeStateTransitions();
		if (KiwiGame.uiStage.locationHudIcon != null) {
			KiwiGame.uiStage.locationHudIcon.checkAndRemoveHudIcon();
		}
	}

	public void cancelPurchase() {
		if (!KiwiGame.gameStage.purchaseMode) {
			return;
		}
		KiwiGame.gameStage.removeActor(this);
		userAsset.remove();
		KiwiGame.gameStage.stopPurchaseMode();
	}

	/**
	 * The footprint layouts belong to the stage being disposed.
	 */
	public static void disposeOnFinish() {
		freeBaseTileLayouts = null;
		obstructedBaseTileLayouts = null;
	}
}
