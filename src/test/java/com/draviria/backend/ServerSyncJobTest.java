/*
 * Drives harvests in the running game and follows them to the local game server through the
 * server's saved user data. A harvest made without a network is reported as NO_NETWORK with the
 * connection error popup, and it reaches the server once connectivity returns. If the server stops
 * while the game is paused, the game reports SERVER_UNREACHABLE. After the server restarts and the
 * game resumes, the server's resources equal the local ones.
 */
package com.draviria.backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.MotionEvent;

import com.badlogic.gdx.math.Vector2;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.actors.PlaceableActor;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.UserDataWrapper;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;
import com.velvivia.westbound.Town;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class ServerSyncJobTest {
	private static void harvest(Town town, PlaceableActor crop) throws InterruptedException {
		// Touches down and up at the screen point of the crop's status icon, then runs 30 frames
		// so the game handles the touch.
		Vector2 point = Town.screenPoint(crop.activityStatus);
		town.touch(MotionEvent.ACTION_DOWN, point.x, point.y);
		town.touch(MotionEvent.ACTION_UP, point.x, point.y);
		town.frames(30);
	}

	/**
	 * Returns the state of the server's user asset with the same id, or -1 if the server has none.
	 */
	private static int stateOnServer(Town town, PlaceableActor actor) throws Exception {
		for (UserAsset asset : town.serverData().userAssets) {
			if (asset.id == actor.userAsset.id) {
				return asset.getAssetStateId();
			}
		}
		return -1;
	}

	private static void waitForSync(Town town) throws InterruptedException {
		KiwiGame.serverSyncManager.forceSync();
		// The sleep gives the forced send wall-clock time to finish before the frames let the game
		// handle its outcome.
		Thread.sleep(1500);
		town.frames(10);
	}

	@Test
	public void actionsReachTheServerAndASendThatFailsIsReportedAndResumed() throws Exception {
		Town.startServer();
		try {
			Town town = new Town();
			assertTrue(town.untilShown(120));
			town.closePopups();
			List<PlaceableActor> ripeCrops = new ArrayList<PlaceableActor>();
			for (PlaceableActor actor : KiwiGame.gameStage.placeableActorsList) {
				// A harvest moves an actor in asset state 203 to state 201 on the server; the test
				// needs at least two such actors.
				if (actor.userAsset != null && actor.userAsset.getAssetStateId() == 203) {
					ripeCrops.add(actor);
				}
			}
			harvest(town, ripeCrops.get(0));
			assertEquals(201, stateOnServer(town, ripeCrops.get(0)));

			ConnectivityManager connectivity = (ConnectivityManager) town.activity.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo network = connectivity.getActiveNetworkInfo();
			// The shadow reports no active network, and the saved NetworkInfo is put back later.
			shadowOf(connectivity).setActiveNetworkInfo(null);
			harvest(town, ripeCrops.get(1));
			waitForSync(town);
			assertEquals(ConnectionErrorType.NO_NETWORK, KiwiGame.connectionErrorType);
			assertTrue(PopupGroup.findPopUp(WidgetId.CONNECTION_ERROR_POPUP).visible);
			shadowOf(connectivity).setActiveNetworkInfo(network);
			// The connectivity broadcast and one frame are enough for the held harvest to reach
			// the server.
			town.activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
			town.frames(1);
			assertEquals(201, stateOnServer(town, ripeCrops.get(1)));
			town.press(PopupGroup.findPopUp(WidgetId.CONNECTION_ERROR_POPUP).findActor(WidgetId.YES_BUTTON.getName()));
			assertEquals(ConnectionErrorType.NO_ERROR, KiwiGame.connectionErrorType);
			assertTrue(PopupGroup.hasNoVisiblePopup());

			Town.stopServer();
			// The game is paused with the server stopped, and three seconds pass before the error
			// type is read.
			town.controller.pause();
			Thread.sleep(3000);
			assertEquals(ConnectionErrorType.SERVER_UNREACHABLE, KiwiGame.connectionErrorType);
			Town.startServer();
			town.controller.resume();
			town.frames(10);
			Map<String, Integer> resources = new HashMap<String, Integer>();
			// Local resources are keyed by enum name so they can be compared with the server's
			// map.
			for (Map.Entry<DbResource.Resource, Integer> entry : User.getResources().entrySet()) {
				resources.put(entry.getKey().name(), entry.getValue());
			}
			UserDataWrapper data = town.serverData();
			assertEquals(resources, data.userResources);
			assertEquals(ConnectionErrorType.NO_ERROR, KiwiGame.connectionErrorType);
		} finally {
			Town.stopServer();
		}
	}
}
