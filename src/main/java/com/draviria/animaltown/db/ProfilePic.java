package com.draviria.animaltown.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.assets.GameAssetManager;
import com.draviria.animaltown.assets.UiAsset;

/**
 * A picture a player can take for the profile: an asset's market image on a background.
 */
@DatabaseTable(tableName = "profile_pics")
public class ProfilePic {

	/** The id of the asset pictured. */
	@DatabaseField(id = true, columnName = "pic_id")
	public String id;
	@DatabaseField
	public String name;
	/** Its background: ui/social/profile_backgrounds/<background>.png. */
	@DatabaseField
	public String background;

	public String getId() {
		return id;
	}

	public UiAsset getBackgroundAsset() {
		return new UiAsset(GameAssetManager.TextureAsset.get(Config.UI_ASSET_PATH_PREFIX + "ui/social/profile_backgrounds/" + background + ".png", false));
	}
}
