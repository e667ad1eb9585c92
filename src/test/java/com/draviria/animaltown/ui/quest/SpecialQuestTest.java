/*
 * Checks that adding 10 XP activates q_special with an end time one day (86400 s) after
 * activation. It then moves the server clock past that end time and checks that the open task list
 * closes and the quest turns USER_EXPIRED. The intro is paged once with a direct press rather than
 * QuestJobTest's loop.
 */
package com.draviria.animaltown.ui.quest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.draviria.animaltown.db.DbResource.Resource;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.db.quests.QuestStatus;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.Utility;
import com.velvivia.westbound.Town;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** F2: a limited-time quest runs for its duration from its activation; its task list counts down, then the quest is expired. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class SpecialQuestTest {
	@Test
	public void aLimitedTimeQuestExpiresAfterItsDuration() throws Exception {
		Town.startServer();
		try {
			Town town = new Town();
			assertTrue(town.untilShown(120));
			town.closePopups();
			// The start time is read before the XP change that activates the quest, so the end
			// time can only fall at or a little after start + 86400.
			long start = Utility.getCurrentEpochTimeOnServer();
			User.updateResourceCount(Resource.XP, 10);
			town.closePopups();
			Quest special = QuestJobTest.active("q_special");
			assertEquals(QuestStatus.ACTIVATED, special.getStatus());
			// The tolerance of 2 seconds absorbs the clock ticks between reading start and the
			// quest's activation.
			assertEquals(start + 86400, special.getSpecialTime("userEndTime"), 2);

			town.press(special.getQuestUI().getQuestIconUI());
			town.frames(30);
			town.press(PopupGroup.findPopUp(WidgetId.QUEST_INTRO_POPUP).findActor(WidgetId.QUEST_INTRO_NEXT_BUTTON.getName()));
			town.frames(30);
			assertNotNull(PopupGroup.findPopUp(WidgetId.QUEST_TASKS_POPUP));
			// The clock jumps one second past the end time, and the 10 frames let the game see the
			// expiry and close the tasks popup.
			Utility.setServerEpochTime(special.getSpecialTime("userEndTime") + 1);
			town.frames(10);
			assertNull(PopupGroup.findPopUp(WidgetId.QUEST_TASKS_POPUP));
			assertEquals(QuestStatus.USER_EXPIRED, special.getStatus());
		} finally {
			Town.stopServer();
		}
	}
}
