package com.draviria.animaltown.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.db.support.VerifiableDaoEnabled;

/**
 * A resource the activity of a state costs, or gives when the quantity is negative. Level 0 holds
 * for every level of the asset.
 */
@DatabaseTable(tableName = "asset_state_costs")
public class AssetStateCost extends VerifiableDaoEnabled<AssetStateCost, Integer> {

	public static final String STATE_COLUMN = "asset_state_id";
	public static final String LEVEL_COLUMN = "level";

	@DatabaseField(id = true)
	public int id;
	@DatabaseField(columnName = STATE_COLUMN)
	public int assetStateId;
	@DatabaseField(columnName = LEVEL_COLUMN)
	public int level;
	@DatabaseField(columnName = "resource_id")
	public String resourceId;
	@DatabaseField
	public int quantity;

	public DbResource.Resource getResource() {
		return DbResource.findByResourceId(resourceId);
	}

	@Override
	public String getMD5HashString() {
		return "" + id + assetStateId + level + resourceId + quantity;
	}
}
