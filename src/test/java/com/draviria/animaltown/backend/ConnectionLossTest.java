/*
 * Takes the network away through Robolectric's connectivity shadow and harvests a pumpkin. The
 * local state must change while the server keeps the old one behind the connection-error popup.
 * Restoring the network and broadcasting the connectivity change sends the held action. Then the
 * popup's yes button clears the error and leaves no popup.
 */
package com.draviria.animaltown.backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.actors.PlaceableActor;
import com.draviria.animaltown.db.UserDataWrapper;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.UserAsset;
import com.velvivia.westbound.Town;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A8: an action taken without network waits behind the connection-error popup and reaches the server once the network is back. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class ConnectionLossTest {
	/**
	 * Returns the state id of the user asset with that id in the server's data, or -1 if no asset
	 * matches.
	 */
	private static int serverState(UserDataWrapper data, long userAssetId) {
		for (UserAsset asset : data.userAssets) {
			if (asset.id == userAssetId) {
				return asset.getAssetStateId();
			}
		}
		return -1;
	}

	@Test
	public void anActionWithoutNetworkWaitsBehindTheErrorPopupAndIsSentWhenTheNetworkIsBack() throws Exception {
		Town.startServer();
		try {
			Town town = new Town();
			assertTrue(town.untilShown(120));
			town.frames(60);
			town.closePopups();
			ConnectivityManager connectivity = (ConnectivityManager) town.activity.getSystemService(Context.CONNECTIVITY_SERVICE);
			// The current network info is saved so the same object can be restored later. Setting
			// null makes the device look offline.
			NetworkInfo network = connectivity.getActiveNetworkInfo();
			shadowOf(connectivity).setActiveNetworkInfo(null);

			PlaceableActor pumpkin = null;
			// The last placed actor whose asset is pumpkin is used; the test needs the starting
			// town to have one.
			for (PlaceableActor actor : KiwiGame.gameStage.placeableActorsList) {
				if (actor.userAsset != null && actor.userAsset.getAsset().id.equals("pumpkin")) {
					pumpkin = actor;
				}
			}
			int ripe = pumpkin.userAsset.getAssetStateId();
			pumpkin.tap(1);
			// Frames are pumped until the monitor reports a connection error or 20 seconds of
			// wall-clock time pass. The asserts below fail if it timed out.
			for (long end = System.currentTimeMillis() + 20000; !KiwiGame.networkMonitor.isConnectionError() && System.currentTimeMillis() < end;) {
				town.frames(1);
			}
			town.frames(10);
			// The tap is applied locally at once, while the server still holds the ripe state.
			assertNotEquals(ripe, pumpkin.userAsset.getAssetStateId());
			assertTrue(KiwiGame.networkMonitor.isConnectionError());
			assertTrue(PopupGroup.findPopUp(WidgetId.CONNECTION_ERROR_POPUP).visible);
			assertEquals(ripe, serverState(town.serverData(), pumpkin.userAsset.id));

			shadowOf(connectivity).setActiveNetworkInfo(network);
			// The broadcast tells the game the network is back. The sleep and frames let the held
			// request reach the server, after which both sides agree.
			town.activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
			Thread.sleep(500);
			town.frames(10);
			assertEquals(pumpkin.userAsset.getAssetStateId(), serverState(town.serverData(), pumpkin.userAsset.id));
			// Only pressing yes clears the error flag.
			town.press(PopupGroup.findPopUp(WidgetId.CONNECTION_ERROR_POPUP).findActor(WidgetId.YES_BUTTON.getName()));
			assertFalse(KiwiGame.networkMonitor.isConnectionError());
			assertTrue(PopupGroup.hasNoVisiblePopup());
		} finally {
			Town.stopServer();
		}
	}
}
