/*
 * Opens the progressive sale on the shared sale town, reads the quantity label of each pack, and
 * checks they list 10, 55 and 144. It then buys the middle pack with payment armed and checks that
 * gold rises by 55.
 */
package com.draviria.animaltown.ui.sale;

import static org.junit.Assert.assertEquals;

import com.amazon.inapp.purchasing.PurchasingManager;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.db.DbResource.Resource;
import com.draviria.animaltown.ui.ShopPlanItem;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.velvivia.westbound.Town;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** H4: "Buy More Save More" lists the sale's packs, bigger by their sale percentage, and the paid pack gives that much. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class ProgressiveSaleJobTest {

	@Test
	public void theSalesPacksGiveTheirPercentageMore() throws Exception {
		Town.startServer();
		try {
			Town town = AssetSaleJobTest.townWithSales();
			AssetSaleJobTest.tap(town, KiwiGame.uiStage.progressiveSaleHudIcon, WidgetId.PROGRESSIVE_SALE_HUD_ICON);
			List<ShopPlanItem> packs = AssetSaleJobTest.all(PopupGroup.findPopUp(WidgetId.PROGRESSIVE_SALE_POPUP), ShopPlanItem.class);
			List<String> quantities = new ArrayList<String>();
			for (ShopPlanItem pack : packs)
				quantities.add(((Label) pack.getActors().get(0)).getText());
			assertEquals("[10, 55, 144]", quantities.toString());

			int gold = User.getResourceCount(Resource.GOLD);
			// Arming the payment before the press makes this purchase come back paid.
			PurchasingManager.payNextPurchaseForTest();
			town.press(packs.get(1).findActor(WidgetId.SHOP_PLAN_BUY_BUTTON.getName()));
			town.frames(20);
			// The second pack's 55 gold matches its label.
			assertEquals(gold + 55, User.getResourceCount(Resource.GOLD));
		} finally {
			Town.stopServer();
		}
	}
}
