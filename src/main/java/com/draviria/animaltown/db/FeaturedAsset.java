package com.draviria.animaltown.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * An asset shown in the FEATUREDS market tab from its start to its end time (server epoch seconds).
 */
@DatabaseTable(tableName = "featured_assets")
public class FeaturedAsset {

	public static final String ASSET_COLUMN = "asset_id";

	@DatabaseField(id = true)
	public int id;
	@DatabaseField(columnName = ASSET_COLUMN)
	public String assetId;
	@DatabaseField(columnName = "start_time")
	public long startTime;
	@DatabaseField(columnName = "end_time")
	public long endTime;
}
