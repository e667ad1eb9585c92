/*
 * Checks the start-up rules of the game, static and user tables databases on a created game
 * activity. The static copy replaces game data only when a preference asks for it, and the flag is
 * then cleared. A game database that fails its sanity check is deleted with the static one, the
 * user tables are kept, and the activity finishes. An upgrade records the old file's market
 * version. Helpers edit the files with SQLite by path, so where that happens the game's connection
 * source is released first.
 */
package com.draviria.animaltown.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.os.Looper;

import com.draviria.animaltown.db.support.DatabaseLoader;
import com.draviria.animaltown.db.support.GenericDbHelper.DbType;
import com.draviria.animaltown.util.IUserPrefs;
import com.velvivia.westbound.AndroidGame;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

/** A7 rules: when the static copy replaces the game data, a game database failing its sanity, and an upgrade. */
@RunWith(RobolectricTestRunner.class)
public class DbManagerTest {
	private AndroidGame game;

	@Before
	public void create() {
		// External storage is marked mounted and its folder made before the activity is built, so
		// game initialisation can use it.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Environment.getExternalStorageDirectory().mkdirs();
		game = Robolectric.buildActivity(AndroidGame.class).create().get();
		assertTrue(game.initializeGame(false));
	}

	/**
	 * Each file is named by the type's prefix followed by 1.sqlite.
	 */
	private String path(DbType type) {
		return game.getActualDatabasePath(type.getPrefix() + "1.sqlite");
	}

	private long marketVersion(DbType type) {
		// Reads the version from the first row of market_version; the table must hold a row.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(path(type), null, SQLiteDatabase.OPEN_READONLY);
		Cursor cursor = db.rawQuery("SELECT version FROM market_version", null);
		cursor.moveToFirst();
		long version = cursor.getLong(0);
		cursor.close();
		db.close();
		return version;
	}

	private void sql(DbType type, String statement) {
		SQLiteDatabase db = SQLiteDatabase.openDatabase(path(type), null, SQLiteDatabase.OPEN_READWRITE);
		db.execSQL(statement);
		db.close();
	}

	/**
	 * Runs the before-init scan for the game and static databases, then the game helper's init, as
	 * a new start does.
	 */
	private void nextStart() {
		DbManager.get(DbType.GAME_DB).beforeDbHelperInit(game);
		DbManager.get(DbType.STATIC_DB).beforeDbHelperInit(game);
		assertTrue(GameDbHelper.init(game));
	}

	@Test
	public void theStaticCopyReplacesGameDataThatIsNotOlderOnlyWhenAskedForOnce() {
		game.releaseConnectionSource();
		// Game data is set to version 9, newer than the static copy, and the next start keeps it
		// while the preference is unset.
		sql(DbType.GAME_DB, "UPDATE market_version SET version = 9");
		nextStart();
		assertEquals(9, marketVersion(DbType.GAME_DB));

		// With the flag set, the next start copies the static data over, bringing back version 1
		// and setting the flag to false.
		IUserPrefs.IS_STATIC_DB_COPY_SET.setPrefsValueOnInit("", "true");
		nextStart();
		assertEquals(1, marketVersion(DbType.GAME_DB));
		assertEquals("false", IUserPrefs.IS_STATIC_DB_COPY_SET.getPrefsValueOnInit("", null));
	}

	@Test
	public void aGameDatabaseFailingItsSanityIsDroppedAndTheGameCloses() {
		// Deleting the first happiness level makes the sanity check fail. Idling the main looper
		// runs the work it posts.
		sql(DbType.GAME_DB, "DELETE FROM levels WHERE resource_id = 'happiness' AND level = 1");
		DatabaseLoader.performDbSanity();
		shadowOf(Looper.getMainLooper()).idle();

		assertFalse(new File(path(DbType.GAME_DB)).exists());
		assertFalse(new File(path(DbType.STATIC_DB)).exists());
		assertTrue(new File(path(DbType.USER_TABLES_DB)).exists());
		assertTrue(game.isFinishing());
	}

	@Test
	public void anUpgradeNotesTheUsersMarketVersionOfTheOldFile() {
		game.releaseConnectionSource();
		sql(DbType.GAME_DB, "UPDATE market_version SET version = 4");
		DbManager manager = DbManager.get(DbType.GAME_DB);
		// Upgrading to version 2 from a file whose market version is 4 returns true, marks the
		// manager upgraded and stores 4 as the last user market version.
		assertTrue(manager.checkAndSetCopyOrUpgrade(game, GameDbHelper.NEW_GAME_DATABASE_NAME, 2));
		assertTrue(manager.dbUpgraded);
		assertEquals("4", IUserPrefs.LAST_USER_MARKET_VERSION.getPrefsValueOnInit("", null));
	}
}
