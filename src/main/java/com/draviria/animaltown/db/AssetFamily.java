package com.draviria.animaltown.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * The family of citizens a building brings when it reaches a level.
 */
@DatabaseTable(tableName = "asset_families")
public class AssetFamily {

	public static final String ASSET_COLUMN = "asset_id";
	public static final String LEVEL_COLUMN = "level";

	@DatabaseField(id = true)
	public int id;
	@DatabaseField(columnName = ASSET_COLUMN)
	public String assetId;
	@DatabaseField(columnName = LEVEL_COLUMN)
	public int level;
	@DatabaseField(columnName = "family_id")
	public String familyId;
	/** The family's name, shown when it arrives. */
	@DatabaseField
	public String family;

	public String getFamilyId() {
		return familyId;
	}

	public String getFamily() {
		return family;
	}
}
