/*
 * Starts the game on server data with two faults and checks how it repairs them. The cafe has been
 * dragged to (7,5) on top of the tent, and the land corners have been rewritten with x=1 where 0
 * is expected. The test checks that the tent stays at (7,4) and the cafe moves. It also checks
 * that the cafe's new spot matches its actor's base tile and the server copy, and that an
 * INCONSISTENT_DATA_ERROR is logged. Finally the server's corners must be reset and the activity
 * must be finishing.
 */
package com.draviria.animaltown;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.draviria.animaltown.actors.PlaceableActor;
import com.draviria.animaltown.common.AndroidUserPreference;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.animaltown.user.UserExpansion;
import com.draviria.util.Utilities;
import com.velvivia.westbound.Town;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class UserAssetRepairJobTest {
	/**
	 * These are user asset ids in the server's starting data, and they are compared against
	 * UserAsset.id.
	 */
	private static final int TENT = 4, CAFE = 5;

	/**
	 * Linear search by id that returns null when no asset matches.
	 */
	private static UserAsset find(UserAsset[] assets, long id) {
		for (UserAsset asset : assets) {
			if (asset.id == id) {
				return asset;
			}
		}
		return null;
	}

	@Test
	public void anAssetOnAnotherIsMovedAndSyncedAndLandBeyondRepairIsResetOnTheServerBeforeTheGameCloses() throws Exception {
		Town.startServer();
		try {
			String actions = "http://127.0.0.1:" + Integer.getInteger("server.port") + "/actions/";
			Utilities.httpRequest(actions + "drag?user_id=1&user_asset_id=" + CAFE + "&asset_state_id=402&x=7&y=5", null);
			// Corners are x_y pairs joined by ':'. The first and last use x=1, and the test later
			// expects 0 there.
			Utilities.httpRequest(actions + "expansion?user_id=1&existing=1_2:13_2:13_13:1_13", null);
			RuntimeEnvironment.getApplication().getSharedPreferences(AndroidUserPreference.SHARED_PREFS_NAME, Context.MODE_PRIVATE).edit()
					.putString("kiwi_user_id_007", "1").commit();
			// The flag is set before the Town is built so that it is already in place while the
			// game loads.
			GameParameter.resetNewExpansionThicket = true;
			Town town = new Town();
			assertTrue(town.untilShown(120));

			// Snapshot of the server's assets, taken after loading and any repair.
			UserAsset[] onServer = town.serverData().userAssets;
			UserAsset tent = null, cafe = null;
			for (PlaceableActor actor : KiwiGame.gameStage.placeableActorsList) {
				// The ternary keeps the previous value when the actor doesn't match. After the
				// loop each variable holds the last matching actor's asset, or null if there was
				// none.
				tent = actor.userAsset != null && actor.userAsset.id == TENT ? actor.userAsset : tent;
				cafe = actor.userAsset != null && actor.userAsset.id == CAFE ? actor.userAsset : cafe;
			}
			assertEquals(List.of(7, 4), List.of(tent.x, tent.y));
			assertNotEquals(List.of(7, 5), List.of(cafe.x, cafe.y));
			// The model's position must equal its actor's base primary tile, so the move reached
			// both the data and the scene.
			assertEquals(List.of(cafe.x, cafe.y), List.of(cafe.associatedActor.getBasePrimaryTile().isoX, cafe.associatedActor.getBasePrimaryTile().isoY));
			// The repaired cafe position must also be on the server.
			assertEquals(List.of(cafe.x, cafe.y), List.of(find(onServer, CAFE).x, find(onServer, CAFE).y));
			// Only the first entry logged under "CustomLogger" is checked; get(0) throws if
			// nothing was logged.
			assertTrue(String.valueOf(ShadowLog.getLogsForTag("CustomLogger").get(0).msg).contains("INCONSISTENT_DATA_ERROR"));

			List<String> corners = new ArrayList<String>();
			for (UserExpansion corner : town.serverData().userExpansions) {
				corners.add(corner.x + "_" + corner.y);
			}
			// List equality is order-sensitive: 1_2 must come back as 0_2 and 1_13 as 0_13, with
			// the other two corners unchanged and in the same order.
			assertEquals(List.of("0_2", "13_2", "13_13", "0_13"), corners);
			// The game is expected to close itself after the reset.
			assertTrue(town.activity.isFinishing());
		} finally {
			Town.stopServer();
		}
	}
}
