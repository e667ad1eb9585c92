package com.draviria.animaltown.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.assets.GameAssetManager;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.support.AssetHelper;

/**
 * What takes an asset from one state to the next (planting, growing, harvesting, upgrading...).
 * Ids are the lower-case Config.ActivityName names where the game names them.
 */
@DatabaseTable(tableName = "activities")
public class Activity {

	@DatabaseField(id = true, columnName = "activity_id")
	public String id;
	@DatabaseField
	public String name;
	/** Shown while the activity runs, for example "Growing". */
	@DatabaseField
	public String description;
	/** Starts by itself when its state is reached, instead of on a tap. */
	@DatabaseField
	public boolean auto;

	public static Activity findActivity(Config.ActivityName activityName) {
		return AssetHelper.getInstance(Activity.class, activityName.getName());
	}

	public boolean isHarvest() {
		return id.endsWith("harvest");
	}

	public boolean isLimitedHarvest() {
		return id.equals("limitedharvest");
	}

	public boolean isUpgrade() {
		return id.equals("upgrade");
	}

	public boolean isAuto() {
		return auto;
	}

	/**
	 * Whether this is the activity that leads on from the state.
	 */
	public boolean isNextActivity(AssetState state) {
		return equals(state.getActivity());
	}

	/**
	 * The callout shown above an asset waiting for this activity, for example "ui/callouts/harvest.png",
	 * or "ui/callouts/loc_snow_harvest.png" with a location prefix.
	 */
	public UiAsset getActionIconTextureAsset(String prefix) {
		return new UiAsset(new GameAssetManager.TextureAsset(Config.UI_ASSET_PATH_PREFIX + "ui/callouts/" + prefix + id + ".png", 0, 0,
				Config.scaleFS(78), Config.scaleFS(82)));
	}

	@Override
	public boolean equals(Object other) {
		return other instanceof Activity && id.equals(((Activity) other).id);
	}

	@Override
	public int hashCode() {
		return id.hashCode();
	}
}
