/*
 * Moves the server clock one day and then three days ahead, and checks the daily wheel's streak.
 * The wheel is shown once, and after today's wheel is closed it gives no spins. The next day adds
 * a second wheel asset with two spins, and a missed day resets the odd to 1. open taps the wheel
 * asset at the given index in getUserAssetsbyAssetId and returns the bonus popup.
 */
package com.draviria.animaltown.ui.popups;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.animaltown.util.Utility;
import com.velvivia.westbound.Town;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The wheel comes once a day; days in a row raise the free spins, a missed day starts again; a closed wheel gives no more free spins. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class DailyBonusRulesTest {
	private static DailyBonusPopUp open(Town town, int wheel) throws InterruptedException {
		town.tap(UserAsset.getUserAssetsbyAssetId("wt_bonus_wheel").get(wheel).associatedActor);
		return (DailyBonusPopUp) PopupGroup.findPopUp(WidgetId.DAILY_BONUS_POPUP);
	}

	@Test
	public void theWheelComesDailyAndItsStreakCounts() throws Exception {
		Town.startServer();
		try {
			Town town = new Town();
			assertTrue(town.untilShown(120));
			town.closePopups();
			// today is read once so that later days are offsets from the same start; 86400 seconds
			// is one day.
			long today = Utility.getCurrentEpochTimeOnServer();
			User.checkAndShowBonus();
			assertEquals(1, UserAsset.getUserAssetsbyAssetId("wt_bonus_wheel").size());

			DailyBonusPopUp popup = open(town, 0);
			assertEquals(1, popup.spinCount);
			// Closing the popup and answering yes gives up today's spin, so reopening the wheel
			// shows 0 spins.
			town.press(popup.findActor(WidgetId.CLOSE_BUTTON.getName()));
			town.press(PopupGroup.findPopUp(WidgetId.CONFIRMATION_POPUP).findActor(WidgetId.YES_BUTTON.getName()));
			town.frames(10);
			assertEquals(0, open(town, 0).spinCount);
			town.closePopups();

			// One day later, checkAndShowBonus counts a streak of 2 and places a second wheel,
			// which is index 1.
			Utility.setServerEpochTime(today + 86400);
			User.checkAndShowBonus();
			assertEquals(2, User.userDailyBonus.getMiniGameOdd());
			assertEquals(2, UserAsset.getUserAssetsbyAssetId("wt_bonus_wheel").size());
			assertEquals(2, open(town, 1).spinCount);
			town.closePopups();

			// Three days after the start, a day has been skipped, so the streak falls back to 1.
			Utility.setServerEpochTime(today + 3 * 86400);
			User.checkAndShowBonus();
			assertEquals(1, User.userDailyBonus.getMiniGameOdd());
		} finally {
			Town.stopServer();
		}
	}
}
