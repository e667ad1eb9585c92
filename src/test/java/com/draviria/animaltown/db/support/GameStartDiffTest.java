/*
 * Seeds the local game server with one player's state, then starts the town as that player and
 * checks that the client rebuilds this state on start. Four HTTP actions set user 5's gold, move
 * asset 1, set a collectable total and have user 6 gift user 5. The stored shared preference then
 * makes the app start as user 5 rather than as a new player. The server must be started before the
 * requests, and it is stopped in finally.
 */
package com.draviria.animaltown.db.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.actors.PlaceableActor;
import com.draviria.animaltown.common.AndroidUserPreference;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.user.User;
import com.draviria.util.Utilities;
import com.velvivia.westbound.Town;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class GameStartDiffTest {
	@Test
	public void aReturningPlayerStartsWithTheTownResourcesCollectablesAndNotificationsTheServerKeeps() throws Exception {
		Town.startServer();
		try {
			String server = "http://127.0.0.1:" + Integer.getInteger("server.port");
			Utilities.httpRequest(server + "/actions/send_resources_to_server?user_id=5&absolute_resources=gold_77", null);
			Utilities.httpRequest(server + "/actions/drag?user_id=5&user_asset_id=1&asset_state_id=101&x=5&y=2", null);
			Utilities.httpRequest(server + "/actions/collectable_update?user_id=5&collectable_id=plank&total=4", null);
			Utilities.httpRequest(server + "/social/gift_neighbors?user_id=6&neighbor_ids=5&gift_id=gold&quantity=1", null);
			// commit writes synchronously, so the user id is stored before Town starts and reads
			// preferences.
			RuntimeEnvironment.getApplication().getSharedPreferences(AndroidUserPreference.SHARED_PREFS_NAME, Context.MODE_PRIVATE).edit()
					.putString("kiwi_user_id_007", "5").commit();

			Town town = new Town();
			assertTrue(town.untilShown(120));
			assertFalse(town.activity.isFirstTimePlay());
			assertEquals("5", User.getUserId());
			assertEquals(77, User.getResourceCount(DbResource.Resource.GOLD));
			assertEquals(4, User.getCollectableCount("plank"));
			// The single gift sent by user 6 is expected to show up as one social notification.
			assertEquals(1, User.socialNotificationCount);
			boolean moved = false;
			for (PlaceableActor actor : KiwiGame.gameStage.placeableActorsList) {
				// moved becomes true if any placed actor holds user asset 1 with its primary base
				// tile at iso (5, 2), the position set by the drag action.
				moved |= actor.userAsset != null && actor.userAsset.id == 1 && actor.getBasePrimaryTile().isoX == 5 && actor.getBasePrimaryTile().isoY == 2;
			}
			assertTrue(moved);
		} finally {
			Town.stopServer();
		}
	}
}
