/*
 * Plays a level-up against a local game server to check the share button and the Google+ popup
 * that follows it. The test starts the server, waits for the town and clears its popups, then adds
 * XP until the XP popup shows. Pressing share must leave that popup open and log a facebook_share
 * event from levelup with action=3. Closing it must bring up the Google+ popup. Pressing yes there
 * must show an alert saying Google+ is missing, hide the popup and set the gplus_one_done
 * preference.
 */
package com.draviria.animaltown.ui.popups;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.velvivia.westbound.Town;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import server.GameServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class XpPopUpShareTest {
	@Test
	public void aLevelUpShareWithoutFacebookIsLoggedAndLeavesThePopupAndThePlusOneOfLevelThreeFindsNoGooglePlus() throws Exception {
		// The server is stopped in the finally block, so a failed assertion still shuts it down
		// before the next test starts one.
		Town.startServer();
		try {
			Town town = new Town();
			assertTrue(town.untilShown(120));
			town.closePopups();
			// The 20 frames that follow give the game time to react to the added 30 XP by raising
			// the XP popup.
			User.updateResourceCount(DbResource.Resource.XP, 30);
			town.frames(20);
			PopUp levelUp = PopupGroup.findPopUp(WidgetId.XP_POPUP);
			assertTrue(levelUp.visible);

			town.press(KiwiGame.uiStage.getWidget(levelUp, WidgetId.SOCIAL_SHARE_BUTTON));
			assertTrue(levelUp.visible);
			// The pause gives the share event time to reach the server before its event list is
			// read.
			Thread.sleep(500);
			boolean logged = false;
			for (String event : GameServer.events()) {
				// With |= any single matching event is enough, but all three substrings must
				// appear in that same event.
				logged |= event.contains("event=facebook_share") && event.contains("source=levelup") && event.contains("action=3");
			}
			assertTrue(logged);

			town.press(KiwiGame.uiStage.getWidget(levelUp, WidgetId.CLOSE_BUTTON));
			assertNull(PopupGroup.findPopUp(WidgetId.XP_POPUP));
			PopUp plusOne = PopupGroup.findPopUp(WidgetId.GOOGLE_PLUS_POPUP);
			assertTrue(plusOne.visible);
			town.press(KiwiGame.uiStage.getWidget(plusOne, WidgetId.YES_BUTTON));
			// Robolectric's shadow hands back the most recently shown alert, which here must be
			// the one raised by the yes button.
			AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
			assertTrue(dialog.isShowing());
			assertEquals("Google+ is not available.", shadowOf(dialog).getMessage().toString());
			assertFalse(plusOne.visible);
			assertTrue(User.getBooleanPreference("gplus_one_done"));
		} finally {
			Town.stopServer();
		}
	}
}
