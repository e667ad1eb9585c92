/*
 * Plays the first quest chain end to end through the HUD. The static helpers find an active quest
 * by id and a placed actor by asset id and state id; SpecialQuestTest also uses active. The press
 * helper presses a button inside a popup. The open helper taps a quest's icon and pages through
 * its intro. readDialogue clicks next until the intro popup is hidden or gone. The test finishes
 * fue_intro by tapping a pumpkin and skips fue_final's task for gold. It finishes q_farmer with
 * two harvests, then checks the resource totals kept on the server.
 */
package com.draviria.animaltown.ui.quest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.actors.PlaceableActor;
import com.draviria.animaltown.db.DbResource.Resource;
import com.draviria.animaltown.db.UserDataWrapper;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.db.quests.QuestTask;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.velvivia.westbound.Town;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** F1: a new player follows the quest chain from the HUD: intro, task list, tasks done by play or skipped for gold, rewards, the next quest. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class QuestJobTest {
	private Town town;

	/**
	 * Scans Quest.activeQuests in order and returns null when no active quest has the id, so
	 * callers that chain getQuestUI() onto the result fail with a NullPointerException.
	 */
	static Quest active(String id) {
		for (Quest quest : Quest.activeQuests) {
			if (quest.id.equals(id)) {
				return quest;
			}
		}
		return null;
	}

	/**
	 * Both the asset id and the state id must match, and actors without a userAsset are skipped.
	 * The first match in list order wins, and null means no actor matched.
	 */
	static PlaceableActor actor(String assetId, int stateId) {
		for (PlaceableActor actor : KiwiGame.gameStage.placeableActorsList) {
			if (actor.userAsset != null && actor.userAsset.getAsset().id.equals(assetId) && actor.userAsset.getAssetStateId() == stateId) {
				return actor;
			}
		}
		return null;
	}

	/**
	 * findPopUp is dereferenced directly, so the popup must already exist. The 30 frames let the
	 * press take effect before the next step reads state.
	 */
	private void press(WidgetId popup, WidgetId button) throws Exception {
		town.press(PopupGroup.findPopUp(popup).findActor(button.getName()));
		town.frames(30);
	}

	/** Taps the quest's HUD icon and pages through its intro to the task list. */
	private PopUp open(String questId) throws Exception {
		town.press(active(questId).getQuestUI().getQuestIconUI());
		town.frames(30);
		readDialogue();
		return PopupGroup.findPopUp(WidgetId.QUEST_TASKS_POPUP);
	}

	private void readDialogue() throws Exception {
		// Presence is checked before visibility because findPopUp can return null. The loop has no
		// limit, so an intro that never hides keeps it pressing next.
		while (PopupGroup.findPopUp(WidgetId.QUEST_INTRO_POPUP) != null && PopupGroup.findPopUp(WidgetId.QUEST_INTRO_POPUP).visible) {
			press(WidgetId.QUEST_INTRO_POPUP, WidgetId.QUEST_INTRO_NEXT_BUTTON);
		}
	}

	@Test
	public void followTheQuestChain() throws Exception {
		Town.startServer();
		try {
			town = new Town();
			assertTrue(town.untilShown(120));
			town.closePopups();
			assertTrue(open("fue_intro").visible);
			assertTrue(active("fue_intro").isSeen());
			press(WidgetId.QUEST_TASKS_POPUP, WidgetId.CLOSE_BUTTON);
			// Tapping the activity status of the pumpkin in state 203 brings up dialogue and then
			// the quest-complete popup, which are read and closed next.
			town.tap(actor("pumpkin", 203).activityStatus);
			readDialogue();
			press(WidgetId.QUEST_COMPLETE_POPUP, WidgetId.CLOSE_BUTTON);

			Quest tutorial = active("fue_final");
			open("fue_final");
			// The gold buy button of fue_final's first task settles that task with gold, which
			// leaves 9 gold.
			town.press(((QuestTaskUI) tutorial.getQuestTasks().get(0).questTaskUI).findActor(WidgetId.GOLD_BUY_BUTTON.getName()));
			assertEquals(9, User.getResourceCount(Resource.GOLD));
			press(WidgetId.QUEST_TASKS_POPUP, WidgetId.CLOSE_BUTTON);
			// Closing the tasks popup finishes fue_final, which lifts the player to level 2. The
			// XP popup must then be closed before the dialogue, the complete popup and the outro
			// appear in turn.
			assertEquals(2, User.getLevel(Resource.XP));
			press(WidgetId.XP_POPUP, WidgetId.CLOSE_BUTTON);
			readDialogue();
			press(WidgetId.QUEST_COMPLETE_POPUP, WidgetId.CLOSE_BUTTON);
			press(WidgetId.FUE_OUTRO_POPUP, WidgetId.FUE_OUTRO_POPUP_OK);
			// Gold ends one above the 9 left after the skip.
			assertEquals(10, User.getResourceCount(Resource.GOLD));

			Quest farmer = active("q_farmer");
			open("q_farmer");
			press(WidgetId.QUEST_TASKS_POPUP, WidgetId.CLOSE_BUTTON);
			town.tap(actor("pumpkin", 201).activityStatus);
			town.tap(actor("pumpkin", 203).activityStatus);
			// Every q_farmer task must count exactly 1 after the two pumpkin taps; the task's
			// front description is the failure message.
			for (QuestTask task : farmer.getQuestTasks()) {
				assertEquals(task.frontDescription, 1, task.currentQuantity);
			}
			open("q_farmer");
			// The main button claims the finished quest, which reaches level 3; at that level the
			// Google+ popup follows the XP popup.
			press(WidgetId.QUEST_TASKS_POPUP, WidgetId.QUEST_TASK_MAIN_BUTTON);
			assertEquals(3, User.getLevel(Resource.XP));
			press(WidgetId.XP_POPUP, WidgetId.CLOSE_BUTTON);
			press(WidgetId.GOOGLE_PLUS_POPUP, WidgetId.CLOSE_BUTTON);
			readDialogue();
			press(WidgetId.QUEST_COMPLETE_POPUP, WidgetId.CLOSE_BUTTON);
			assertTrue(PopupGroup.hasNoVisiblePopup());
			assertNotNull(active("q_builder"));
			// serverData reads the server's copy, so these totals check what was saved and not
			// only the local counts. The XP message traces as 5 + 10 + 2×2 + 15 = 34.
			UserDataWrapper kept = town.serverData();
			assertEquals(6, ((Number) kept.userResources.get("GOLD")).intValue());
			assertEquals("20 + 2 harvests of 15 - 5 planting + 50", 595, ((Number) kept.userResources.get("SILVER")).intValue());
			assertEquals("5 + 10 + 2 harvests of 2 + 15", 34, ((Number) kept.userResources.get("XP")).intValue());
		} finally {
			Town.stopServer();
		}
	}
}
