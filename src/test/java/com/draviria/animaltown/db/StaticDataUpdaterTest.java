/*
 * Has the test server offer static data version 2 with one changed xp level row, then runs the
 * updater service the game started. The fetched data must leave the running session unchanged;
 * pausing then ends it. The next session plays market version 2 with the new row.
 */
package com.draviria.animaltown.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.draviria.animaltown.db.support.AssetHelper;
import com.velvivia.westbound.Town;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import server.GameServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class StaticDataUpdaterTest {
	@Test
	public void newerStaticDataFetchedInTheBackgroundEndsTheSessionAndIsPlayedFromTheNextStart() throws Exception {
		Town.startServer();
		try {
			// The one row served is xp level 2 with a minimum of 12; the session reads 10 for it
			// until restarted.
			Level level = new Level();
			level.id = 2;
			level.resourceId = "xp";
			level.level = 2;
			level.minQuantity = 12;
			GameServer.staticVersion = 2;
			GameServer.staticRows = new Object[] { level };
			Town town = new Town();
			assertTrue(town.untilShown(120));
			Intent update = null;
			// Every queued service start is drained, and the last intent aimed at the updater is
			// kept.
			for (Intent started; (started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null;) {
				if (started.getComponent().getClassName().equals(StaticDataUpdater.class.getName())) {
					update = started;
				}
			}
			assertNotNull(update);
			ServiceController<StaticDataUpdater> service = Robolectric.buildService(StaticDataUpdater.class, update).create().startCommand(0, 1);
			// Frames are pumped, at most 100 rounds of 5, until the service stops itself.
			for (int i = 0; i < 100 && !shadowOf(service.get()).isStoppedBySelf(); i++) {
				town.frames(5);
			}
			assertTrue(shadowOf(service.get()).isStoppedBySelf());
			// Index 1 of the xp levels still holds the minimum of 10 in this session.
			assertEquals(10, AssetHelper.getLevels(DbResource.Resource.XP).get(1).minQuantity);

			// Pausing after the update makes the activity finish. It is stopped and destroyed
			// before the next Town starts.
			town.controller.pause();
			town.frames(5);
			assertTrue(town.activity.isFinishing());
			town.controller.stop().destroy();
			assertTrue(new Town().untilShown(120));
			assertEquals(2, MarketVersion.getMarketVersion());
			assertEquals(12, AssetHelper.getLevels(DbResource.Resource.XP).get(1).minQuantity);
		} finally {
			Town.stopServer();
		}
	}
}
