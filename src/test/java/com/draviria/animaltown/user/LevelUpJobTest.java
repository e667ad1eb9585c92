/*
 * Plays the first quests of a fresh town until a quest reward takes the player to level 2, then
 * restarts the game and checks that the level holds. The helpers work through the town field,
 * which the test must set before any of them runs. Each tap finds its target by widget name and is
 * followed by 30 frames. Intro pages are paged through while one is visible, and label text is
 * found by walking the actor tree.
 */
package com.draviria.animaltown.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.actors.PlaceableActor;
import com.draviria.animaltown.db.DbResource.Resource;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.ui.ShopItem;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.WidgetId;
import com.velvivia.westbound.Town;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** F3: XP from a quest levels the player up: LEVEL UP!, its close, the items of the new level in the market; a restart at that level reaches the town. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class LevelUpJobTest {
	private Town town;

	/**
	 * Searches depth first through nested groups. Because && binds tighter than ||, a child
	 * matches either as a Label with exactly this text or as a Group that holds one.
	 */
	private static boolean shows(Group group, String text) {
		for (Actor child : group.getActors()) {
			if (child instanceof Label && text.equals(((Label) child).getText()) || child instanceof Group && shows((Group) child, text)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns null when no active quest has the id, and open then throws on it.
	 */
	private static Quest active(String id) {
		for (Quest quest : Quest.activeQuests) {
			if (quest.id.equals(id)) {
				return quest;
			}
		}
		return null;
	}

	private void press(Group group, WidgetId id) throws Exception {
		town.press(group.findActor(id.getName()));
		town.frames(30);
	}

	private void read() throws Exception {
		// Presses next until the intro popup is gone or hidden, and returns at once if none is
		// shown.
		for (PopUp intro; (intro = PopupGroup.findPopUp(WidgetId.QUEST_INTRO_POPUP)) != null && intro.visible;) {
			press(intro, WidgetId.QUEST_INTRO_NEXT_BUTTON);
		}
	}

	/** Taps the quest's HUD icon and reads its intro up to the task list. */
	private PopUp open(String questId) throws Exception {
		town.press(active(questId).getQuestUI().getQuestIconUI());
		read();
		return PopupGroup.findPopUp(WidgetId.QUEST_TASKS_POPUP);
	}

	private void readToTheEnd() throws Exception {
		read();
		press(PopupGroup.findPopUp(WidgetId.QUEST_COMPLETE_POPUP), WidgetId.CLOSE_BUTTON);
	}

	@Test
	public void aQuestRewardLevelsUpAndTheNewLevelHoldsOverARestart() throws Exception {
		Town.startServer();
		try {
			town = new Town();
			assertTrue(town.untilShown(120));
			town.closePopups();
			press(open("fue_intro"), WidgetId.CLOSE_BUTTON);
			for (PlaceableActor actor : KiwiGame.gameStage.placeableActorsList) {
				// 203 is the asset state that ServerSyncJobTest collects as ripe crops; only the
				// first actor in that state is tapped.
				if (actor.userAsset != null && actor.userAsset.getAssetStateId() == 203) {
					town.tap(actor.activityStatus);
					break;
				}
			}
			readToTheEnd();
			press(open("fue_final"), WidgetId.QUEST_TASK_MAIN_BUTTON);

			PopUp levelUp = PopupGroup.findPopUp(WidgetId.XP_POPUP);
			assertTrue(levelUp.visible);
			assertTrue(shows(levelUp, "LEVEL UP!") && shows(levelUp, "2"));
			assertEquals(2, User.getLevel(Resource.XP));
			press(levelUp, WidgetId.CLOSE_BUTTON);
			assertFalse(levelUp.visible);
			readToTheEnd();
			press(PopupGroup.findPopUp(WidgetId.FUE_OUTRO_POPUP), WidgetId.FUE_OUTRO_POPUP_OK);

			press(KiwiGame.uiStage.getRoot(), WidgetId.HUD_MARKET_BUTTON);
			press(KiwiGame.uiStage.market, WidgetId.MARKET_CATEGORY_BUTTON.setSuffix("crops"));
			Group carrot = null;
			for (Actor tile : ((Group) KiwiGame.uiStage.market.currentActivePane.getWidget()).getActors()) {
				// Keeps the last tile whose asset is carrot. If no tile is, carrot stays null and
				// the next assertion throws.
				carrot = ((ShopItem.ShopItemWrapper) tile).asset.id.equals("carrot") ? (Group) tile : carrot;
			}
			assertTrue("the level 2 carrot is for sale", carrot.findActor(WidgetId.SHOP_BUY_BUTTON.getName()).visible);
			// The server's stored neighbour level is checked as this exact string.
			assertEquals("0,2", town.serverData().neighborLevel);

			// The controller is paused, stopped and destroyed before a second Town starts, so the
			// level read next comes from a fresh start.
			town.controller.pause().stop().destroy();
			Town again = new Town();
			assertTrue(again.untilShown(120));
			assertEquals(2, User.getLevel(Resource.XP));
			assertNotNull(active("q_farmer"));
		} finally {
			Town.stopServer();
		}
	}
}
