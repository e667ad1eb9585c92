/*
 * Plays the first-time experience as a player would: dismiss the new feature and welcome popups,
 * follow the guided first quest, then finish the tent quest and close the outro popup.
 * pressIfOnTop presses a popup button only when a hit test at its centre reaches it, so covered
 * popups are skipped. readQuestPopups repeats over the quest popups until a full pass presses
 * nothing. playQuest opens the first active quest, taps the first actor of the given asset, and
 * reads the popups that follow.
 */
package com.draviria.animaltown.ui.popups;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.actors.PlaceableActor;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.guidedtask.GuidedTaskGroup;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.util.Utility;
import com.velvivia.westbound.Town;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A2: the welcome screen, the guided first quest, and the outro once the tutorial's last quest is done. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class FirstTimeUserTest {
	private Town town;

	private void press(WidgetId popup, WidgetId button) throws Exception {
		town.press(PopupGroup.findPopUp(popup).findActor(button.getName()));
	}

	/** Presses the popup's button if it is on top, where a finger reaches it. */
	private boolean pressIfOnTop(WidgetId popup, WidgetId button) throws Exception {
		PopUp shown = PopupGroup.findPopUp(popup);
		Actor widget = shown == null ? null : shown.findActor(button.getName());
		if (widget == null) {
			return false;
		}
		// The widget's centre is converted to stage coordinates and hit-tested from the UI root.
		// Walking up the parents of the hit actor shows whether the widget or one of its children
		// was hit. A null hit, or a hit elsewhere, means something covers the widget.
		Vector2 point = Utility.ActorUtils.toStageCoordinates(widget, widget.width / 2, widget.height / 2);
		Actor hit = KiwiGame.uiStage.getRoot().hit(point.x, point.y);
		while (hit != null && hit != widget) {
			hit = hit.parent;
		}
		if (hit != null) {
			town.press(widget);
			// The 60 frames let the popup close and the next one appear before the next check.
			town.frames(60);
		}
		return hit != null;
	}

	/** Reads the quest's intro, plays its task on the asset, then reads through what its completion brings, up to the FUE outro. */
	private void playQuest(String assetId) throws Exception {
		// Only the first active quest is opened and played.
		town.press(Quest.activeQuests.get(0).getQuestUI().getQuestIconUI());
		town.frames(100);
		readQuestPopups();
		// Taps the first placed actor whose asset id matches. If none matches, nothing is tapped.
		for (PlaceableActor actor : KiwiGame.gameStage.placeableActorsList) {
			if (actor.userAsset != null && actor.userAsset.getAsset().id.equals(assetId)) {
				town.tap(actor);
				break;
			}
		}
		town.frames(100);
		readQuestPopups();
	}

	private void readQuestPopups() throws Exception {
		// Each pair is a popup and the button that dismisses it; the order only decides which
		// popup is tried first within a pass.
		WidgetId[][] popups = { { WidgetId.QUEST_INTRO_POPUP, WidgetId.QUEST_INTRO_NEXT_BUTTON }, { WidgetId.QUEST_TASKS_POPUP, WidgetId.CLOSE_BUTTON },
				{ WidgetId.QUEST_COMPLETE_POPUP, WidgetId.CLOSE_BUTTON }, { WidgetId.XP_POPUP, WidgetId.CLOSE_BUTTON }, { WidgetId.LOCATION_INTRO_POPUP, WidgetId.CLOSE_BUTTON } };
		// Passes continue as long as the previous pass pressed something, so popups brought up by
		// earlier presses are read too. The loop ends after a pass with no press.
		for (boolean read = true; read;) {
			read = false;
			for (WidgetId[] popup : popups) {
				read |= pressIfOnTop(popup[0], popup[1]);
			}
		}
	}

	@Test
	public void aNewPlayerIsWelcomedGuidedThroughTheFirstQuestAndSentOff() throws Exception {
		Town.startServer();
		try {
			town = new Town();
			assertTrue(town.untilShown(120));
			town.frames(60);
			assertTrue(KiwiGame.deviceApp.isFirstTimePlay());
			assertTrue(KiwiGame.uiStage.getGuidedTaskGroup().hasForcedTask());
			press(WidgetId.NEW_FEATURE_POPUP, WidgetId.CLOSE_BUTTON);
			press(WidgetId.WELCOME_SCREEN_POP_UP, WidgetId.FUE_OKAY_BUTTON);
			assertNull(PopupGroup.findPopUp(WidgetId.WELCOME_SCREEN_POP_UP));
			readQuestPopups();
			Actor market = KiwiGame.uiStage.getRoot().findActor(WidgetId.HUD_MARKET_BUTTON.getName());
			Actor menu = KiwiGame.uiStage.getRoot().findActor(WidgetId.HUD_VERTICAL_TOGGLE_BUTTON.getName());
			// While the forced guided task is on, touching the market and menu buttons leaves the
			// market closed.
			assertNotNull(town.touchMiddle(market));
			assertNotNull(town.touchMiddle(menu));
			assertFalse(KiwiGame.uiStage.market.visible);

			playQuest("pumpkin");
			// Finishing the pumpkin quest ends the forced task, so the market now opens when
			// pressed.
			assertFalse(KiwiGame.uiStage.getGuidedTaskGroup().hasForcedTask());
			town.press(market);
			assertTrue(KiwiGame.uiStage.market.visible);
			town.closePopups();
			// The vertical toggle is pressed twice, and the outro must not appear before the tent
			// quest.
			town.press(menu);
			town.press(menu);
			assertNull(PopupGroup.findPopUp(WidgetId.FUE_OUTRO_POPUP));
			playQuest("tent");
			assertNotNull(PopupGroup.findPopUp(WidgetId.FUE_OUTRO_POPUP));
			// Pressing OK dismisses the outro, after which the guided task group reports the game
			// as active.
			press(WidgetId.FUE_OUTRO_POPUP, WidgetId.FUE_OUTRO_POPUP_OK);
			assertNull(PopupGroup.findPopUp(WidgetId.FUE_OUTRO_POPUP));
			assertTrue(GuidedTaskGroup.isGameActive());
		} finally {
			Town.stopServer();
		}
	}
}
