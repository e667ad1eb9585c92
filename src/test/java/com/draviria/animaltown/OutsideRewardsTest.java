/*
 * Checks that gold and planks gifted to the player by another user reach the player's counts
 * exactly once, at the first return to the game. The social helper sends requests to the local
 * test server, parses each JSON reply into a GameResponse and unwraps it as AllNeighborsDetail.
 * The test sends two gifts, collects the pending gift ids and accepts them. It then pauses and
 * resumes the game twice, expecting the same totals after each return. The server is started
 * before the Town is built and stopped in the finally block, even when an assertion fails.
 */
package com.draviria.animaltown;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.user.User;
import com.draviria.social.data.AllNeighborsDetail;
import com.draviria.social.data.PendingSocialGift;
import com.draviria.backend.GameResponse;
import com.cedarsoftware.util.io.android.JsonReader;
import com.draviria.util.Utilities;
import com.velvivia.westbound.Town;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class OutsideRewardsTest {
	/**
	 * The port is read from the server.port system property once, when the class loads.
	 */
	private static final String SERVER = "http://127.0.0.1:" + Integer.getInteger("server.port");

	private static AllNeighborsDetail social(String path) throws Exception {
		// The cast throws ClassCastException if the reply holds any other type, so each call also
		// checks the reply's shape.
		return (AllNeighborsDetail) ((GameResponse) JsonReader.toJava(Utilities.httpRequest(SERVER + path, null), false)).jsonObject;
	}

	@Test
	public void resourcesAndCollectablesEarnedOutsideTheGameAreCreditedOnceWhenThePlayerComesBack() throws Exception {
		Town.startServer();
		try {
			Town town = new Town();
			assertTrue(town.untilShown(120));
			String me = User.getUserId();
			// User 99 gifts 5 gold to the player; the next line gifts 3 planks.
			social("/social/gift_neighbors?user_id=99&neighbor_ids=" + me + "&gift_id=gold&quantity=5");
			social("/social/gift_neighbors?user_id=99&neighbor_ids=" + me + "&gift_id=plank&quantity=3");
			// Joins the pending gift ids with ':' and no leading separator, so ids 7 and 8 give
			// "7:8".
			StringBuilder ids = new StringBuilder();
			for (PendingSocialGift gift : social("/social/more_notifications?user_id=" + me).pendingGifts) {
				ids.append(ids.length() > 0 ? ":" : "").append(gift.id);
			}
			social("/social/accept_gifts?user_id=" + me + "&gift_ids=" + ids);
			// The counts are read after acceptance, yet the loop expects 5 and 3 more on top of
			// them. So the accepted gifts must not be credited yet at this point.
			int gold = User.getResourceCount(DbResource.Resource.GOLD);
			int planks = User.getCollectableCount("plank");

			// The second round must leave the totals unchanged, which shows that one return
			// credits the gifts and a later one adds nothing.
			for (int i = 0; i < 2; i++) {
				// A pause, a few frames and a resume stand in for leaving the game and coming
				// back.
				town.controller.pause();
				town.frames(5);
				town.controller.resume();
				assertTrue(town.untilShown(60));
				// These frames give the game time to apply the credit before the counts are
				// checked.
				town.frames(100);
				assertEquals(gold + 5, User.getResourceCount(DbResource.Resource.GOLD));
				assertEquals(planks + 3, User.getCollectableCount("plank"));
			}
		} finally {
			Town.stopServer();
		}
	}
}
