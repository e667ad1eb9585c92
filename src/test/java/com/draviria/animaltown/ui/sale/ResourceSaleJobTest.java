/*
 * Opens the resource sale on the shared sale town and follows it to the market. There it reads
 * each plan item's first label: SILVER, then 1000, 5500 and 14400. Pressing buy on the 5500 pack
 * without payment changes nothing. After payment is armed, the same press adds 5500 silver both
 * locally and on the server.
 */
package com.draviria.animaltown.ui.sale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.amazon.inapp.purchasing.PurchasingManager;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.db.DbResource.Resource;
import com.draviria.animaltown.ui.ShopPlanItem;
import com.draviria.animaltown.ui.common.PopUp;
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

/** H2: the resource sale leads to the resource's packs, which give their sale percentage more once the store answers paid. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class ResourceSaleJobTest {

	@Test
	public void packsBoughtInTheSaleGiveMore() throws Exception {
		Town.startServer();
		try {
			Town town = AssetSaleJobTest.townWithSales();
			AssetSaleJobTest.tap(town, KiwiGame.uiStage.baseResourceSaleHudIcon, WidgetId.BASE_RESOURCE_SALE_HUD_ICON);
			PopUp sale = PopupGroup.findPopUp(WidgetId.RESOURCE_SALE_POPUP);
			town.press(sale.findActor(WidgetId.GO_TO_SHOP_BUTTON.getName()));
			List<ShopPlanItem> packs = AssetSaleJobTest.all(KiwiGame.uiStage.market, ShopPlanItem.class);
			List<String> quantities = new ArrayList<String>();
			for (ShopPlanItem pack : packs)
				quantities.add(((Label) pack.getActors().get(0)).getText());
			// The first item's label reads SILVER, so index 2 is the 5500 pack.
			assertEquals("[SILVER, 1000, 5500, 14400]", quantities.toString());

			int silver = User.getResourceCount(Resource.SILVER);
			town.press(packs.get(2).findActor(WidgetId.SHOP_PLAN_BUY_BUTTON.getName()));
			town.frames(20);
			// No payment was armed before this first press, so silver must not move.
			assertEquals("unpaid", silver, User.getResourceCount(Resource.SILVER));
			// Arming the payment makes only the following purchase succeed.
			PurchasingManager.payNextPurchaseForTest();
			town.press(packs.get(2).findActor(WidgetId.SHOP_PLAN_BUY_BUTTON.getName()));
			town.frames(20);
			assertEquals(silver + 5500, User.getResourceCount(Resource.SILVER));
			assertEquals(silver + 5500, town.serverData().userResources.get("SILVER").intValue());
		} finally {
			Town.stopServer();
		}
	}
}
