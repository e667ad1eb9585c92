package com.draviria.animaltown.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.EventLogger;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.actors.DraggableActor;
import com.draviria.animaltown.actors.PlaceableActor;
import com.draviria.animaltown.actors.TileActor;
import com.draviria.animaltown.assets.GameAssetManager;
import com.draviria.animaltown.crafting.IGameItem;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.util.Utility;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Something that stands on the map. Its states (lowest id first) are the steps of its life; the
 * category decides where it shows in the market and what kind of map object it is.
 */
@DatabaseTable(tableName = "assets")
public class Asset {

	public static final String CATEGORY_COLUMN = "category_id";
	public static final String DISPLAY_ORDER_COLUMN = "display_order";
	public static final String MIN_LEVEL_COLUMN = "min_level";
	public static final String SALE_DISCOUNT_COLUMN = "sale_discount";
	public static final String FIRST_BORDER_CATEGORY = "firstborders";
	public static final String STATIC_BORDER_CATEGORY = "staticborders";

	@DatabaseField(id = true, columnName = "asset_id")
	public String id;
	@DatabaseField
	public String name;
	@DatabaseField(columnName = CATEGORY_COLUMN, foreign = true, foreignAutoRefresh = true)
	public AssetCategory assetCategory;
	@DatabaseField(columnName = "sub_category_id", foreign = true, foreignAutoRefresh = true)
	public AssetSubCategory assetSubCategory;
	/** Simple name of the class in com.draviria.animaltown.actors that shows it on the map. */
	@DatabaseField(columnName = "actor_class")
	public String actorClass;
	@DatabaseField(columnName = "num_tiles_x")
	public int numTilesX = 1;
	@DatabaseField(columnName = "num_tiles_y")
	public int numTilesY = 1;
	@DatabaseField(columnName = "tile_type")
	public TileActor.TileType tileType = TileActor.TileType.LAND;
	@DatabaseField(columnName = MIN_LEVEL_COLUMN)
	public int minLevel;
	/** Its market position; 0 or less keeps it out of the market, -1 also makes it unsellable. */
	@DatabaseField(columnName = DISPLAY_ORDER_COLUMN)
	public int displayOrder;
	/** The highest level it can be upgraded to. */
	@DatabaseField(columnName = "max_level")
	public int maxLevel = 1;
	/** The content bundle it belongs to; empty for none. */
	@DatabaseField
	public String bundleid;
	/** Percent off its costs while the asset sale runs. */
	@DatabaseField(columnName = SALE_DISCOUNT_COLUMN)
	public int saleDiscount;
	@DatabaseField(columnName = "max_regenerate_count")
	public int maxRegenerateCount;
	/** Weight among the assets found when expanding or exploring. */
	@DatabaseField(columnName = "generation_probability")
	public float generationProbability;
	@DatabaseField(columnName = "neighbor_help_required")
	public boolean neighborHelpRequired;

	private static GameAssetManager.TextureAsset defaultMarketAsset;
	private GameAssetManager.TextureAsset marketTextureAsset;

	public AssetCategory getAssetCategory() {
		return assetCategory;
	}

	/**
	 * The market tab that shows it: SPECIALS for the special categories.
	 */
	public AssetCategory getMarketDisplayCategory() {
		return assetCategory.isSpecialCategory() ? AssetCategory.getCategory(Config.AssetCategoryName.SPECIALS) : assetCategory;
	}

	public List<AssetState> getStates() {
		return AssetHelper.query(AssetState.class, AssetState.ID_COLUMN, true, w -> w.eq(AssetState.ASSET_COLUMN, id));
	}

	public AssetState getFirstState() {
		return AssetHelper.first(getStates());
	}

	public AssetState getLastState() {
		List<AssetState> states = getStates();
		return states.isEmpty() ? null : states.get(states.size() - 1);
	}

	public AssetState getStateFromActivity(Config.ActivityName activityName) {
		for (AssetState state : getStates()) {
			if (activityName.getName().equals(state.activityId)) {
				return state;
			}
		}
		return null;
	}

	/**
	 * The state in which it is upgraded to its next level.
	 */
	public AssetState getUpgradeState() {
		for (AssetState state : getStates()) {
			if (state.getActivity() != null && state.getActivity().isUpgrade()) {
				return state;
			}
		}
		return null;
	}

	/**
	 * The state named "zcontract", in which a contract asset is put down before its first contract.
	 */
	public AssetState getZContractState() {
		for (AssetState state : getStates()) {
			if ("zcontract".equals(state.state)) {
				return state;
			}
		}
		return null;
	}

	public List<AssetCost> getCosts() {
		return getCosts(false);
	}

	private List<AssetCost> getCosts(boolean alternate) {
		return AssetHelper.query(AssetCost.class, null, true, w -> w.eq(AssetCost.ASSET_COLUMN, id).and().eq(AssetCost.ALTERNATE_COLUMN, alternate));
	}

	public AssetCost getCost(DbResource.Resource resource) {
		for (AssetCost cost : getCosts()) {
			if (cost.getResource() == resource) {
				return cost;
			}
		}
		return null;
	}

