/*
 * Walks the starting town through its tap actions and checks the client and the server. A pumpkin
 * is harvested and rocks are cleared for an axe. A bearcub is bought and built, which brings a
 * helper. The helper is assigned to carson, works until carson changes state, and is then sent to
 * a free tile. Actors are found by asset state id, and the server clock is moved forward so that
 * each timer runs out at the next frames.
 */
package com.draviria.animaltown.actors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.db.DbResource.Resource;
import com.draviria.animaltown.db.Helper;
import com.draviria.animaltown.db.UserDataWrapper;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.animaltown.util.Utility;
import com.velvivia.westbound.Town;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class PlaceableActorTest {

	/**
	 * Returns the first actor in list order whose asset is in the given state, or null if none is.
	 */
	static PlaceableActor actor(int stateId) {
		for (PlaceableActor actor : KiwiGame.gameStage.placeableActorsList) {
			if (actor.userAsset != null && actor.userAsset.getAssetStateId() == stateId) {
				return actor;
			}
		}
		return null;
	}

	/**
	 * Moves the server clock forward instead of waiting.
	 */
	static void timePasses(int seconds) {
		Utility.setServerEpochTime(Utility.getCurrentEpochTimeOnServer() + seconds);
	}

	@Test
	public void tapHarvestsClearsAndBuildsWithAHelper() throws Exception {
		Town.startServer();
		try {
			Town town = new Town();
			assertTrue(town.untilShown(120));
			town.closePopups();
			// Both are found before any tap changes their state ids.
			PlaceableActor pumpkin = actor(203), rocks = actor(501);
			// The tap goes to the pumpkin's activity status icon, not the pumpkin itself. The
			// frames let the reward land: 515 silver and 2 XP.
			town.tap(pumpkin.activityStatus);
			assertEquals(201, pumpkin.userAsset.getAssetStateId());
			town.frames(200);
			assertEquals(515, User.getResourceCount(Resource.SILVER));
			assertEquals(2, User.getResourceCount(Resource.XP));

			town.closePopups();
			// The tap leaves 9 axes and starts the clearing; five seconds later the rocks are gone
			// and silver is 520.
			town.tap(rocks);
			assertEquals(9, User.getResourceCount(Resource.AXE));
			assertTrue(rocks.isTransitioning);
			timePasses(5);
			town.frames(200);
			assertFalse(KiwiGame.gameStage.placeableActorsList.contains(rocks));
			assertEquals(520, User.getResourceCount(Resource.SILVER));

			// Starts the purchase directly, without the market. The selected actor is captured at
			// once, before any frames run.
			AssetHelper.getAsset("bearcub").startPurchase();
			DraggableActor bound = (DraggableActor) KiwiGame.gameStage.contextSelectedActor;
			town.frames(30);
			town.press(KiwiGame.uiStage.purchaseModeContextMenu.findActor(WidgetId.EDIT_CONFIRM_BUTTON.getName()));
			// Confirming spends 200 silver, taking it from 520 to 320.
			assertEquals(320, User.getResourceCount(Resource.SILVER));
			town.closePopups();
			// Focus and a few frames bring the bearcub on screen. Its status tap and thirty
			// seconds then produce exactly one helper.
			bound.focus();
			town.frames(3);
			town.tap(bound.activityStatus);
			assertTrue(bound.isTransitioning);
			timePasses(30);
			town.frames(10);
			assertEquals(1, Helper.count());
			HelperActor helper = Helper.getAllHelpers().get(0);

			town.closePopups();
			PlaceableActor carson = actor(101);
			carson.focus();
			town.frames(3);
			// Tapping carson while a helper is free assigns that helper to it. The 600 frames let
			// the helper walk there and start working.
			town.tap(carson);
			assertSame(carson, Helper.assignedHelpers.get(helper));
			town.frames(600);
			assertEquals(ActionActor.ActionActorState.WORKING, helper.currentState);
			// Ten seconds finish the work: carson moves to state 102 and the helper is released.
			timePasses(10);
			town.frames(10);
			assertEquals(102, carson.userAsset.getAssetStateId());
			assertNull(Helper.getAssignedHelper(carson));
			town.closePopups();
			TileActor free = null;
			// Takes the first free land tile that is walkable and on screen, since a tap needs a
			// screen point.
			for (TileActor tile : TileActor.getFreeTileList(TileActor.TileType.LAND)) {
				if (free == null && tile.isWalkable() && Town.screenPoint(tile) != null) {
					free = tile;
				}
			}
			town.tap(free);
			town.frames(600);
			// After the walk, the helper's base tile must be the tapped one.
			assertSame(free, helper.getBasePrimaryTile());

			pumpkin.focus();
			town.frames(3);
			// A second harvest moves the pumpkin to 202, and the server must show the same state.
			town.tap(pumpkin.activityStatus);
			assertEquals(202, pumpkin.userAsset.getAssetStateId());
			UserDataWrapper server = town.serverData();
			boolean rocksThere = false;
			// The loop also confirms that the cleared rocks are no longer on the server.
			for (UserAsset asset : server.userAssets) {
				rocksThere |= asset.id == rocks.userAsset.id;
				if (asset.id == pumpkin.userAsset.id) {
					assertEquals(202, asset.getAssetStateId());
				}
			}
			assertFalse(rocksThere);
			assertEquals(1, server.userAnimalHelpers.length);
		} finally {
			Town.stopServer();
		}
	}
}
