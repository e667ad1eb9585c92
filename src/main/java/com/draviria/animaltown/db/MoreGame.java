package com.draviria.animaltown.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.Config;

/**
 * Another game of the studio, listed in the settings.
 */
@DatabaseTable(tableName = "more_games")
public class MoreGame {

	@DatabaseField(id = true, columnName = "game_id")
	public String id;
	@DatabaseField
	public String name;
	@DatabaseField
	public String description;
	/** The market uri of the game. */
	@DatabaseField(columnName = "game_uri")
	public String gameUri;

	public String getGameUri() {
		return gameUri;
	}

	/**
	 * It has a uri and is not this game.
	 */
	public boolean isValidGame() {
		return gameUri != null && !gameUri.equals("") && !gameUri.contains(Config.APP_PACKAGE_NAME);
	}
}
