/*
 * Checks the manager of the user tables database in two ways. One helper is shared by callers and
 * kept until each has released it. The scan before helper setup reports which database file name
 * and version are on disk. Both tests go through the one manager returned for that type.
 */
package com.draviria.animaltown.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.db.support.GenericDbHelper.DbType;
import com.velvivia.westbound.AndroidGame;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The shared, reference-counted helper of a database, and the scan for the database file on disk. */
@RunWith(RobolectricTestRunner.class)
public class DbManagerHelperTest {
	private final AndroidGame game = Robolectric.buildActivity(AndroidGame.class).get();
	private final DbManager manager = DbManager.get(DbType.USER_TABLES_DB);

	@Test
	public void theHelperStaysOpenUntilItsLastUserReleasesIt() {
		// Two callers, keyed by class, get the same helper, and releasing one keeps the connection
		// source open.
		FileDbHelper helper = manager.getHelper(game, AndroidGame.class);
		assertSame(helper, manager.getHelper(game, DbManagerHelperTest.class));
		manager.releaseHelper(DbManagerHelperTest.class);
		assertNotNull(AssetHelper.getConnectionSource(DbType.USER_TABLES_DB));

		// Releasing the last caller drops both the helper and the connection source.
		manager.releaseHelper(AndroidGame.class);
		assertNull(manager.dbHelper);
		assertNull(AssetHelper.getConnectionSource(DbType.USER_TABLES_DB));

		// A second release by a caller already released is tolerated. The next getHelper builds a
		// new helper instead of handing back the closed one.
		manager.releaseHelper(AndroidGame.class);
		assertNotSame(helper, manager.getHelper(game, AndroidGame.class));
		manager.releaseHelper(AndroidGame.class);
		assertNull(manager.dbHelper);
	}

	@Test
	public void theVersionedFileOnDiskIsTheOldDatabaseElseTheBundledNameWhoseLeftoverIsDeleted() throws Exception {
		// A leftover file with the bundled database name is made. The scan must report it as the
		// old database, and the step after helper init deletes it.
		File leftover = game.getDatabasePath(UserDataTablesDbHelper.APK_DATABASE_NAME);
		leftover.getParentFile().mkdirs();
		assertTrue(leftover.createNewFile());
		manager.beforeDbHelperInit(game);
		assertEquals(UserDataTablesDbHelper.APK_DATABASE_NAME, manager.OLD_GAME_DATABASE_NAME);
		manager.afterDbHelperInit(game);
		assertFalse(leftover.exists());

		// Opening the helper writes the versioned database file, so the next scan finds that name
		// at version 1.
		manager.getHelper(game, AndroidGame.class).getWritableDatabase();
		manager.releaseHelper(AndroidGame.class);
		manager.beforeDbHelperInit(game);
		assertEquals(UserDataTablesDbHelper.NEW_GAME_DATABASE_NAME, manager.OLD_GAME_DATABASE_NAME);
		assertEquals(1, manager.OLD_DATABASE_VERSION);
	}
}
