package com.draviria.animaltown.db.quests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.draviria.animaltown.db.DbResource.Resource;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.velvivia.westbound.Town;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Quests open by level and prerequisites; tasks count matching actions only, not on a visit; skipping needs the gold; progress is kept. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class QuestRulesTest {
	private static Quest active(String id) {
		for (Quest quest : Quest.activeQuests) {
			if (quest.id.equals(id)) {
				return quest;
			}
		}
		return null;
	}

	private static void notify(ActivityTaskType type, String assetId, int stateId, boolean activity) {
		QuestTask.notifyAction(type, AssetHelper.getAsset(assetId), activity ? AssetHelper.getAssetState(stateId).getActivity() : AssetHelper.getAssetState(stateId));
	}

	@Test
	public void questsOpenAndCountByTheirRules() throws Exception {
		Town.startServer();
		try {
			Town town = new Town();
			assertTrue(town.untilShown(120));
			town.closePopups();
			assertEquals(1, Quest.activeQuests.size());
			Quest intro = active("fue_intro");
			assertEquals("q_spring", Quest.conditionalActiveQuests.get(0).id);

			QuestTask.onVisitingNeighbor();
			notify(ActivityTaskType.ASSET_ACTIVITY, "pumpkin", 203, true);
			assertFalse(intro.getQuestTasks().get(0).isCompleted());
			QuestTask.onReturningHome();
			notify(ActivityTaskType.ASSET_ACTIVITY, "pumpkin", 203, true);
			assertTrue(intro.getQuestTasks().get(0).isCompleted());
			intro.forceComplete(false);
			town.closePopups();

			Quest last = active("fue_final");
			last.getQuestUI().showQuestTaskPopup();
			User.updateResourceCount(Resource.GOLD, -10);
			PopupGroup.findPopUp(WidgetId.QUEST_TASKS_POPUP).click(WidgetId.QUEST_TASK_MAIN_BUTTON);
			assertNotNull(PopupGroup.findPopUp(WidgetId.JAM_POPUP));
			assertNotNull(active("fue_final"));
			town.closePopups();
			User.updateResourceCount(Resource.GOLD, 10);
			last.getQuestUI().showQuestTaskPopup();
			PopupGroup.findPopUp(WidgetId.QUEST_TASKS_POPUP).click(WidgetId.QUEST_TASK_MAIN_BUTTON);
			assertNull(active("fue_final"));
			assertEquals(9 + 1, User.getResourceCount(Resource.GOLD));
			town.closePopups();

			Quest farmer = active("q_farmer");
			QuestTask plants = farmer.getQuestTasks().get(0);
			QuestTask harvests = farmer.getQuestTasks().get(1);
			notify(ActivityTaskType.ASSET_STATE, "pumpkin", 202, false);
			notify(ActivityTaskType.ASSET_STATE, "pumpkin", 203, false);
			notify(ActivityTaskType.ASSET_ACTIVITY, "carrot", 703, true);
			notify(ActivityTaskType.ASSET_ACTIVITY, "pumpkin", 201, true);
			notify(ActivityTaskType.ASSET_ACTIVITY, "tent", 302, true);
			assertEquals(1, plants.currentQuantity);
			assertEquals(1, harvests.currentQuantity);

			Quest.disposeOnFinish();
			QuestTask.disposeOnFinish();
			Quest.activateInitialQuests();
			assertNull(active("fue_intro"));
			assertEquals(1, active("q_farmer").getQuestTasks().get(1).currentQuantity);
		} finally {
			Town.stopServer();
		}
	}
}
