/*
 * Plays through quest rules in one session. One quest is active at start, with q_spring first
 * among the conditional ones. A task counts a harvest only at home, and skipping fue_final is
 * refused until the gold is there. Then q_farmer counts one matching planting and one matching
 * harvest out of six notifications. The quest lists are static; disposing and reactivating them
 * checks that progress is restored and finished quests stay closed.
 */
package com.draviria.animaltown.db.quests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.draviria.animaltown.db.DbResource.Resource;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.velvivia.westbound.Town;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Quests open by level and prerequisites; tasks count matching actions only (by asset or category, state or activity), not on a visit; skipping needs the gold; progress is kept. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class QuestRulesTest {
	private Town town;

	/**
	 * Returns the active quest with that id, or null when none is active.
	 */
	private static Quest active(String id) {
		for (Quest quest : Quest.activeQuests) {
			if (quest.id.equals(id)) {
				return quest;
			}
		}
		return null;
	}

	/**
	 * Sends the asset, with the state itself or that state's activity as the flag picks, to the
	 * task notifier.
	 */
	private static void notify(ActivityTaskType type, String assetId, int stateId, boolean activity) {
		QuestTask.notifyAction(type, AssetHelper.getAsset(assetId), activity ? AssetHelper.getAssetState(stateId).getActivity() : AssetHelper.getAssetState(stateId));
	}

	/** Presses the COMPLETE QUEST button of the quest's task list, opened from its HUD icon. */
	private void skipQuest(Quest quest) throws Exception {
		// Opening from the HUD icon may show intro pages first. Next is pressed until none is
		// visible, then the task list's main button skips.
		town.press(quest.getQuestUI().getQuestIconUI());
		for (PopUp intro; (intro = PopupGroup.findPopUp(WidgetId.QUEST_INTRO_POPUP)) != null && intro.visible;) {
			town.press(intro.findActor(WidgetId.QUEST_INTRO_NEXT_BUTTON.getName()));
		}
		town.press(PopupGroup.findPopUp(WidgetId.QUEST_TASKS_POPUP).findActor(WidgetId.QUEST_TASK_MAIN_BUTTON.getName()));
	}

	@Test
	public void questsOpenAndCountByTheirRules() throws Exception {
		Town.startServer();
		try {
			town = new Town();
			assertTrue(town.untilShown(120));
			town.closePopups();
			assertEquals(1, Quest.activeQuests.size());
			Quest intro = active("fue_intro");
			assertEquals("q_spring", Quest.conditionalActiveQuests.get(0).id);

			// The same harvest doesn't count while visiting a neighbour; after returning home it
			// completes the first task.
			QuestTask.onVisitingNeighbor();
			notify(ActivityTaskType.ASSET_ACTIVITY, "pumpkin", 203, true);
			assertFalse(intro.getQuestTasks().get(0).isCompleted());
			QuestTask.onReturningHome();
			notify(ActivityTaskType.ASSET_ACTIVITY, "pumpkin", 203, true);
			assertTrue(intro.getQuestTasks().get(0).isCompleted());
			intro.forceComplete(false);
			town.closePopups();

			Quest last = active("fue_final");
			// With 10 gold taken away the skip shows the jam popup and the quest stays active.
			// Once the gold is back the skip succeeds, and gold ends at 9 + 1.
			User.updateResourceCount(Resource.GOLD, -10);
			skipQuest(last);
			assertNotNull(PopupGroup.findPopUp(WidgetId.JAM_POPUP));
			assertNotNull(active("fue_final"));
			town.closePopups();
			User.updateResourceCount(Resource.GOLD, 10);
			skipQuest(last);
			assertNull(active("fue_final"));
			assertEquals(9 + 1, User.getResourceCount(Resource.GOLD));
			town.closePopups();

			Quest farmer = active("q_farmer");
			QuestTask plants = farmer.getQuestTasks().get(0);
			QuestTask harvests = farmer.getQuestTasks().get(1);
			// Just one state notification and one activity notification match the farmer tasks;
			// the others differ in asset, state or kind.
			notify(ActivityTaskType.ASSET_STATE, "pumpkin", 202, false);
			notify(ActivityTaskType.ASSET_STATE, "pumpkin", 203, false);
			notify(ActivityTaskType.ASSET_STATE, "carrot", 702, false);
			notify(ActivityTaskType.ASSET_ACTIVITY, "pumpkin", 203, true);
			notify(ActivityTaskType.ASSET_ACTIVITY, "pumpkin", 201, true);
			notify(ActivityTaskType.ASSET_ACTIVITY, "carrot", 703, true);
			assertEquals("a crop planted: the pumpkin by its category", 1, plants.currentQuantity);
			assertEquals("a pumpkin harvested", 1, harvests.currentQuantity);

			// Both static quest lists are cleared and the initial quests activated again.
			// fue_intro stays finished, and both farmer counts come back as 1.
			Quest.disposeOnFinish();
			QuestTask.disposeOnFinish();
			Quest.activateInitialQuests();
			assertNull(active("fue_intro"));
			assertEquals(1, active("q_farmer").getQuestTasks().get(0).currentQuantity);
			assertEquals(1, active("q_farmer").getQuestTasks().get(1).currentQuantity);
		} finally {
			Town.stopServer();
		}
	}
}
