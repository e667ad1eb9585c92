package com.draviria.animaltown.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.actors.PlaceableActor;
import com.draviria.animaltown.actors.TileActor;
import com.draviria.animaltown.assets.TiledAsset;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.user.UserAsset;

import java.util.List;

/**
 * One step in the life of an asset. Its activity takes the asset on to the next state; the
 * asset's states run in the order of their ids.
 */
@DatabaseTable(tableName = "asset_states")
public class AssetState {

	public static final String ID_COLUMN = "asset_state_id";
	public static final String ASSET_COLUMN = "asset_id";

	@DatabaseField(id = true, columnName = ID_COLUMN)
	public int id;
	@DatabaseField(columnName = ASSET_COLUMN)
	public String assetId;
	/** Its name, for example "idle" or "lock". */
	@DatabaseField
	public String state;
	@DatabaseField(columnName = "activity_id")
	public String activityId;
	/** 0 for none: the asset goes away when the activity ends. */
	@DatabaseField(columnName = "next_state_id")
	public int nextStateId;
	/** Seconds the activity takes. */
	@DatabaseField(columnName = "activity_duration")
	public long activityDuration;
	/** Its image: assets/<image>.png, or assets/<image>_<level>.png from level 2 on. */
	@DatabaseField
	public String image;

	public Asset getAsset() {
		return AssetHelper.getAsset(assetId);
	}

	public Activity getActivity() {
		return activityId == null ? null : AssetHelper.getInstance(Activity.class, activityId);
	}

	public long getActivityDuration() {
		return activityDuration;
	}

	public AssetState getNextAssetState() {
		return nextStateId == 0 ? null : AssetHelper.getAssetState(nextStateId);
	}

	public boolean isLastState() {
		return equals(getAsset().getLastState());
	}

	/**
	 * Whether this state comes after the other one in the asset's life, or is it when inclusive.
	 */
	public boolean isAfter(AssetState other, boolean inclusive) {
		return inclusive ? id >= other.id : id > other.id;
	}

	/**
	 * The image at that level; null above the asset's highest level.
	 */
	public TiledAsset getTiledAsset(int level) {
		Asset asset = getAsset();
		if (level > asset.maxLevel) {
			return null;
		}
		return TiledAsset.get(Config.FS_ASSET_PATH_PREFIX + "assets/" + image + (level > 1 ? "_" + level : "") + ".png", asset.numTilesX, asset.numTilesY);
	}

	/**
	 * What the activity costs at that level; negative quantities are what it gives.
	 */
	public List<AssetStateCost> getStateCosts(int level) {
		return AssetHelper.query(AssetStateCost.class, null, true, w -> w.eq(AssetStateCost.STATE_COLUMN, id)
				.and().in(AssetStateCost.LEVEL_COLUMN, 0, level));
	}

	public List<AssetStateCollectable> getCollectableCosts() {
		return AssetHelper.queryForEq(AssetStateCollectable.class, AssetStateCost.STATE_COLUMN, id);
	}

	public List<AssetStateRewardCollectable> getRewardCollectables(int level) {
		return AssetHelper.query(AssetStateRewardCollectable.class, null, true, w -> w.eq(AssetStateCost.STATE_COLUMN, id)
				.and().in(AssetStateCost.LEVEL_COLUMN, 0, level));
	}

	/**
	 * Puts a new asset in this state on the tile.
	 */
	public <T extends PlaceableActor> T place(TileActor tile, Class<T> actorClass) {
		return new UserAsset(this, tile.isoX, tile.isoY).place(actorClass);
	}

	@Override
	public boolean equals(Object other) {
		return other instanceof AssetState && id == ((AssetState) other).id;
	}

	@Override
	public int hashCode() {
		return id;
	}
}
