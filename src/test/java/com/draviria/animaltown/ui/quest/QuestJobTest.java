package com.draviria.animaltown.ui.quest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.db.DbResource.Resource;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;
import com.velvivia.westbound.Town;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** F1: a new player follows the first quests from the HUD: intro, task list, a task done, a task skipped for gold, rewards. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class QuestJobTest {
	private Town town;

	static Quest active(String id) {
		for (Quest quest : Quest.activeQuests) {
			if (quest.id.equals(id)) {
				return quest;
			}
		}
		return null;
	}

	/** Taps the quest's HUD icon and reads its intro to the end; the task list is left open. */
	private void open(Quest quest) throws Exception {
		assertTrue(KiwiGame.uiStage.questQueueUI.isQuestActive(quest.id));
		quest.getQuestUI().getQuestIconUI().click(WidgetId.QUEST_ICON);
		readDialogue();
	}

	private void readDialogue() throws Exception {
		town.frames(30);
		for (int i = 0; i < 5 && PopupGroup.findPopUp(WidgetId.QUEST_INTRO_POPUP) != null; i++) {
			PopupGroup.findPopUp(WidgetId.QUEST_INTRO_POPUP).click(WidgetId.QUEST_INTRO_NEXT_BUTTON);
			town.frames(30);
		}
	}

	@Test
	public void followTheFirstQuests() throws Exception {
		Town.startServer();
		try {
			town = new Town();
			assertTrue(town.untilShown(120));
			town.closePopups();
			Quest intro = active("fue_intro");
			assertNull(active("fue_final"));
			open(intro);
			assertTrue(intro.isSeen());
			PopUp tasks = PopupGroup.findPopUp(WidgetId.QUEST_TASKS_POPUP);
			assertNotNull(tasks);
			tasks.click(WidgetId.CLOSE_BUTTON);
			town.frames(10);

			UserAsset.getUserAssetsbyAssetId("pumpkin").get(0).associatedActor.tap(0);
			town.frames(30);
			assertNull(active("fue_intro"));
			readDialogue();
			PopupGroup.findPopUp(WidgetId.QUEST_COMPLETE_POPUP).click(WidgetId.CLOSE_BUTTON);
			town.frames(10);

			Quest last = active("fue_final");
			open(last);
			assertEquals(10, User.getResourceCount(Resource.GOLD));
			((QuestTaskUI) last.getQuestTasks().get(0).questTaskUI).click(WidgetId.GOLD_BUY_BUTTON);
			assertEquals(9, User.getResourceCount(Resource.GOLD));
			assertTrue(last.getQuestTasks().get(0).isCompleted());
			PopupGroup.findPopUp(WidgetId.QUEST_TASKS_POPUP).click(WidgetId.CLOSE_BUTTON);
			town.frames(30);
			assertNull(active("fue_final"));
			assertEquals(10, User.getResourceCount(Resource.GOLD));
			assertEquals(10, ((Number) town.serverData().userResources.get("GOLD")).intValue());
			assertNotNull(active("q_farmer"));
		} finally {
			Town.stopServer();
		}
	}
}
