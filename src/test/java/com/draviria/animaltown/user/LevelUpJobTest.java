package com.draviria.animaltown.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.draviria.animaltown.db.DbResource.Resource;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.WidgetId;
import com.velvivia.westbound.Town;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** F3: XP reaching a level's minimum levels the player up: the popup, the quests of the level, the server told. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class LevelUpJobTest {
	private static boolean active(String questId) {
		for (Quest quest : Quest.activeQuests) {
			if (quest.id.equals(questId)) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void xpReachingTheNextMinimumLevelsUp() throws Exception {
		Town.startServer();
		try {
			Town town = new Town();
			assertTrue(town.untilShown(120));
			town.closePopups();
			User.updateResourceCount(Resource.XP, 9);
			town.frames(10);
			assertEquals(1, User.getLevel(Resource.XP));
			assertNull(PopupGroup.findPopUp(WidgetId.XP_POPUP));
			assertFalse(active("q_special"));

			User.updateResourceCount(Resource.XP, 1);
			town.frames(10);
			assertEquals(2, User.getLevel(Resource.XP));
			assertNotNull(PopupGroup.findPopUp(WidgetId.XP_POPUP));
			assertTrue(active("q_special"));
			assertEquals("0,2", town.serverData().neighborLevel);
			PopupGroup.findPopUp(WidgetId.XP_POPUP).click(WidgetId.CLOSE_BUTTON);
			town.frames(10);
			assertNull(PopupGroup.findPopUp(WidgetId.XP_POPUP));

			User.updateResourceCount(Resource.XP, 50);
			town.frames(10);
			assertEquals(4, User.getLevel(Resource.XP));
			assertEquals("0,4", town.serverData().neighborLevel);
		} finally {
			Town.stopServer();
		}
	}
}
