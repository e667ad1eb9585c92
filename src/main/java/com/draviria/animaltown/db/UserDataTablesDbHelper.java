/*
 * Manages the open helper of USER_TABLES_DB, which holds the player's unprocessed purchases and
 * pending downloads. init has DbManager check the file and copy or upgrade it. After that,
 * populateUserDataIntoNewDb moves rows kept in GameDbHelper's static lists into the new tables.
 * performDbSanity brings the schema up to date.
 */
package com.draviria.animaltown.db;

import android.content.Context;

import com.velvivia.westbound.AndroidGame;
import com.draviria.animaltown.EventLogger;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.db.support.GenericDbHelper;
import com.draviria.db.PendingDownload;
import com.draviria.db.PlanPurchaseTransaction;

import java.sql.SQLException;

/**
 * Helper of USER_TABLES_DB, the player's own tables (unprocessed purchases, pending downloads).
 * Nothing is bundled for it: its tables are made on the device.
 */
public class UserDataTablesDbHelper extends FileDbHelper {

	/**
	 * The version passed to DbManager to name the current file.
	 */
	public static final int NEW_DATABASE_VERSION = 1;
	public static String APK_DATABASE_NAME = "KiwiUserTables.mp3";
	/**
	 * DbManager derives the file name for version 1 from this type.
	 */
	public static String NEW_GAME_DATABASE_NAME = DbManager.get(GenericDbHelper.DbType.USER_TABLES_DB).getDbVersionFileName(NEW_DATABASE_VERSION);

	public UserDataTablesDbHelper(Context context, String databaseName, int databaseVersion) {
		super(context, databaseName, databaseVersion, GenericDbHelper.DbType.USER_TABLES_DB);
	}

	public static boolean init(AndroidGame applicationContext) {
		// The result is whatever DbManager returns for the copy or upgrade check.
		return DbManager.get(GenericDbHelper.DbType.USER_TABLES_DB).checkAndDoCopyOrUpgrade(applicationContext, UserDataTablesDbHelper.class);
	}

	@Override
	protected void setUpgradeFlag() {
		DbManager.get(GenericDbHelper.DbType.USER_TABLES_DB).dbUpgraded = true;
	}

	@Override
	protected boolean onCreateCustomInit() {
		// Returns false because nothing is bundled for this database, so no copy is made over the
		// new file.
		return false;
	}

	@Override
	protected void populateUserDataFromOldDb() {
		EventLogger.DATABASE.info("USER_TABLES_DB : rows stay in the upgraded file");
	}

	/**
	 * Moves the pending downloads and purchases saved from an old single game database.
	 */
	@Override
	protected void populateUserDataIntoNewDb() {
		// createIfNotExists skips rows that are already present, so a row saved in both lists or
		// in an earlier run is not added twice.
		try {
			if (GameDbHelper.oldPendingDownloadList != null) {
				for (PendingDownload download : GameDbHelper.oldPendingDownloadList) {
					AssetHelper.getDao(PendingDownload.class).createIfNotExists(download);
				}
			}
			if (GameDbHelper.oldPendingPurchaseList != null) {
				for (PlanPurchaseTransaction purchase : GameDbHelper.oldPendingPurchaseList) {
					AssetHelper.getPlanPurchaseTransacionDao().createIfNotExists(purchase);
				}
			}
		} catch (SQLException e) {
			// A failure is logged and the remaining rows of that loop are skipped, but the lists
			// are still cleared below.
			DbEventLogger.get().add(type, e);
		}
		// Clearing the static lists stops a later call from inserting the same rows again.
		GameDbHelper.oldPendingDownloadList = null;
		GameDbHelper.oldPendingPurchaseList = null;
	}

	@Override
	protected void performDbSanity() {
		try {
			// A schema failure becomes an unchecked DbException, so a broken USER_TABLES_DB stops
			// the sanity check.
			GenericDbHelper.updateSchema(type);
		} catch (SQLException e) {
			throw new DbException(e.getMessage());
		}
	}
}
