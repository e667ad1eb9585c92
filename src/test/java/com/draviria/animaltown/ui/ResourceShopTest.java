/*
 * Buys a gold pack in the resource shop through the Amazon purchasing stub. It checks that gold is
 * granted only for a paid purchase and only once, and that a stored but unprocessed purchase is
 * granted on resume. tiles walks the market's actor tree to collect the shop tiles, and the test
 * uses the buy button of the second tile, which adds 10 gold per paid purchase. After the resumes,
 * client gold is compared with the gold the server holds.
 */
package com.draviria.animaltown.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.amazon.inapp.purchasing.PurchasingManager;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.db.DbResource.Resource;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.db.PlanPurchaseTransaction;
import com.velvivia.westbound.Town;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** C3 buy a currency pack in the resource shop, C5 the store's answer and unprocessed purchases recovered. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class ResourceShopTest {
	private Town town;


	/**
	 * Collects ShopPlanItem actors depth-first, in child order, into out. The children of a tile
	 * are not searched further.
	 */
	static void tiles(Actor actor, List<ShopPlanItem> out) {
		if (actor instanceof ShopPlanItem)
			out.add((ShopPlanItem) actor);
		else if (actor instanceof Group)
			for (Actor child : ((Group) actor).getActors())
				tiles(child, out);
	}

	@Test
	public void aPackIsGivenOnlyWhenPaidAndOnceAndUnprocessedOnesOnResume() throws Exception {
		Town.startServer();
		try {
			town = new Town();
			assertTrue(town.untilShown(120));
			town.harvestPumpkin();
			town.closePopups();
			town.press(KiwiGame.uiStage.findActor(WidgetId.GOLD_BUTTON.getName()));
			List<ShopPlanItem> tiles = new ArrayList<ShopPlanItem>();
			tiles(KiwiGame.uiStage.market, tiles);
			assertEquals(4, tiles.size());
			Actor tenGold = tiles.get(1).findActor(WidgetId.SHOP_PLAN_BUY_BUTTON.getName());

			// Without payNextPurchaseForTest the purchase is not paid, so gold stays at 10 and no
			// transaction row is stored.
			town.press(tenGold);
			assertEquals(10, User.getResourceCount(Resource.GOLD));
			assertEquals(0, AssetHelper.getPlanPurchaseTransacionDao().countOf());

			PurchasingManager.payNextPurchaseForTest();
			// After the next purchase is paid, pressing adds 10 gold, taking it from 10 to 20.
			town.press(tenGold);
			assertEquals(20, User.getResourceCount(Resource.GOLD));
			// A pause and resume must not grant the same purchase again, and must leave no
			// unprocessed transaction.
			town.controller.pause().resume();
			town.frames(20);
			assertEquals(20, User.getResourceCount(Resource.GOLD));
			assertTrue(PlanPurchaseTransaction.getUnprocessedTransactions().isEmpty());
			assertEquals(20, (int) town.serverData().userResources.get("GOLD"));

			// This transaction is stored as never processed. Resume grants the starter pack,
			// raising gold from 20 to 40 and silver to 2515, and shows the sale popup. A second
			// resume must not grant it again.
			PlanPurchaseTransaction.createNewTransactionOrderIfNotExists(new PlanPurchaseTransaction("left-by-a-crash", "starter_pack", "bundlesale,,,",
					false, true, "amazon", "amazon", "amazon", -1000L, -1000L));
			town.controller.pause().resume();
			town.frames(20);
			assertEquals(40, User.getResourceCount(Resource.GOLD));
			assertEquals(2515, User.getResourceCount(Resource.SILVER));
			assertTrue(PopupGroup.findPopUp(WidgetId.SALE_ASSET_BUY_POPUP).visible);
			town.controller.pause().resume();
			town.frames(20);
			assertEquals(40, User.getResourceCount(Resource.GOLD));
			assertEquals(40, (int) town.serverData().userResources.get("GOLD"));
		} finally {
			Town.stopServer();
		}
	}
}
