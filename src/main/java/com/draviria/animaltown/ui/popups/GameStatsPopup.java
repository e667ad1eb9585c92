/*
 * Builds one text, only once at construction, so it does not change while the popup stays open. It
 * gives the XP level and XP count, the freedom level, houses against the current cap, four
 * resource counts and the number of placed actors, under a fixed English title.
 */
package com.draviria.animaltown.ui.popups;

import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;

/**
 * The town's figures: levels, houses, resources and how many items stand in the town.
 */
public class GameStatsPopup extends MessagePopUp {

	public GameStatsPopup() {
		super(WidgetId.GAME_STATS_POPUP, "TOWN STATS", stats(), true);
	}

	private static String stats() {
		StringBuilder text = new StringBuilder(UiText.LEVEL.getText()).append(' ').append(User.getLevel(DbResource.Resource.XP))
				.append("\nXP ").append(User.getResourceCount(DbResource.Resource.XP))
				.append("\nFreedom ").append(User.getLevel(DbResource.Resource.HAPPINESS))
				.append("\nHouses ").append(User.houseCount).append('/').append(User.getCurrentMaxHouseCount());
		// Each of the four resources gives one line, with its location resource's camel-case name
		// and the player's count of that location resource.
		for (DbResource.Resource resource : new DbResource.Resource[] { DbResource.Resource.SILVER, DbResource.Resource.GOLD, DbResource.Resource.CHEER, DbResource.Resource.AXE })
			text.append('\n').append(resource.getLocationResource().getCamelName()).append(' ').append(User.getResourceCount(resource.getLocationResource()));
		return text.append("\nItems ").append(KiwiGame.gameStage.placeableActorsList.size()).toString();
	}
}
