/*
 * Robolectric test of a cold start against the local game server that Town starts. It waits for
 * the town to show, checks that the starting assets are placed, closes popups and pans the camera
 * with a drag. It then destroys the activity and builds a new one to check that the same player
 * and town come back. placedAssets reads the static KiwiGame.gameStage, so it always sees
 * whichever activity built the stage last. The server is stopped in finally, so a failed assertion
 * does not leave it running.
 */
package com.velvivia.westbound;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import com.draviria.animaltown.FluidStage;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.actors.PlaceableActor;
import com.draviria.animaltown.user.User;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class StartTest {
	/**
	 * Each entry is asset id@isoX,isoY, as placedAssets formats it; "tent@7,4" is a tent whose
	 * base primary tile is at iso 7,4. The checks use containsAll, so the town may hold more
	 * actors than these.
	 */
	private static final List<String> STARTING_TOWN = Arrays.asList("carson@4,6", "pumpkin@4,8", "pumpkin@5,8", "tent@7,4", "cafe@7,8", "rocks_large@1,8");

	private static List<String> placedAssets() {
		List<String> placed = new ArrayList<String>();
		for (PlaceableActor actor : KiwiGame.gameStage.placeableActorsList) {
			// Actors without a user asset or a base tile are skipped, because neither an id nor a
			// tile position could be formatted for them.
			if (actor.userAsset != null && actor.getBasePrimaryTile() != null) {
				placed.add(actor.userAsset.getAsset().id + "@" + actor.getBasePrimaryTile().isoX + "," + actor.getBasePrimaryTile().isoY);
			}
		}
		return placed;
	}

	@Test
	public void coldStartShowsThePlayersTownThatTakesInputAndARestartFindsThePlayerAgain() throws Exception {
		Town.startServer();
		try {
			Town town = new Town();
			assertTrue(town.untilShown(120));
			assertTrue(placedAssets().containsAll(STARTING_TOWN));
			town.closePopups();
			float cameraX = KiwiGame.gameStage.camera.position.x;
			// The drag goes from the middle of the 800x480 screen 100 px left and 40 px up, and
			// the camera x must move by more than 1 unit; closing popups first stops one from
			// taking the drag.
			town.touch(MotionEvent.ACTION_DOWN, 400, 240);
			town.touch(MotionEvent.ACTION_MOVE, 300, 200);
			town.touch(MotionEvent.ACTION_UP, 300, 200);
			assertNotEquals(cameraX, KiwiGame.gameStage.camera.position.x, 1f);

			String userId = User.getUserId();
			FluidStage firstStage = KiwiGame.gameStage;
			// A destroyed activity followed by a freshly built one acts as a cold restart; the new
			// stage must be a different object, while the same user id and isFirstTimePlay being
			// false show that the player was found again.
			town.controller.pause().stop().destroy();
			Town again = new Town();
			assertTrue(again.untilShown(120));
			assertNotSame(firstStage, KiwiGame.gameStage);
			assertFalse(again.activity.isFirstTimePlay());
			assertEquals(userId, User.getUserId());
			assertTrue(placedAssets().containsAll(STARTING_TOWN));
		} finally {
			Town.stopServer();
		}
	}
}
