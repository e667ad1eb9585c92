/*
 * Tests the holiday, Tapjoy and BOGO sales on the shared sale town. onTop presses BACK until a
 * popup's button is really reachable by a hit at its centre. The holiday popup leads to a shop
 * listing four featured items. XP is then set to 100 and sales are checked again, which raises the
 * BOGO popup and a Tapjoy sale. Visiting Tapjoy hides its popup, logs the offer-wall request and
 * leaves gold unchanged. The BOGO buy charges 27 silver and puts two flower beds in the inventory,
 * both kept on the server as inventory items.
 */
package com.draviria.animaltown.ui.sale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.db.DbResource.Resource;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.ShopItem;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.SaleSystem;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.animaltown.util.Utility;
import com.velvivia.westbound.Town;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

/** H6 the holiday leads to the featured items and the buy-one-get-one sale gives two; C6 the Tapjoy sale asks for the offer wall. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class PromotionPopupsJobTest {

	/** BACK until the popup is on top where its button is; the popup. */
	private static PopUp onTop(Town town, WidgetId popup, String button) throws Exception {
		// At most 10 tries; when the popup is still not on top after them, an AssertionError ends
		// the test.
		for (int i = 0; i < 10; i++) {
			PopUp shown = PopupGroup.findPopUp(popup);
			if (shown != null && shown.visible) {
				Actor widget = shown.findActor(button);
				// The hit point is the button's centre converted to stage coordinates, where the
				// UI root's hit test works.
				Vector2 point = Utility.ActorUtils.toStageCoordinates(widget, widget.width / 2, widget.height / 2);
				// The walk goes from the hit actor up its parents. Finding the popup among them
				// means nothing covers the button; otherwise BACK dismisses whatever is on top.
				for (Actor hit = KiwiGame.uiStage.getRoot().hit(point.x, point.y); hit != null; hit = hit.parent)
					if (hit == shown)
						return shown;
			}
			town.key(KeyEvent.KEYCODE_BACK);
		}
		throw new AssertionError(popup + " never on top");
	}

	@Test
	public void theHolidayLeadsToFeaturedItemsTheTapjoySaleToTheOfferWallAndBogoGivesTwo() throws Exception {
		Town.startServer();
		try {
			Town town = AssetSaleJobTest.townWithSales();
			// At this XP the BOGO icon does not exist yet; the message says it comes from level 5.
			assertNull("from level 5", KiwiGame.uiStage.bogoHudIcon);
			AssetSaleJobTest.tap(town, KiwiGame.uiStage.holidayHudIcon, WidgetId.HOLIDAY_HUD_ICON);
			PopUp holiday = PopupGroup.findPopUp(WidgetId.HOLIDAY_POPUP);
			assertEquals("Spring Festival", String.valueOf(((Label) holiday.findActor(PopUp.POPUP_TITLE)).getText()));
			town.press(holiday.findActor(WidgetId.GO_TO_SHOP_BUTTON.getName()));
			assertTrue(KiwiGame.uiStage.market.visible);
			List<String> items = new ArrayList<String>();
			for (ShopItem.ShopItemWrapper tile : AssetSaleJobTest.all(KiwiGame.uiStage.market.currentActivePane, ShopItem.ShopItemWrapper.class))
				items.add(tile.asset.id);
			assertEquals("[flower_bed, fountain, cafe, wt_golden_seed_crop]", items.toString());
			town.key(KeyEvent.KEYCODE_BACK);

			// The delta sets total XP to exactly 100.
			User.updateResourceCount(Resource.XP, 100 - User.getResourceCount(Resource.XP));
			town.frames(10);
			town.closePopups();
			// disposeOnFinish runs before check does, and the 30 frames let the popups check
			// raises open.
			SaleSystem.disposeOnFinish();
			SaleSystem.check();
			town.frames(30);
			assertNotNull(PopupGroup.findPopUp(WidgetId.BOGO_POPUP));
			// Several popups may be stacked, so onTop backs out the others until the Tapjoy button
			// is reachable.
			PopUp tapjoy = onTop(town, WidgetId.TAPJOY_SALE_POPUP, WidgetId.VISIT_TAPJOY.getName());
			assertEquals("GET 50% MORE", String.valueOf(((Label) tapjoy.findActor(PopUp.POPUP_TITLE)).getText()));
			int gold = User.getResourceCount(Resource.GOLD);
			town.press(tapjoy.findActor(WidgetId.VISIT_TAPJOY.getName()));
			assertFalse(tapjoy.visible);
			boolean offerWallAsked = false;
			for (ShadowLog.LogItem item : ShadowLog.getLogs())
				offerWallAsked |= item.msg.equals("Tapjoy offers for GOLD, from tapjoy_sale|||");
			assertTrue(offerWallAsked);
			assertEquals(gold, User.getResourceCount(Resource.GOLD));

			town.closePopups();
			AssetSaleJobTest.tap(town, KiwiGame.uiStage.bogoHudIcon, WidgetId.BOGO_HUD_ICON);
			int silver = User.getResourceCount(Resource.SILVER);
			town.press(onTop(town, WidgetId.BOGO_POPUP, "sale_buy_button_flower_bed").findActor("sale_buy_button_flower_bed"));
			// Like the asset sale, the flower bed costs 30 silver less 10%.
			assertEquals("30 silver, 10% off in the asset sale", silver - 27, User.getResourceCount(Resource.SILVER));
			List<UserAsset> beds = UserAsset.getInventoryUserAssetList(AssetHelper.getAsset("flower_bed"));
			assertEquals(2, beds.size());
			int kept = 0;
			for (UserAsset asset : town.serverData().userAssets)
				for (UserAsset bed : beds)
					kept += asset.id == bed.id && asset.isInventoryItem() ? 1 : 0;
			assertEquals(2, kept);
		} finally {
			Town.stopServer();
		}
	}
}
