package com.draviria.animaltown.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.velvivia.westbound.AndroidGame;
import com.draviria.animaltown.EventLogger;
import com.draviria.animaltown.db.support.GenericDbHelper;
import com.draviria.crashreport.LogEventType;

/**
 * Open helper of one database file. The tables come with the bundled copy, so a new file needs
 * nothing from onCreate; opening a file of an older version marks the manager upgraded and saves
 * the user data the new file must keep.
 */
public abstract class FileDbHelper extends OrmLiteSqliteOpenHelper {

	protected final GenericDbHelper.DbType type;

	public FileDbHelper(Context context, String databaseName, int databaseVersion, GenericDbHelper.DbType type) {
		super(context, databaseName, null, databaseVersion);
		this.type = type;
	}

	@Override
	public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
		EventLogger.DATABASE.info(type.name() + " created");
	}

	@Override
	public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
		EventLogger.DATABASE.info(type.name() + " upgrade from " + oldVersion + " to " + newVersion);
		setUpgradeFlag();
		populateUserDataFromOldDb();
	}

	protected abstract void setUpgradeFlag();

	/**
	 * Returns whether the bundled database is to be copied over the new file.
	 */
	protected abstract boolean onCreateCustomInit();

	protected abstract void populateUserDataFromOldDb();

	protected abstract void populateUserDataIntoNewDb();

	protected abstract void performDbSanity();

	/**
	 * The helper the caller took (getHelper for AndroidGame) is given back and the static databases
	 * are deleted, so that the next start opens fresh copies from the bundle, and the game closes.
	 */
	public void onCorruption(AndroidGame game, Exception e) {
		DbEventLogger.get().add(type, e);
		EventLogger.DATABASE.error(type.name() + " corrupted, events " + DbEventLogger.get().getEvents(type), e);
		game.getCustomLogger().handleException(e, LogEventType.INCONSISTENT_DATA_ERROR);
		DbManager.get(type).releaseHelper(AndroidGame.class);
		game.clearApplicationDataBase();
		game.exit();
	}

	public static class DbException extends RuntimeException {
		public DbException(String message) {
			super(message);
		}
	}
}
