package com.draviria.animaltown.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.assets.GameAssetManager;
import com.draviria.animaltown.assets.PackedAsset;
import com.draviria.animaltown.db.support.AssetHelper;

import java.util.List;

/**
 * A market category. Its id is the lower-case Config.AssetCategoryName name where the game names
 * it; categories with a display order of 0 or less are hidden in the market.
 */
@DatabaseTable(tableName = "asset_categories")
public class AssetCategory {

	public static final String DISPLAY_ORDER_COLUMN = "display_order";

	@DatabaseField(id = true, columnName = "category_id")
	public String id;
	@DatabaseField
	public String name;
	@DatabaseField(columnName = DISPLAY_ORDER_COLUMN)
	public int displayOrder;
	/** The player may own one asset of each kind. */
	@DatabaseField(columnName = "single_asset")
	public boolean singleAsset;
	/** The resource that speeds up activities of this category's assets. */
	@DatabaseField(columnName = "speed_up_resource")
	public String speedUpResource;

	public static AssetCategory getCategory(Config.AssetCategoryName categoryName) {
		return AssetHelper.getAssetCategory(categoryName.getName());
	}

	public static List<Asset> getAllAssets(Config.AssetCategoryName categoryName) {
		return AssetHelper.queryForEq(Asset.class, Asset.CATEGORY_COLUMN, categoryName.getName());
	}

	public boolean equals(Config.AssetCategoryName categoryName, boolean ignoreCase) {
		return ignoreCase ? id.equalsIgnoreCase(categoryName.getName()) : id.equals(categoryName.getName());
	}

	public boolean isHiddenInMarket() {
		return displayOrder <= 0;
	}

	public boolean isSingleAssetCategory() {
		return singleAsset;
	}

	/** Its assets are shown together in the SPECIALS tab. */
	public boolean isSpecialCategory() {
		for (Config.AssetCategoryName special : Config.SPECIAL_CATEGORIES) {
			if (equals(special, false)) {
				return true;
			}
		}
		return false;
	}

	public DbResource.Resource getSpedResource() {
		DbResource.Resource resource = speedUpResource == null ? null : DbResource.findByResourceId(speedUpResource);
		return resource != null ? resource : DbResource.Resource.GOLD;
	}

	public GameAssetManager.TextureAsset getMarketCategoryAsset() {
		return PackedAsset.get("category_shop", "shop-category-" + id);
	}

	public GameAssetManager.TextureAsset getMarketCategoryAsset_H() {
		return PackedAsset.get("category_shop", "shop-category-" + id + "-h");
	}

	public void checkAndRepopulateShopCategory() {
		KiwiGame.uiStage.market.rePopulateCategory(id);
	}

	@Override
	public boolean equals(Object other) {
		return other instanceof AssetCategory && id.equals(((AssetCategory) other).id);
	}

	@Override
	public int hashCode() {
		return id.hashCode();
	}
}
