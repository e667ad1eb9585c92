package com.draviria.animaltown.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A level of a leveled resource (XP, happiness), reached at minQuantity of it.
 */
@DatabaseTable(tableName = "levels")
public class Level {

	public static final String LEVEL_COLUMN = "level";
	public static final String RESOURCE_COLUMN = "resource_id";

	@DatabaseField(id = true)
	public int id;
	@DatabaseField(columnName = RESOURCE_COLUMN)
	public String resourceId;
	@DatabaseField(columnName = LEVEL_COLUMN)
	public int level;
	@DatabaseField(columnName = "min_quantity")
	public int minQuantity;
	/** The character shown in the level-up popup; empty for the default one. */
	@DatabaseField(columnName = "level_announcer")
	public String levelAnnouncer = "";
}
