/*
 * Rigs the daily wheel so that only one slot can win, then checks that the wheel stops with that
 * slot under the pointer at 90 degrees.
 */
package com.draviria.animaltown.ui.popups;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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

/** G1 on a wheel of seven prizes, the last of which always wins: the wheel stops with that slot under the pointer. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class DailyBonusWheelTest {
	@Test
	public void aWheelOfSevenSlotsStopsUnderTheSlotItPays() throws Exception {
		Town.startServer();
		try {
			Town town = new Town();
			assertTrue(town.untilShown(120));
			town.closePopups();
			User.userDailyBonus.rewards.remove(7); // the prize with id 8
			// Every remaining prize except id 7 gets probability 0, so the draw must pick id 7,
			// which is index 6 among the seven prizes left.
			for (FeatureReward reward : User.userDailyBonus.rewards) {
				reward.probability = reward.id == 7 ? 1 : 0;
			}
			town.tap(UserAsset.getUserAssetsbyAssetId("wt_bonus_wheel").get(0).associatedActor);
			town.frames(10);
			DailyBonusPopUp popup = (DailyBonusPopUp) PopupGroup.findPopUp(WidgetId.DAILY_BONUS_POPUP);
			town.press(popup.findActor(WidgetId.BONUS_POPUP_SPIN_WHEEL.getName()));
			for (int i = 0; i < 1000 && !popup.rewardCollectionEnabled; i++) {
				town.frames(1);
			}
			assertEquals(6, popup.currentProbabilityIndex);
			// The angle under the pointer is the group's rotation plus deltaAngle plus six slot
			// widths. 360 / 7 is integer division, giving 51, so the six slots add 306. The sum is
			// brought into the range 0 to 360 and must be within 1 degree of 90.
			float underPointer = popup.wheelGrp.rotation + popup.deltaAngle + 6 * (360 / 7);
			assertEquals(90, (underPointer % 360 + 360) % 360, 1);
		} finally {
			Town.stopServer();
		}
	}
}
