/*
 * On the shared sale town, checks the starter_pack bundle and its paid purchase. It first checks
 * the bundle popup was seen at the start and that the no-discount icon holds helper_bundle. An
 * unpaid buy changes nothing. Past the pack's expiry, its status is EXPIRED, the icon opens the
 * last-chance popup and leaves the HUD. A purchase armed to be paid then gives 20 gold, 2000
 * silver and two flower beds, and the server holds the same gold.
 */
package com.draviria.animaltown.ui.sale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.amazon.inapp.purchasing.PurchasingManager;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.db.DbResource.Resource;
import com.draviria.animaltown.db.Plan;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.animaltown.util.Utility;
import com.velvivia.westbound.Town;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** H3: the starter pack gives its items only once the store answers paid; at its end its HUD icon turns into the last chance. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class BundleSaleJobTest {

	@Test
	public void theStarterPackGivesItsItemsOnlyPaidAndEndsInALastChance() throws Exception {
		Town.startServer();
		try {
			Town town = AssetSaleJobTest.townWithSales();
			BundleSaleHUDIcon icon = KiwiGame.uiStage.bundleSaleHudIcon;
			Plan pack = icon.getPlan();
			assertEquals("starter_pack", pack.name);
			// The default "0" is returned when the preference is unset, so any other value means
			// the popup was already shown.
			assertFalse("seen at the start", "0".equals(User.getPreference(BundleSalePopUp.getPreferenceString(pack), "0")));
			assertEquals("helper_bundle", KiwiGame.uiStage.noDiscountBundleSaleHudIcon.getPlan().name);
			int gold = User.getResourceCount(Resource.GOLD), silver = User.getResourceCount(Resource.SILVER);

			AssetSaleJobTest.tap(town, icon, WidgetId.BUNDLE_SALE_HUD_ICON);
			PopUp popup = PopupGroup.findPopUp(WidgetId.BUNDLE_SALE_POPUP);
			// No payNextPurchaseForTest precedes this press, so the store does not answer paid.
			town.press(popup.findActor(WidgetId.BUY_NOW.getName()));
			town.frames(20);
			assertEquals("unpaid", gold, User.getResourceCount(Resource.GOLD));
			// With nothing granted, there is no inventory list for flower beds at all, not an
			// empty one.
			assertNull(UserAsset.getInventoryUserAssetList(AssetHelper.getAsset("flower_bed")));

			// One second past the pack's expiry; the 10 frames let its status move to EXPIRED.
			Utility.setServerEpochTime(pack.getExpirySaleTime() + 1);
			town.frames(10);
			assertEquals(Plan.SaleStatus.EXPIRED, pack.getSaleStatus());
			// The test keeps its reference to the icon, so it can still press it here while the
			// game removes it from the HUD.
			AssetSaleJobTest.tap(town, icon, WidgetId.BUNDLE_SALE_HUD_ICON);
			popup = PopupGroup.findPopUp(WidgetId.LAST_CHANCE_BUNDLE_SALE_POPUP);
			assertTrue(popup instanceof LastChanceBundleSalePopup);
			assertFalse(KiwiGame.uiStage.hudList.contains(icon));

			// This arms only the next purchase, so it must come right before the buy press.
			PurchasingManager.payNextPurchaseForTest();
			town.press(popup.findActor(WidgetId.BUY_NOW.getName()));
			town.frames(20);
			// The gold and silver are compared with the counts taken before the unpaid attempt,
			// which left them unchanged.
			assertEquals(gold + 20, User.getResourceCount(Resource.GOLD));
			assertEquals(silver + 2000, User.getResourceCount(Resource.SILVER));
			assertEquals(2, UserAsset.getInventoryUserAssetList(AssetHelper.getAsset("flower_bed")).size());
			assertNotNull(PopupGroup.findPopUp(WidgetId.SALE_ASSET_BUY_POPUP));
			Map<String, Integer> server = town.serverData().userResources;
			// The server's gold must match the local gain.
			assertEquals(gold + 20, server.get("GOLD").intValue());
		} finally {
			Town.stopServer();
		}
	}
}