	/**
	 * The other price it can be bought for, in resources or collectables.
	 */
	public Map<IGameItem, Integer> getAlternateCosts() {
		Map<IGameItem, Integer> costs = new HashMap<IGameItem, Integer>();
		for (AssetCost cost : getCosts(true)) {
			IGameItem item = DbResource.findById(cost.resourceId);
			costs.put(item != null ? item : Collectable.findById(cost.resourceId), cost.quantity);
		}
		return costs;
	}

	/**
	 * The map object class, DraggableActor when none is named.
	 */
	@SuppressWarnings("unchecked")
	public Class<? extends PlaceableActor> getActorClass() {
		if (actorClass == null || actorClass.equals("")) {
			return DraggableActor.class;
		}
		try {
			return (Class<? extends PlaceableActor>) Class.forName(PlaceableActor.class.getPackage().getName() + "." + actorClass);
		} catch (ClassNotFoundException e) {
			EventLogger.GENERAL.error("No actor class " + actorClass + " for " + id, e);
			return DraggableActor.class;
		}
	}

	public TileActor.TileType getTileType() {
		return tileType;
	}

	/**
	 * Puts a new one, in its first state, on the tile.
	 */
	public <T extends PlaceableActor> T place(TileActor tile, Class<T> actorClass) {
		return getFirstState().place(tile, actorClass);
	}

	/**
	 * Puts a new one on a free area of its footprint, shows it and lets the player drag it into
	 * place; the purchase mode menu of the actor confirms (and pays) or cancels it.
	 */
	public void startPurchase() {
		TileActor tile = TileActor.getRandomFreeTile(tileType);
		if (tile != null) {
			tile = TileActor.findClosestFreeTileWithDimension(tile, 0, numTilesX, numTilesY, tileType);
		}
		if (tile == null) {
			return;
		}
		KiwiGame.gameStage.startPurchaseMode();
		PlaceableActor actor = place(tile, getActorClass());
		KiwiGame.gameStage.moveCameraToTileActor(tile);
		KiwiGame.gameStage.setContextActor((DraggableActor) actor, true);
	}

	public GameAssetManager.TextureAsset getMarketTextureAsset() {
		if (marketTextureAsset == null) {
			marketTextureAsset = GameAssetManager.TextureAsset.get(Config.UI_ASSET_PATH_PREFIX + "ui/market/" + id + ".png", Config.DEFAULT_MARKET_ITEM_IMAGE_PATH,
					0, 0, Config.MARKET_ITEM_IMAGE_WIDTH, Config.MARKET_ITEM_IMAGE_HEIGHT, false);
		}
		return marketTextureAsset;
	}

	public static GameAssetManager.TextureAsset getDefaultMarketAsset() {
		if (defaultMarketAsset == null) {
			defaultMarketAsset = GameAssetManager.TextureAsset.get(Config.DEFAULT_MARKET_ITEM_IMAGE_PATH, 0, 0, Config.MARKET_ITEM_IMAGE_WIDTH,
					Config.MARKET_ITEM_IMAGE_HEIGHT, false);
		}
		return defaultMarketAsset;
	}

	public boolean isBundled() {
		return bundleid != null && !bundleid.equals("");
	}

	/**
	 * Featured now: one of its featured_assets rows covers the server time.
	 */
	public boolean isActiveFeaturedAsset() {
		long now = Utility.getCurrentEpochTimeOnServer();
		for (FeaturedAsset featured : AssetHelper.queryForEq(FeaturedAsset.class, FeaturedAsset.ASSET_COLUMN, id)) {
			if (featured.startTime <= now && now < featured.endTime) {
				return true;
			}
		}
		return false;
	}

	/**
	 * A limited-edition premium asset (game parameter limited_edition_assets).
	 */
	public boolean isLEPremiumAsset() {
		return GameParameter.limitedEditionAssets != null && GameParameter.limitedEditionAssets.contains(id);
	}

	public boolean isNeighborHelpRequired() {
		return neighborHelpRequired;
	}

	public boolean isBoundHelper() {
		return isOfCategory(Config.AssetCategoryName.BOUNDHELPERS.getName());
	}

	public boolean isFirstBorder() {
		return isOfCategory(FIRST_BORDER_CATEGORY) || isOfCategory(STATIC_BORDER_CATEGORY);
	}

	public boolean isFinalBorder() {
		return isOfCategory("finalborders");
	}

	/** Hidden in the clouds until the land around it is expanded. */
	public boolean isCloudAsset() {
		return isOfCategory("clouds");
	}

	public boolean isAutoGeneratedAsset() {
		return isOfCategory("autogenerated");
	}

	public boolean isAutoGeneratedSpecialAsset() {
		return isOfCategory("autogeneratedspecial");
	}

	public boolean isNeighborGift() {
		return isOfCategory("neighborgifts");
	}

	public boolean isTreasureChestActor() {
		return isOfCategory("treasurechests");
	}

	private boolean isOfCategory(String categoryId) {
		return assetCategory != null && categoryId.equals(assetCategory.id);
	}

	public static void disposeOnFinish() {
		defaultMarketAsset = null;
	}

	@Override
	public boolean equals(Object other) {
		return other instanceof Asset && id.equals(((Asset) other).id);
	}

	@Override
	public int hashCode() {
		return id.hashCode();
	}
}
