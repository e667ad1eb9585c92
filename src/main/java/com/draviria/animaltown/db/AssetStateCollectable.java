/*
 * Maps a row of asset_state_collectables, the quantity of one collectable that a state's activity
 * needs.
 */
package com.draviria.animaltown.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A collectable the activity of a state needs.
 */
@DatabaseTable(tableName = "asset_state_collectables")
public class AssetStateCollectable {

	@DatabaseField(id = true)
	public int id;
	/**
	 * Shares AssetStateCost's column name, which AssetState.getCollectableCosts filters on.
	 */
	@DatabaseField(columnName = AssetStateCost.STATE_COLUMN)
	public int assetStateId;
	@DatabaseField(columnName = "collectable_id")
	public String collectableId;
	@DatabaseField
	public int quantity;

	public Collectable getCollectable() {
		return Collectable.findById(collectableId);
	}
}
