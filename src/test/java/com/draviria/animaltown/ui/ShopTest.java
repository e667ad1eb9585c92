/*
 * Drives the market through its UI: opening it from the HUD, browsing categories and
 * subcategories, and buying items. tap finds a widget by its WidgetId name inside a group and
 * presses it, and openMarket closes popups first so the HUD market button can be reached.
 * setSuffix is applied to a WidgetId before each lookup so that the name matches the wanted
 * category, and setSuffix(null) is used for the return button. Buying a house brings up the
 * happiness popup without entering purchase mode. Buying a crop enters purchase mode, where cancel
 * undoes the placement and confirm pays for it.
 */
package com.draviria.animaltown.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.db.DbResource.Resource;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;
import com.velvivia.westbound.Town;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** C1 open the market and browse, C2 buy an item and place it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class ShopTest {
	private Town town;

	void tap(Group group, WidgetId id) throws Exception {
		town.press(group.findActor(id.getName()));
	}

	/**
	 * Popups are closed first so that none covers the HUD market button.
	 */
	void openMarket() throws Exception {
		town.closePopups();
		tap(KiwiGame.uiStage.getRoot(), WidgetId.HUD_MARKET_BUTTON);
	}

	@Test
	public void marketIsBrowsedAndABoughtItemIsPlacedAndPaidOnConfirm() throws Exception {
		Town.startServer();
		try {
			town = new Town();
			assertTrue(town.untilShown(120));
			town.harvestPumpkin();
			Shop market = KiwiGame.uiStage.market;
			openMarket();
			assertTrue(market.visible);
			assertNotNull(market.findActor("market_category_button_resources"));
			assertNull(market.findActor("market_category_button_debris"));

			tap(market, WidgetId.MARKET_CATEGORY_BUTTON.setSuffix("houses"));
			// Each tile in the active pane wraps one asset. The houses pane must list tent, cafe
			// and cottage in that order, and the cottage's buy button is hidden.
			List<Actor> tiles = ((Group) market.currentActivePane.getWidget()).getActors();
			List<String> items = new ArrayList<String>();
			for (Actor tile : tiles)
				items.add(((ShopItem.ShopItemWrapper) tile).asset.id);
			assertEquals("[tent, cafe, cottage]", items.toString());
			Group cottage = (Group) tiles.get(2);
			assertFalse(cottage.findActor(WidgetId.SHOP_BUY_BUTTON.getName()).visible);

			tap(market, WidgetId.RETURN_BUTTON.setSuffix(null));
			tap(market, WidgetId.MARKET_CATEGORY_BUTTON.setSuffix("decorations"));
			tap(market, WidgetId.MARKET_SUB_CATEGORY_BUTTON.setSuffix("dec_furniture"));
			assertEquals("bench", ((ShopItem.ShopItemWrapper) ((Group) market.currentActivePane.getWidget()).getActors().get(0)).asset.id);
			tap(market, WidgetId.RETURN_BUTTON.setSuffix(null));
			// The second return climbs from the category level back to the top level before houses
			// is opened again.
			tap(market, WidgetId.RETURN_BUTTON.setSuffix(null));
			tap(market, WidgetId.MARKET_CATEGORY_BUTTON.setSuffix("houses"));
			tap(market, WidgetId.SHOP_BUY_BUTTON);
			// The house purchase stops at the happiness popup and does not enter purchase mode.
			assertTrue(PopupGroup.findPopUp(WidgetId.HAPPINESS_POPUP).visible);
			assertFalse(KiwiGame.gameStage.purchaseMode);

			// Purchase mode adds the new actor at once, and cancelling removes it, bringing the
			// count back.
			int actors = KiwiGame.gameStage.placeableActorsList.size();
			openMarket();
			tap(market, WidgetId.MARKET_CATEGORY_BUTTON.setSuffix("crops"));
			tap(market, WidgetId.SHOP_BUY_BUTTON);
			assertFalse(market.visible);
			assertTrue(KiwiGame.gameStage.purchaseMode);
			assertEquals(actors + 1, KiwiGame.gameStage.placeableActorsList.size());
			tap(KiwiGame.uiStage.purchaseModeContextMenu, WidgetId.EDIT_CANCEL_BUTTON);
			assertFalse(KiwiGame.gameStage.purchaseMode);
			assertEquals(actors, KiwiGame.gameStage.placeableActorsList.size());

			openMarket();
			tap(market, WidgetId.MARKET_CATEGORY_BUTTON.setSuffix("crops"));
			tap(market, WidgetId.SHOP_BUY_BUTTON);
			// Confirming keeps the actor and charges silver, leaving 511. The server then holds
			// three pumpkin assets and the same silver.
			tap(KiwiGame.uiStage.purchaseModeContextMenu, WidgetId.EDIT_CONFIRM_BUTTON);
			assertFalse(KiwiGame.gameStage.purchaseMode);
			assertEquals(actors + 1, KiwiGame.gameStage.placeableActorsList.size());
			assertEquals(511, User.getResourceCount(Resource.SILVER));
			int pumpkins = 0;
			for (UserAsset asset : town.serverData().userAssets)
				pumpkins += asset.getAsset().id.equals("pumpkin") ? 1 : 0;
			assertEquals(3, pumpkins);
			assertEquals(511, (int) town.serverData().userResources.get("SILVER"));
		} finally {
			Town.stopServer();
		}
	}
}
