/*
 * Tests buying land by tapping thicket borders, and when a purchase is refused. The corner thicket
 * at (10,10) is refused at first: silver is unchanged and the actor stays. Once the edge thicket
 * at (10,8) is bought and cleared, the corner sells too. Each purchase costs 50 silver. The
 * resulting land outline is compared point by point between the client's expansion map and the
 * server.
 */
package com.draviria.animaltown.actors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.draviria.animaltown.db.DbResource.Resource;
import com.draviria.animaltown.db.UserDataWrapper;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserExpansion;
import com.draviria.animaltown.util.Utility;
import com.velvivia.westbound.Town;

import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** E1: the player buys a thicket next to the land and it clears into land; one that meets the land only at a corner is refused until it shares a side. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class ExpansionJobTest {
	Town town;

	/**
	 * Yields null both when the tile's placed actor is not a border and when nothing is placed
	 * there.
	 */
	static BorderActor thicket(int x, int y) {
		PlaceableActor actor = TileActor.getTileActorAt(x, y).placedActor;
		return actor instanceof BorderActor ? (BorderActor) actor : null;
	}

	/** Taps the thicket twice (select, then buy) and lets its clearing time pass. */
	void buy(BorderActor thicket) throws Exception {
		// The thicket is focused and given a few frames so that it is on screen when tapped. The
		// first tap selects it and the second buys it.
		thicket.focus();
		town.frames(5);
		town.tap(thicket);
		town.tap(thicket);
		// Moves the server clock 11 seconds ahead so the clearing timer runs out without waiting.
		// The frames let the game notice.
		Utility.setServerEpochTime(Utility.getCurrentEpochTimeOnServer() + 11);
		town.frames(30);
	}

	/**
	 * A sorted set ignores order and duplicates, so the client's per-column lists and the server's
	 * array compare equal when they hold the same points.
	 */
	static TreeSet<String> points(Iterable<UserExpansion> expansions) {
		TreeSet<String> points = new TreeSet<String>();
		for (UserExpansion point : expansions) {
			points.add(point.x + "," + point.y);
		}
		return points;
	}

	@Test
	public void buyAnEdgeThicketThenTheCornerBehindIt() throws Exception {
		Town.startServer();
		try {
			town = new Town();
			assertTrue(town.untilShown(120));
			town.closePopups();
			BorderActor corner = thicket(10, 10);
			buy(corner);
			// The refused purchase leaves the same actor in place, not transitioning, with silver
			// still at 500.
			assertFalse(corner.isTransitioning);
			assertEquals(corner, thicket(10, 10));
			assertEquals(500, User.getResourceCount(Resource.SILVER));

			buy(thicket(10, 8));
			assertNull(thicket(10, 8));
			assertEquals(450, User.getResourceCount(Resource.SILVER));
			buy(corner);
			assertNull(thicket(10, 10));
			// Clearing the corner brings up new thickets beyond it on both sides.
			assertTrue(thicket(12, 10) != null && thicket(10, 12) != null);
			assertEquals(400, User.getResourceCount(Resource.SILVER));
			// Expected outline of the land after both purchases, as x,y corner points.
			TreeSet<String> border = new TreeSet<String>(Arrays.asList("-2,-2", "-2,10", "8,10", "8,12", "12,12", "12,6", "10,6", "10,-2"));
			TreeSet<String> client = new TreeSet<String>();
			// The client keeps corners grouped by x, so every column is merged before the
			// comparison.
			for (List<UserExpansion> column : UserExpansion.userExpansionXPositionMap.values()) {
				client.addAll(points(column));
			}
			assertEquals(border, client);
			UserDataWrapper server = town.serverData();
			assertEquals(border, points(Arrays.asList(server.userExpansions)));
			assertEquals(400, ((Number) server.userResources.get("SILVER")).intValue());
		} finally {
			Town.stopServer();
		}
	}
}
