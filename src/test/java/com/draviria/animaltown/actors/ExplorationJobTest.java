/*
 * Plays through the old mine from purchase to reward and checks the client and the server. The
 * mine is bought from the market's specials and placed, then opened. In its popup, rocks are
 * broken two presses at a time until a find turns up. The server clock is moved past the
 * exploration time, and the mine is tapped to collect the find. The axes spent in the loop are
 * carried into the final server check.
 */
package com.draviria.animaltown.actors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.db.DbResource.Resource;
import com.draviria.animaltown.db.UserDataWrapper;
import com.draviria.animaltown.ui.ShopItem;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.animaltown.util.Utility;
import com.velvivia.westbound.Town;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** E2: the player buys the old mine, breaks rocks in the mine until something turns up, waits out the exploration and harvests the find. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class ExplorationJobTest {
	@Test
	public void exploreTheMineAndHarvestTheFind() throws Exception {
		Town.startServer();
		try {
			Town town = new Town();
			assertTrue(town.untilShown(120));
			town.harvestPumpkin();
			town.closePopups();
			// XP is raised directly before shopping, and the final XP check counts this amount in.
			User.updateResourceCount(Resource.XP, 30);
			town.closePopups();
			town.press(KiwiGame.uiStage.getRoot().findActor(WidgetId.HUD_MARKET_BUTTON.getName()));
			town.press(KiwiGame.uiStage.market.findActor("market_category_button_specials"));
			// Every entry in the pane is cast to ShopItemWrapper, and only the one whose asset id
			// is "mine" gets its buy button pressed.
			for (Actor item : ((Group) KiwiGame.uiStage.market.currentActivePane.getWidget()).getActors()) {
				if (((ShopItem.ShopItemWrapper) item).asset.id.equals("mine")) {
					town.press(((Group) item).findActor(WidgetId.SHOP_BUY_BUTTON.getName()));
				}
			}
			// Confirming the placement is what spends the silver, leaving 315.
			town.press(KiwiGame.uiStage.purchaseModeContextMenu.findActor(WidgetId.EDIT_CONFIRM_BUTTON.getName()));
			assertEquals(315, User.getResourceCount(Resource.SILVER));
			// Takes the actor of the first mine the player owns.
			ExplorationActor mine = (ExplorationActor) UserAsset.getUserAssetsbyAssetId("mine").get(0).associatedActor;
			town.closePopups();
			// Focus and a few frames bring the mine on screen before the tap opens its popup.
			mine.focus();
			town.frames(5);
			town.tap(mine);
			PopUp popup = PopupGroup.findPopUp(WidgetId.MINE_EXPLORATION_POPUP);
			assertTrue(popup.visible);
			int tries = 0;
			// Tries at most the 12 rocks mine_asset_0 to mine_asset_11 and stops as soon as a find
			// exists.
			for (int i = 0; i < 12 && mine.getExploredUserAsset() == null; i++) {
				Actor rock = popup.findActor("mine_asset_" + i);
				town.press(rock);
				town.press(rock);
				// Axes spent so far, counted from a start of 10; for example, 7 axes left gives 3.
				// The server check at the end uses it.
				tries = 10 - User.getResourceCount(Resource.AXE);
				// Lets each break play out before the loop checks for a find.
				town.frames(130);
			}
			UserAsset find = mine.getExploredUserAsset();
			assertNotNull(find);
			// These frames let the popup close and the mine start transitioning.
			town.frames(300);
			assertFalse(popup.visible);
			assertTrue(mine.isTransitioning);
			// Moves the server clock 31 seconds ahead instead of waiting for the exploration.
			Utility.setServerEpochTime(Utility.getCurrentEpochTimeOnServer() + 31);
			town.frames(30);
			// The mine reaches state 1002 when the exploration ends. Tapping it collects the find
			// and moves it to 1001.
			assertEquals(1002, mine.userAsset.getAssetStateId());
			town.closePopups();
			town.tap(mine);
			town.frames(200);
			assertEquals(1001, mine.userAsset.getAssetStateId());
			// The prize is the id of the first reward collectable on the find's last state, and
			// exactly one of it is expected.
			String prize = find.getAsset().getLastState().getRewardCollectables(1).get(0).getCollectable().id;
			assertEquals(1, User.getCollectableCount(prize));
			assertEquals(37, User.getResourceCount(Resource.XP));

			UserDataWrapper server = town.serverData();
			// The find itself must not appear among the server's assets, while the mine must be
			// stored in state 1001.
			for (UserAsset asset : server.userAssets) {
				assertTrue(asset.id != find.id);
				if (asset.id == mine.userAsset.id) {
					assertEquals(1001, asset.getAssetStateId());
				}
			}
			assertEquals(10 - tries, ((Number) server.userResources.get("AXE")).intValue());
			assertEquals(1, ((Number) server.userCollectables.get(prize)).intValue());
		} finally {
			Town.stopServer();
		}
	}
}
