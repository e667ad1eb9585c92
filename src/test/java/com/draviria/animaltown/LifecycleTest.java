/*
 * Plays through leaving and returning to the game on the same activity. Tapping the pumpkin starts
 * silver doobers flying, and pausing credits them at once, schedules an alarm and saves
 * session_end_time. Resuming clears the alarm and the exit popup. BACK toggles the exit popup, and
 * its YES button finishes the activity.
 */
package com.draviria.animaltown;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.view.KeyEvent;

import com.draviria.animaltown.actors.PlaceableActor;
import com.draviria.animaltown.db.DbResource.Resource;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.velvivia.westbound.Town;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A3 and A4: leaving the game credits what is on its way and sets a reminder, coming back cancels it and the exit question; BACK asks before the game closes. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class LifecycleTest {
	@Test
	public void leavingCreditsTheDoobersAndSetsAReminderComingBackCancelsItAndTheExitQuestionAndBackThenYesCloses() throws Exception {
		Town.startServer();
		try {
			Town town = new Town();
			assertTrue(town.untilShown(120));
			town.frames(60);
			town.closePopups();
			AlarmManager alarms = (AlarmManager) town.activity.getSystemService(Context.ALARM_SERVICE);

			int silver = User.getResourceCount(Resource.SILVER);
			// Taps the first pumpkin found; the harvest only spawns doobers, so silver stays
			// unchanged until the pause.
			for (PlaceableActor actor : KiwiGame.gameStage.placeableActorsList) {
				if (actor.userAsset != null && actor.userAsset.getAsset().id.equals("pumpkin")) {
					actor.tap(1);
					break;
				}
			}
			town.key(KeyEvent.KEYCODE_BACK);
			assertTrue(PopupGroup.findPopUp(WidgetId.GAME_EXIT_POPUP).visible);
			assertEquals(silver, User.getResourceCount(Resource.SILVER));
			assertFalse(KiwiGame.uiStage.getDooberGroup().getActors().isEmpty());
			// Pausing credits the doobers still in flight: the pumpkin's 15 silver arrive and the
			// doober group empties.
			town.controller.pause();
			assertEquals(silver + 15, User.getResourceCount(Resource.SILVER));
			assertTrue(KiwiGame.uiStage.getDooberGroup().getActors().isEmpty());
			// On pause a reminder alarm is scheduled and the session end time is saved.
			assertNotNull(shadowOf(alarms).getNextScheduledAlarm());
			assertNotNull(User.getUserPreferences().getString("session_end_time"));

			town.controller.resume();
			town.frames(60);
			// Resuming cancels that alarm and removes the exit popup that was open at the pause.
			assertNull(shadowOf(alarms).getNextScheduledAlarm());
			assertNull(PopupGroup.findPopUp(WidgetId.GAME_EXIT_POPUP));
			assertTrue(town.shown());

			// The first BACK opens the popup, the second closes it without finishing, and the
			// third reopens it so YES can close the game.
			town.key(KeyEvent.KEYCODE_BACK);
			assertTrue(PopupGroup.findPopUp(WidgetId.GAME_EXIT_POPUP).visible);
			town.key(KeyEvent.KEYCODE_BACK);
			assertNull(PopupGroup.findPopUp(WidgetId.GAME_EXIT_POPUP));
			assertFalse(town.activity.isFinishing());
			town.key(KeyEvent.KEYCODE_BACK);
			town.press(PopupGroup.findPopUp(WidgetId.GAME_EXIT_POPUP).findActor(WidgetId.YES_BUTTON.getName()));
			// Real time and frames pass so the close started by YES can complete before
			// isFinishing is checked.
			Thread.sleep(300);
			town.frames(5);
			assertTrue(town.activity.isFinishing());
		} finally {
			Town.stopServer();
		}
	}
}
