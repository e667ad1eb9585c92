package com.draviria.animaltown.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A critter that wanders out of an asset (for example a bush): its sprites and its footprint.
 */
@DatabaseTable(tableName = "asset_critters")
public class AssetCritter {

	public static final String ASSET_COLUMN = "asset_id";

	@DatabaseField(id = true)
	public int id;
	@DatabaseField(columnName = ASSET_COLUMN)
	public String assetId;
	@DatabaseField(columnName = "critter_id")
	public String critterId;
	@DatabaseField(columnName = "critter_tile_x")
	public int critterTileX = 1;
	@DatabaseField(columnName = "critter_tile_y")
	public int critterTileY = 1;

	public String getCritterId() {
		return critterId;
	}

	public int getCritterTileX() {
		return critterTileX;
	}

	public int getCritterTileY() {
		return critterTileY;
	}
}
