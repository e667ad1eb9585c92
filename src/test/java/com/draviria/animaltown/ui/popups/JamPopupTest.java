/*
 * Runs three passes through the jam popup that opens when a player short of silver tries to buy a
 * pumpkin in the market's crops tab. The first pass takes the free-offer row and checks both the
 * logged request and a credit callback. The second pays for the best value pack. The third sends
 * the player to the market. Before each pass silver is set back to 2, because the pass before
 * raised it.
 */
package com.draviria.animaltown.ui.popups;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.amazon.inapp.purchasing.PurchasingManager;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.db.DbResource.Resource;
import com.draviria.animaltown.ui.Shop;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.velvivia.westbound.Town;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

/** C4 short of resources: the jam popup's three ways out; C6 its free row asks for the Tapjoy offer wall (none with the stand-in). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class JamPopupTest {
	private Town town;

	void tap(Group group, WidgetId id) throws Exception {
		town.press(group.findActor(id.getName()));
	}

	/** Tries to buy a pumpkin (4 silver) in the market; the jam popup that opens. */
	PopUp buyPumpkin() throws Exception {
		// Starts with no popups so the HUD market button can be pressed, then opens the crops
		// category and presses the first buy button found there.
		town.closePopups();
		tap(KiwiGame.uiStage.getRoot(), WidgetId.HUD_MARKET_BUTTON);
		tap(KiwiGame.uiStage.market, WidgetId.MARKET_CATEGORY_BUTTON.setSuffix("crops"));
		tap(KiwiGame.uiStage.market, WidgetId.SHOP_BUY_BUTTON);
		// Purchase mode must not start; the short player gets the jam popup instead.
		assertFalse(KiwiGame.gameStage.purchaseMode);
		PopUp jam = PopupGroup.findPopUp(WidgetId.JAM_POPUP);
		assertTrue(jam.visible);
		return jam;
	}

	@Test
	public void aShortPlayerEarnsFreeBuysTheBestValuePackOrGoesToTheShop() throws Exception {
		Town.startServer();
		try {
			town = new Town();
			assertTrue(town.untilShown(120));
			town.harvestPumpkin();
			// Adding 2 minus the current count leaves exactly 2 silver, short of the pumpkin's 4.
			User.updateResourceCount(Resource.SILVER, 2 - User.getResourceCount(Resource.SILVER));

			PopUp jam = buyPumpkin();
			tap(jam, WidgetId.JAMPOPUP_TAPJOY_OPTION);
			assertFalse(jam.visible);
			assertEquals(2, User.getResourceCount(Resource.SILVER));
			boolean offerWallAsked = false;
			for (ShadowLog.LogItem item : ShadowLog.getLogs())
				offerWallAsked |= item.msg.equals("Tapjoy offers for SILVER, from market|pumpkin||");
			assertTrue(offerWallAsked);
			Map<String, Integer> credit = new HashMap<String, Integer>();
			credit.put("silver", 100);
			credit.put("gold", -5);
			// Simulates the offer credit: 100 silver added and 5 gold taken, so 2 silver becomes
			// 102 and 15 gold becomes 10.
			KiwiGame.gameStage.updateResources("tapjoy", credit);
			assertEquals(102, User.getResourceCount(Resource.SILVER));
			assertEquals(10, User.getResourceCount(Resource.GOLD));
			User.updateResourceCount(Resource.SILVER, -100);

			// Makes the next in-app purchase succeed so the best value option completes.
			PurchasingManager.payNextPurchaseForTest();
			tap(buyPumpkin(), WidgetId.JAMPOPUP_BESTVALUE_OPTION);
			PopUp upsell = PopupGroup.findPopUp(WidgetId.RESOURCE_UPSELL_POPUP);
			// An upsell popup may follow and is closed if shown; the pack must take silver from 2
			// to 1002.
			if (upsell != null && upsell.visible)
				tap(upsell, WidgetId.CLOSE_BUTTON);
			assertEquals(1002, User.getResourceCount(Resource.SILVER));

			User.updateResourceCount(Resource.SILVER, -1000);
			// The market option must open the market and record this popup as its source.
			tap(buyPumpkin(), WidgetId.JAMPOPUP_MARKET_OPTION);
			assertTrue(KiwiGame.uiStage.market.visible);
			assertEquals("market_jampopup_market", Shop.jamPopupSource);
		} finally {
			Town.stopServer();
		}
	}
}
