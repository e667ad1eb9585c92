/*
 * Maps a row of collectables to a game item. Lookups by id go through AssetHelper, and
 * isCollectable is just that lookup tested for null. Its images are UI textures named after its id
 * under ui/collectables and ui/doobers, with a shared default.png offered separately. As an
 * IGameItem it can sit beside resources in price maps such as Asset.getAlternateCosts.
 */
package com.draviria.animaltown.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.assets.GameAssetManager;
import com.draviria.animaltown.crafting.IGameItem;
import com.draviria.animaltown.db.support.AssetHelper;

/**
 * An item the player collects and spends (materials, tickets, inventory slots).
 */
@DatabaseTable(tableName = "collectables")
public class Collectable implements IGameItem {

	@DatabaseField(id = true, columnName = "collectable_id")
	public String id;
	@DatabaseField
	public String name;
	@DatabaseField
	public String description;
	@DatabaseField(columnName = "max_count")
	public int maxCount;
	/** Sent by neighbours as help for an asset that needs it. */
	@DatabaseField(columnName = "social_nbr_helper")
	public boolean socialNbrHelper;

	public static Collectable findById(String collectableId) {
		return AssetHelper.getCollectableById(collectableId);
	}

	/**
	 * True when AssetHelper finds a row for the id; Asset.getAlternateCosts tries DbResource first
	 * and only then this table.
	 */
	public static boolean isCollectable(String itemId) {
		return findById(itemId) != null;
	}

	@Override
	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	public boolean isSocialNbrHelperCollectable() {
		return socialNbrHelper;
	}

	public GameAssetManager.TextureAsset getSpecialItemAsset() {
		return image("ui/collectables/" + id + ".png");
	}

	public static GameAssetManager.TextureAsset getDefaultItemAsset() {
		return image("ui/collectables/default.png");
	}

	public GameAssetManager.TextureAsset getDooberTextureAsset() {
		return image("ui/doobers/" + id + ".png");
	}

	/**
	 * Differs from the plain doober image only by the suffix, so id x gives ui/doobers/x_hd.png.
	 */
	public GameAssetManager.TextureAsset getDooberTextureAsset_hd() {
		return image("ui/doobers/" + id + "_hd.png");
	}

	/**
	 * Every image here goes through this helper, so each path is relative to
	 * Config.UI_ASSET_PATH_PREFIX.
	 */
	private static GameAssetManager.TextureAsset image(String path) {
		return GameAssetManager.TextureAsset.get(Config.UI_ASSET_PATH_PREFIX + path, false);
	}

	@Override
	public String getId() {
		return id;
	}

	@Override
	public GameItemType getGameItemType() {
		return GameItemType.COLLECTABLE;
	}
}
