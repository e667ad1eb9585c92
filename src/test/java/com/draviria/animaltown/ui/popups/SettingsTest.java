/*
 * Checks the settings popup in one session. After the pumpkin harvest it opens the popup from the
 * HUD's vertical menu and turns music off. It then scrolls the list to reach the reminders row,
 * turns reminders off and reloads the saved settings to prove both changes persisted. Next it
 * follows About to the support mail intent and toggles the popup with the MENU key. Finally it
 * pauses the game to check that no alarm is scheduled.
 */
package com.draviria.animaltown.ui.popups;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserGameSettings;
import com.draviria.animaltown.util.Utility;
import com.velvivia.westbound.Town;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** L1: the settings popup from the HUD menu and the MENU key; toggles kept for the next start, reminders off means none on leaving, the support mail. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class SettingsTest {
	private Town town;

	private void pressToggle(WidgetId row) throws Exception {
		// Each settings row holds its own button under the same SETTINGS_BUTTON name, so the row
		// is found first and the button looked up inside it.
		town.press(((Group) PopupGroup.findPopUp(WidgetId.SETTINGS_POPUP).findActor(row.getName())).findActor(WidgetId.SETTINGS_BUTTON.getName()));
	}

	@Test
	public void togglesAreKeptRemindersOffSetNoneAndAboutMailsSupport() throws Exception {
		Town.startServer();
		try {
			town = new Town();
			assertTrue(town.untilShown(120));
			town.harvestPumpkin();
			town.frames(60);
			town.closePopups();
			// The settings button sits in the vertical HUD menu, which must be opened and given
			// frames to animate before it can be pressed.
			town.press(KiwiGame.uiStage.getRoot().findActor(WidgetId.HUD_VERTICAL_TOGGLE_BUTTON.getName()));
			town.frames(30);
			town.press(KiwiGame.uiStage.getRoot().findActor(WidgetId.HUD_SETTINGS_BUTTON.getName()));
			PopUp settings = PopupGroup.findPopUp(WidgetId.SETTINGS_POPUP);
			assertTrue(settings.visible);
			// The popup must not contain an HD button.
			assertNull(settings.findActor(WidgetId.SETTINGS_HD_BUTTON.getName()));

			pressToggle(WidgetId.SETTINGS_MUSIC_BUTTON);
			// The reminders row starts out of view; its grandparent is taken as the scrolling list
			// to drag.
			Actor list = settings.findActor(WidgetId.SETTINGS_REMINDERS_BUTTON.getName()).parent.parent;
			Vector2 middle = Utility.ActorUtils.stageToScreenCoordinates(KiwiGame.uiStage, Utility.ActorUtils.toStageCoordinates(list, list.width / 2, list.height / 2).x,
					Utility.ActorUtils.toStageCoordinates(list, list.width / 2, list.height / 2).y);
			// Screen coordinates from the helper count y from the bottom while touches count from
			// the top, so y is flipped: on a 480-high screen, y 100 becomes 379.
			middle.y = Gdx.graphics.getHeight() - 1 - middle.y;
			town.touch(MotionEvent.ACTION_DOWN, middle.x, middle.y);
			// Two moves of 150 then a release drag the list up 300 pixels, bringing the reminders
			// row into view.
			town.touch(MotionEvent.ACTION_MOVE, middle.x, middle.y - 150);
			town.touch(MotionEvent.ACTION_MOVE, middle.x, middle.y - 300);
			town.touch(MotionEvent.ACTION_UP, middle.x, middle.y - 300);
			pressToggle(WidgetId.SETTINGS_REMINDERS_BUTTON);
			// Re-reading stored settings proves the toggles were saved, not only shown: music off,
			// sound still on, reminders off.
			UserGameSettings.initialize();
			assertFalse(UserGameSettings.getMusic());
			assertTrue(UserGameSettings.getSound());
			assertFalse(UserGameSettings.getReminderNotifications());

			town.press(settings.findActor(WidgetId.ABOUT_KIWI_BUTTON.getName()));
			assertFalse(settings.visible);
			town.press(PopupGroup.findPopUp(WidgetId.ABOUT_KIWI_POPUP).findActor(WidgetId.SUPPORT_LINK.getName()));
			Intent mail = shadowOf(town.activity).getNextStartedActivity();
			assertEquals(Intent.ACTION_SENDTO, mail.getAction());
			// The support link must start a SENDTO intent addressed to mailto plus the support
			// address text.
			assertEquals("mailto:" + UiText.KIWI_INFO_ADDRESS.getText(), mail.getDataString());

			// MENU opens settings when nothing is shown and a second MENU closes it again.
			town.key(KeyEvent.KEYCODE_MENU);
			assertTrue(PopupGroup.findPopUp(WidgetId.SETTINGS_POPUP).visible);
			town.key(KeyEvent.KEYCODE_MENU);
			assertTrue(PopupGroup.hasNoVisiblePopup());

			town.controller.pause();
			// With reminders off, pausing must leave no alarm pending in the shadow AlarmManager.
			assertNull(shadowOf((AlarmManager) town.activity.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm());
		} finally {
			Town.stopServer();
		}
	}
}
