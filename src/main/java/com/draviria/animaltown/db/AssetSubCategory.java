/*
 * Maps a row of asset_sub_categories: a market sub-category that points by id to its
 * AssetCategory, which AssetHelper fetches when asked, with shop icons from the category_shop
 * pack.
 */
package com.draviria.animaltown.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.assets.GameAssetManager;
import com.draviria.animaltown.assets.PackedAsset;
import com.draviria.animaltown.db.support.AssetHelper;

/**
 * A market sub-category inside a category; hidden in the market with a display order of 0 or less.
 */
@DatabaseTable(tableName = "asset_sub_categories")
public class AssetSubCategory {

	public static final String CATEGORY_COLUMN = "category_id";

	@DatabaseField(id = true, columnName = "sub_category_id")
	public String id;
	/**
	 * A plain id rather than a foreign reference, so getAssetCategory resolves it on demand.
	 */
	@DatabaseField(columnName = CATEGORY_COLUMN)
	public String categoryId;
	@DatabaseField
	public String name;
	@DatabaseField(columnName = AssetCategory.DISPLAY_ORDER_COLUMN)
	public int displayOrder;

	public AssetCategory getAssetCategory() {
		return AssetHelper.getAssetCategory(categoryId);
	}

	public boolean isHiddenInMarket() {
		return displayOrder <= 0;
	}

	/**
	 * The icon name is shop-subcategory- plus the id, and the _H method adds -h, beside
	 * AssetCategory's shop-category- names in the same pack.
	 */
	public GameAssetManager.TextureAsset getMarketCategoryAsset() {
		return PackedAsset.get("category_shop", "shop-subcategory-" + id);
	}

	public GameAssetManager.TextureAsset getMarketCategoryAsset_H() {
		return PackedAsset.get("category_shop", "shop-subcategory-" + id + "-h");
	}
}
