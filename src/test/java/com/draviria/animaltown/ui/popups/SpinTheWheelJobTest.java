package com.draviria.animaltown.ui.popups;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.actors.SpinTheWheelActor;
import com.draviria.animaltown.db.DbResource.Resource;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.minigame.SpinTheWheelPopup;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.SaleSystem;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;
import com.velvivia.westbound.Town;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** G2: during the event a level 6 player finds the wheel in town, buys a spin, spins; after the event the wheel goes. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class SpinTheWheelJobTest {
	private static int wheelsOnServer(Town town) throws Exception {
		int wheels = 0;
		for (UserAsset asset : town.serverData().userAssets) {
			wheels += asset.getAsset().id.equals("sw_spin_wheel") ? 1 : 0;
		}
		return wheels;
	}

	@Test
	public void spinTheEventWheel() throws Exception {
		Town.startServer();
		try {
			Town town = new Town();
			assertTrue(town.untilShown(120));
			town.closePopups();
			UserAsset.getUserAssetsbyAssetId("pumpkin").get(0).associatedActor.tap(0);
			User.updateResourceCount(Resource.XP, 150);
			town.closePopups();
			SaleSystem.check();
			town.frames(10);
			town.closePopups();
			assertNotNull(KiwiGame.uiStage.spinTheWheelHudIcon);
			assertEquals(1, wheelsOnServer(town));

			UserAsset.getUserAssetsbyAssetId("sw_spin_wheel").get(0).associatedActor.tap(0);
			SpinTheWheelPopup popup = (SpinTheWheelPopup) PopupGroup.findPopUp(WidgetId.MG_SPIN_THE_WHEEL_POPUP);
			assertTrue(popup.visible);
			popup.click(WidgetId.YES_BUTTON);
			assertEquals(UiText.SPIN_WHEEL_BUY_TEXT.getText() + "!", popup.status.getText().toString());
			int gold = User.getResourceCount(Resource.GOLD);
			popup.click(WidgetId.GOLD_BUY_BUTTON);
			assertEquals(gold - 2, User.getResourceCount(Resource.GOLD));
			assertEquals(1, User.getCollectableCount("spinwheelcollectable"));
			popup.click(WidgetId.YES_BUTTON);
			assertEquals(0, User.getCollectableCount("spinwheelcollectable"));
			assertTrue(popup.status.getText().toString().startsWith(UiText.YOU_RECEIVED.getText()));

			GameParameter.spinTheWheelEndTime = User.userDailyBonus.getLastAppPlayedTime() - 1;
			popup.click(WidgetId.GOLD_BUY_BUTTON);
			SpinTheWheelActor.place();
			assertEquals(0, User.getCollectableCount("spinwheelcollectable"));
			assertEquals(0, wheelsOnServer(town));
		} finally {
			Town.stopServer();
		}
	}
}
