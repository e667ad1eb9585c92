/*
 * Checks two helper sales on the shared sale town. The gold helper sale places a foxkit;
 * confirming it costs 5 gold, drops the sale icon and switches the bundle to starter_pack_weekend.
 * The axe sale lists Bear Cub first. Pressing the second item without enough axes raises the JAM
 * popup and spends nothing. Buying the first item costs 10 axes, adds one placed actor and closes
 * the sale. kept checks an actor's asset id against the assets held by the server.
 */
package com.draviria.animaltown.ui.sale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.actors.DraggableActor;
import com.draviria.animaltown.actors.PlaceableActor;
import com.draviria.animaltown.db.DbResource.Resource;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;
import com.velvivia.westbound.Town;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** H5: the limited helper is hired for gold, and the helpers-for-axes sale hires a helper for axes when there are enough. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class HelperSaleJobTest {

	/**
	 * Each call fetches a fresh copy of the server data, then scans it for an asset with the
	 * actor's id.
	 */
	private static boolean kept(Town town, PlaceableActor actor) throws Exception {
		for (UserAsset asset : town.serverData().userAssets)
			if (asset.id == actor.userAsset.id)
				return true;
		return false;
	}

	@Test
	public void helpersAreHiredForGoldOrForAxes() throws Exception {
		Town.startServer();
		try {
			Town town = AssetSaleJobTest.townWithSales();
			HelperSaleHUDIcon icon = KiwiGame.uiStage.helperSaleHudIcon;
			AssetSaleJobTest.tap(town, icon, WidgetId.HELPER_SALE_HUD_ICON);
			town.press(PopupGroup.findPopUp(WidgetId.HELPER_SALE_POPUP).findActor(WidgetId.HELPER_BUY_BUTTON.getName()));
			// The buy press starts placing the helper, so the context-selected actor is the new
			// foxkit awaiting confirmation.
			DraggableActor foxkit = (DraggableActor) KiwiGame.gameStage.contextSelectedActor;
			assertEquals("foxkit", foxkit.userAsset.getAsset().id);
			assertFalse(KiwiGame.uiStage.hudList.contains(icon));
			assertEquals("the next bundle", "starter_pack_weekend", KiwiGame.uiStage.bundleSaleHudIcon.getPlan().name);
			// Gold is read before confirming, so the 5-gold drop shows the charge comes at
			// confirmation.
			int gold = User.getResourceCount(Resource.GOLD);
			town.press(KiwiGame.uiStage.purchaseModeContextMenu.findActor(WidgetId.EDIT_CONFIRM_BUTTON.getName()));
			town.closePopups();
			assertEquals(gold - 5, User.getResourceCount(Resource.GOLD));
			assertTrue(kept(town, foxkit));

			AssetSaleJobTest.tap(town, KiwiGame.uiStage.helperAxeSaleHudIcon, WidgetId.HELPER_AXE_SALE_HUD_ICON);
			// The items come back in tree order, so index 0 is the first listed helper.
			List<HelperAxeSaleItem> helpers = AssetSaleJobTest.all(PopupGroup.findPopUp(WidgetId.HELPER_AXE_SALE_POPUP), HelperAxeSaleItem.class);
			assertEquals("Bear Cub", ((Label) helpers.get(0).getActors().get(0)).getText());
			// Axes and placed-actor counts are captured before the failed purchase, so the later
			// checks cover both attempts.
			int axes = User.getResourceCount(Resource.AXE), placed = KiwiGame.gameStage.placeableActorsList.size();
			town.press(helpers.get(1).findActor(WidgetId.HELPER_BUY_BUTTON.getName()));
			// The message notes the fox kit costs 15 axes; with fewer on hand the JAM popup
			// appears instead of a purchase.
			assertNotNull("15 axes for the fox kit", PopupGroup.findPopUp(WidgetId.JAM_POPUP));
			assertEquals(axes, User.getResourceCount(Resource.AXE));
			town.closePopups();

			// The sale is reopened because closePopups closed it.
			AssetSaleJobTest.tap(town, KiwiGame.uiStage.helperAxeSaleHudIcon, WidgetId.HELPER_AXE_SALE_HUD_ICON);
			PopUp sale = PopupGroup.findPopUp(WidgetId.HELPER_AXE_SALE_POPUP);
			town.press(AssetSaleJobTest.all(sale, HelperAxeSaleItem.class).get(0).findActor(WidgetId.HELPER_BUY_BUTTON.getName()));
			assertEquals(axes - 10, User.getResourceCount(Resource.AXE));
			assertEquals(placed + 1, KiwiGame.gameStage.placeableActorsList.size());
			// The new helper is appended, so it sits at the old list size.
			PlaceableActor bearcub = KiwiGame.gameStage.placeableActorsList.get(placed);
			assertEquals("bearcub", bearcub.userAsset.getAsset().id);
			assertNull(PopupGroup.findPopUp(WidgetId.HELPER_AXE_SALE_POPUP));
			assertTrue(kept(town, bearcub));
			// The server's axe count must match the local one.
			assertEquals(axes - 10, town.serverData().userResources.get("AXE").intValue());
		} finally {
			Town.stopServer();
		}
	}
}
