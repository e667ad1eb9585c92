/*
 * Plays the daily bonus wheel: open it by tapping the wheel asset, use the single free spin,
 * collect the prize it stops on, buy another spin with gold, and close. The prize check reads the
 * chosen FeatureReward from rewardMap and compares the matching resource or collectable count
 * before and after collecting, so it holds whichever prize the wheel picks. Closing after the
 * bought spin brings up a confirmation popup.
 */
package com.draviria.animaltown.ui.popups;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.DbResource.Resource;
import com.draviria.animaltown.db.FeatureReward;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;
import com.velvivia.westbound.Town;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** G1: the daily bonus wheel stands in town; the player opens it, spins, collects the prize and buys a spin. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class DailyBonusJobTest {
	@Test
	public void spinTheDailyWheelCollectAndBuyASpin() throws Exception {
		Town.startServer();
		try {
			Town town = new Town();
			assertTrue(town.untilShown(120));
			town.closePopups();
			town.tap(UserAsset.getUserAssetsbyAssetId("wt_bonus_wheel").get(0).associatedActor);
			town.frames(10);
			DailyBonusPopUp popup = (DailyBonusPopUp) PopupGroup.findPopUp(WidgetId.DAILY_BONUS_POPUP);
			assertEquals(1, popup.spinCount);

			town.press(popup.findActor(WidgetId.BONUS_POPUP_SPIN_WHEEL.getName()));
			// The spin animates over frames, so the loop runs up to 1000 single frames until the
			// popup enables reward collection.
			for (int i = 0; i < 1000 && !popup.rewardCollectionEnabled; i++) {
				town.frames(1);
			}
			assertEquals(0, popup.spinCount);
			// The rewardMap key and the SPIN_BUTTON_REWARD_ suffix are both one higher than
			// currentProbabilityIndex. For example, index 2 reads key 3 and presses
			// SPIN_BUTTON_REWARD_3.
			FeatureReward prize = popup.rewardMap.get(popup.currentProbabilityIndex + 1);
			// A resource prize is counted through the DbResource found by its id, and any other
			// prize is counted as a collectable.
			boolean resource = prize.rewardType.equals("resource");
			int before = resource ? User.getResourceCount(DbResource.findById(prize.reward).getResource()) : User.getCollectableCount(prize.reward);
			town.press(popup.findActor(WidgetId.getValue("SPIN_BUTTON_REWARD_" + (popup.currentProbabilityIndex + 1)).getName()));
			int after = resource ? User.getResourceCount(DbResource.findById(prize.reward).getResource()) : User.getCollectableCount(prize.reward);
			assertEquals(before + prize.quantity, after);

			int spins = User.getCollectableCount("spinwheelcollectable");
			int gold = User.getResourceCount(Resource.GOLD);
			// Buying a spin costs 2 gold and gives one spinwheelcollectable and one spin. The last
			// bonus time stored on the server must then match the client's.
			town.press(popup.findActor(WidgetId.BUT_SPIN_MAIN_BUTTON.getName()));
			assertEquals(gold - 2, User.getResourceCount(Resource.GOLD));
			assertEquals(1, popup.spinCount);
			assertEquals(spins + 1, User.getCollectableCount("spinwheelcollectable"));
			assertEquals(User.userDailyBonus.getLastBonusShowedTime(), town.serverData().userDailyBonus.getLastBonusShowedTime());

			town.press(popup.findActor(WidgetId.CLOSE_BUTTON.getName()));
			town.frames(10);
			assertNotNull(PopupGroup.findPopUp(WidgetId.CONFIRMATION_POPUP));
		} finally {
			Town.stopServer();
		}
	}
}
