/*
 * Looks up the title, description and announcer image of a popup by its id.
 */
package com.draviria.animaltown.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.db.support.AssetHelper;

/**
 * The texts of a sale or promotion popup, by popup name.
 */
@DatabaseTable(tableName = "popup_definitions")
public class PopupDefinition {

	@DatabaseField(id = true, columnName = "popup_id")
	public String id;
	@DatabaseField
	public String title;
	@DatabaseField
	public String description;
	@DatabaseField(columnName = "announcer_image")
	public String announcerImage;

	public static PopupDefinition queryByName(String popupId) {
		// The popup name is the primary key, so this is a lookup by id through AssetHelper.
		return AssetHelper.getInstance(PopupDefinition.class, popupId);
	}
}
