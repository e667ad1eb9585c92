/*
 * Covers the speed-up popup in three rounds. The pumpkin, found by state 203, is tapped twice to
 * reach 202, and a third tap opens the speed-up popup, whose finish button spends gold to return
 * it to 203. The second round repeats with gold emptied, so finishing opens the jam popup and
 * waiting completes the task instead. The last round starts a task on the actor found in state 101
 * and abandons it, then checks silver and the server's copy of both assets.
 */
package com.draviria.animaltown.ui.popups;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.actors.PlaceableActor;
import com.draviria.animaltown.db.DbResource.Resource;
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

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class SpeedUpPopupTest {

	/**
	 * Returns the first placed actor whose user asset has the given state id, or null if none
	 * does; if several match, list order decides.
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
	 * Presses a button by name inside an open popup, running no extra frames.
	 */
	static void press(Town town, WidgetId popup, WidgetId button) throws InterruptedException {
		town.press(PopupGroup.findPopUp(popup).findActor(button.getName()));
	}

	@Test
	public void speedUpFinishesForGoldAndAbandonStopsTheTask() throws Exception {
		Town.startServer();
		try {
			Town town = new Town();
			assertTrue(town.untilShown(120));
			town.closePopups();
			PlaceableActor pumpkin = actor(203), carson = actor(101);
			town.tap(pumpkin.activityStatus);
			town.tap(pumpkin.activityStatus);
			assertEquals(202, pumpkin.userAsset.getAssetStateId());
			town.tap(pumpkin.activityStatus);
			press(town, WidgetId.SPEED_UP_POPUP, WidgetId.SPEED_POPUP_FINISH_BUTTON);
			// Finishing costs gold, leaving 9.
			assertEquals(9, User.getResourceCount(Resource.GOLD));
			assertEquals(203, pumpkin.userAsset.getAssetStateId());

			town.closePopups();
			town.tap(pumpkin.activityStatus);
			town.tap(pumpkin.activityStatus);
			// Taking the 9 gold makes the finish unpayable: the jam popup opens, gold stays 0 and
			// the state stays 202.
			User.updateResourceCount(Resource.GOLD, -9);
			town.tap(pumpkin.activityStatus);
			press(town, WidgetId.SPEED_UP_POPUP, WidgetId.SPEED_POPUP_FINISH_BUTTON);
			assertNotNull(PopupGroup.findPopUp(WidgetId.JAM_POPUP));
			assertEquals(0, User.getResourceCount(Resource.GOLD));
			assertEquals(202, pumpkin.userAsset.getAssetStateId());
			town.closePopups();
			town.tap(pumpkin.activityStatus);
			// A tap during the task shows a popup; 60 seconds of server time complete the task,
			// clear that popup and reach 203 without gold.
			assertFalse(PopupGroup.hasNoVisiblePopup());
			Utility.setServerEpochTime(Utility.getCurrentEpochTimeOnServer() + 60);
			town.frames(10);
			assertTrue(PopupGroup.hasNoVisiblePopup());
			assertEquals(203, pumpkin.userAsset.getAssetStateId());

			town.closePopups();
			// 200 frames let the earlier rounds settle before carson is used.
			town.frames(200);
			int silver = User.getResourceCount(Resource.SILVER);
			town.tap(carson);
			town.tap(carson.activityStatus);
			press(town, WidgetId.SPEED_UP_POPUP, WidgetId.SPEED_POPUP_ABANDON_TASK_BUTTON);
			press(town, WidgetId.ABANDON_TASK_POPUP, WidgetId.ABANDON_TASK_POPUP_FINISH);
			Utility.setServerEpochTime(Utility.getCurrentEpochTimeOnServer() + 60);
			town.frames(10);
			assertEquals(101, carson.userAsset.getAssetStateId());
			assertFalse(carson.userAsset.isActivityStartStatus());
			// Abandoning costs 10 silver; after 60 more seconds the actor is still 101 with no
			// task started.
			assertEquals(silver - 10, User.getResourceCount(Resource.SILVER));
			// The server copies of both assets must match what the client shows.
			for (UserAsset asset : town.serverData().userAssets) {
				if (asset.id == carson.userAsset.id) {
					assertFalse(asset.isActivityStartStatus());
				}
				if (asset.id == pumpkin.userAsset.id) {
					assertEquals(203, asset.getAssetStateId());
				}
			}
		} finally {
			Town.stopServer();
		}
	}
}
