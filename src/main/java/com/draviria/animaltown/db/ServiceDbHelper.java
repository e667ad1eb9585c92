package com.draviria.animaltown.db;

import android.content.Context;

import com.draviria.animaltown.EventLogger;
import com.draviria.animaltown.db.support.GenericDbHelper;

/**
 * Helper of STATIC_DB, the copy of the game database that the static diff service keeps up to
 * date. A fresh install starts it from the bundled game database.
 */
public class ServiceDbHelper extends FileDbHelper {

	public static String APK_DATABASE_NAME = GameDbHelper.APK_DATABASE_NAME;
	public static String NEW_GAME_DATABASE_NAME = DbManager.get(GenericDbHelper.DbType.STATIC_DB).getDbVersionFileName(GameDbHelper.NEW_DATABASE_VERSION);

	public ServiceDbHelper(Context context, String databaseName, int databaseVersion) {
		super(context, databaseName, databaseVersion, GenericDbHelper.DbType.STATIC_DB);
	}

	@Override
	protected void setUpgradeFlag() {
		DbManager.get(GenericDbHelper.DbType.STATIC_DB).dbUpgraded = true;
	}

	@Override
	protected boolean onCreateCustomInit() {
		return true;
	}

	@Override
	protected void populateUserDataFromOldDb() {
		EventLogger.DATABASE.info("STATIC_DB : nothing of the user is kept in it");
	}

	@Override
	protected void populateUserDataIntoNewDb() {
		EventLogger.DATABASE.info("STATIC_DB : nothing of the user is kept in it");
	}

	@Override
	protected void performDbSanity() {
		if (MarketVersion.getMarketVersion(GenericDbHelper.DbType.STATIC_DB) <= 0) {
			throw new DbException("STATIC_DB has no market version");
		}
	}
}
