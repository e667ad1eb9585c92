/*
 * Prepares the game database at startup and keeps it in step with the static (service) database.
 * init asks the GAME_DB manager whether the file exists or needs an upgrade. If it exists
 * unchanged, checkAndReplaceGameDBWithServiceDB compares market versions and may copy the service
 * file over the game file. Otherwise both databases are created and the bundled copies installed.
 * The shared dbUpgraded flag on the GAME_DB manager is set by setUpgradeFlag and read by init.
 * Pending downloads and purchases read from an old database are kept in static lists for later
 * use.
 */
package com.draviria.animaltown.db;

import android.content.Context;

import com.velvivia.westbound.AndroidGame;
import com.draviria.animaltown.EventLogger;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.backend.ServerConfig;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.db.support.DatabaseLoader;
import com.draviria.animaltown.db.support.GenericDbHelper;
import com.draviria.animaltown.util.IUserPrefs;
import com.draviria.animaltown.util.Utility;
import com.draviria.crashreport.LogEventType;
import com.draviria.db.PendingDownload;
import com.draviria.db.PlanPurchaseTransaction;

import java.util.List;

public class GameDbHelper extends FileDbHelper {
	
	public static final int NEW_DATABASE_VERSION = 1;
	public static String APK_DATABASE_NAME = "KiwiGame.mp3"; 
    /**
     * Computed once at class load from the GAME_DB manager for version 1, so it always names the
     * current-version file.
     */
    public static String NEW_GAME_DATABASE_NAME = DbManager.get(GenericDbHelper.DbType.GAME_DB).getDbVersionFileName(NEW_DATABASE_VERSION);
	
    /**
     * Filled by populateUserDataFromOldDb with the market version read before the old data is
     * carried over.
     */
    protected static long userMarketVersion = 0l;
    
	/*********** ORMLite forwarded data *******************/
	public static List<PendingDownload> oldPendingDownloadList = null;
	/**
	 * Both stay null until populateUserDataFromOldDb runs against a database that has the
	 * pending-download table. The download list is set back to null when it holds more than 100
	 * rows.
	 */
	public static List<PlanPurchaseTransaction> oldPendingPurchaseList = null;
	
	public GameDbHelper(Context context, String databaseName, int databaseVersion){ 
		super(context, databaseName, databaseVersion, GenericDbHelper.DbType.GAME_DB);
	}
	
	/**
	 * Initializes the game database, creating, copying or upgrading it as needed
	 * @param applicationContext
	 */
	static public boolean init(AndroidGame applicationContext){
		DbManager gameDbManager  = DbManager.get(GenericDbHelper.DbType.GAME_DB);
		// Flags are cleared first so that dbUpgraded reflects only the check made in this call.
		gameDbManager.resetUpgradeFlags();
        final DbManager serviceDbManager  = DbManager.get(GenericDbHelper.DbType.STATIC_DB);
		try {
			// Returns whether the file exists and may set dbUpgraded. Together they pick between
			// the reconcile path and the create-and-copy path.
			boolean doesDbExist = gameDbManager.checkAndSetCopyOrUpgrade(applicationContext, gameDbManager.OLD_GAME_DATABASE_NAME, NEW_DATABASE_VERSION);
			if(!gameDbManager.dbUpgraded && doesDbExist){// DB doesnt need to be created or copied
                checkAndReplaceGameDBWithServiceDB( applicationContext, gameDbManager, serviceDbManager);
			}else{// create the new databases and copy the bundled ones
				DbEventLogger.get().add(gameDbManager.type, DbEventLogger.DbEvent.VERSION_UPDATED);
				EventLogger.INIT_DATABASE.info(gameDbManager.type.name() + " Database version is being updated");
				gameDbManager.createNewDB(applicationContext, GameDbHelper.class);
                serviceDbManager.createNewDB(applicationContext,GameDbHelper.class);
				// When copying the bundled databases fails, both current-version files are deleted
				// and init reports false. This is the only way init returns false.
				if(!applicationContext.copyDatabases())  {
                    DbManager.get(GenericDbHelper.DbType.GAME_DB).deleteCurrentVersionDB(applicationContext);
                    DbManager.get(GenericDbHelper.DbType.STATIC_DB).deleteCurrentVersionDB(applicationContext);
                    return false;
                }
			}
            // When an upgrade happened, a helper is opened, the new-database hook is run, and the
            // helper is released again.
            FileDbHelper gameDbHelper = gameDbManager.getHelper(applicationContext, GameDbHelper.class);
			if(gameDbManager.dbUpgraded){
                gameDbHelper.populateUserDataIntoNewDb();
				DbEventLogger.get().add(gameDbManager.type, DbEventLogger.DbEvent.USER_DATA_COPY_TO_NEW_DB);
			}
            gameDbManager.releaseHelper(GameDbHelper.class);
			return true;//success;
		} catch (Exception e) {
			DbEventLogger.get().add(gameDbManager.type, e);
			throw new RuntimeException(e);
		}
	}

    private static void checkAndReplaceGameDBWithServiceDB(AndroidGame applicationContext, DbManager gameDbManager, final DbManager serviceDbManager) {
        EventLogger.DATABASE.info("CHECK and will Copy Service DB " + serviceDbManager.getDbVersionFileName(GameDbHelper.NEW_DATABASE_VERSION));
        boolean serviceDbExist = DbManager.checkDataBase(applicationContext, serviceDbManager.getDbVersionFileName(GameDbHelper.NEW_DATABASE_VERSION));
        // If the service file is missing, the game file is copied to the service path. Outside
        // PROD the method throws before copying, so the copy only happens on PROD.
        if(!serviceDbExist) {
            String fromDb = applicationContext.getActualDatabasePath(NEW_GAME_DATABASE_NAME);
            String toDb = applicationContext.getActualDatabasePath(ServiceDbHelper.NEW_GAME_DATABASE_NAME);
            if(ServerConfig.usedServer != ServerConfig.IntegratedServer.PROD)
                throw new RuntimeException("ERROR :- Db Copy done from " + fromDb + " to " + toDb);
            EventLogger.DATABASE.info("ERROR :- Db Copy done from " + fromDb + " to " + toDb);
            Utility.copyDataBaseAbsoluteToAbsolute(fromDb, toDb);
        }
        else {
            // Helpers for both databases are opened before the market versions are read and are
            // released afterwards.
            gameDbManager.getHelper(applicationContext, GameDbHelper.class);
            serviceDbManager.getHelper(applicationContext, GameDbHelper.class);
            long appMarketVersion = MarketVersion.getMarketVersion();
            long serviceDbMarketVersion = MarketVersion.getMarketVersion(GenericDbHelper.DbType.STATIC_DB);
            // A service version of zero is fatal outside PROD. On PROD the game database is copied
            // into the service database, its helper is reopened, and the version is read again.
            if(ServerConfig.usedServer != ServerConfig.IntegratedServer.PROD && serviceDbMarketVersion==0) {
                throw new RuntimeException("Service DB version is zero !!!");
            }
            if(serviceDbMarketVersion==0) {
                applicationContext.copyGameDbToServiceDb();
                serviceDbManager.releaseHelper(GameDbHelper.class);
                serviceDbManager.getHelper(applicationContext, GameDbHelper.class);
                serviceDbMarketVersion = MarketVersion.getMarketVersion(GenericDbHelper.DbType.STATIC_DB);
            }
            EventLogger.DATABASE.info("STATIC_DB Version :- " + serviceDbMarketVersion + " GAME_DB Version :- " + appMarketVersion);
            gameDbManager.releaseHelper(GameDbHelper.class);
            serviceDbManager.releaseHelper(GameDbHelper.class);

            // The preference is stored as a string, and a missing value reads as "false".
            String isStaticDBCopySet =  IUserPrefs.IS_STATIC_DB_COPY_SET.getPrefsValueOnInit("", "false");
            // Example: game version 5 and service version 7 copies the service file over the game
            // file. With 7 and 7 and the preference "false", nothing is copied.
            if(appMarketVersion < serviceDbMarketVersion || isStaticDBCopySet.equals("true")) {
                String serviceDbPath = applicationContext.getActualDatabasePath(ServiceDbHelper.NEW_GAME_DATABASE_NAME);
                String newGameDbPath = applicationContext.getActualDatabasePath(NEW_GAME_DATABASE_NAME);
                Utility.copyDataBaseAbsoluteToAbsolute(serviceDbPath, newGameDbPath);
                EventLogger.DATABASE.info("DB Swap done from " + serviceDbPath + " to " + newGameDbPath);
                // The game helper is reopened so the logged version comes from the newly copied
                // file.
                gameDbManager.getHelper(applicationContext, GameDbHelper.class);
                appMarketVersion = MarketVersion.getMarketVersion();
                gameDbManager.releaseHelper(GameDbHelper.class);
                EventLogger.DATABASE.info("GAME_DB Update done with version :- " + appMarketVersion+" and isStaticDBCopySet is "+isStaticDBCopySet);
            }

        }
        // Both branches clear the next-session flag and the preference, so a forced copy happens
        // at most once per request.
        KiwiGame.copyGameDbWithServiceDbOnNextSession = false;
        IUserPrefs.IS_STATIC_DB_COPY_SET.setPrefsValueOnInit("", "false");
    }

	@Override
	protected void setUpgradeFlag() {
		// Writes to the shared GAME_DB manager, whose dbUpgraded value init reads after the check.
		DbManager.get(GenericDbHelper.DbType.GAME_DB).dbUpgraded  = true;
	}

	@Override
	protected boolean onCreateCustomInit() {
		return true;
	}

	/**
	 * User Data which needs to be copied into new database
	 */
	@Override
	protected void populateUserDataFromOldDb() {
		// The version is also saved to preferences as a decimal string.
		userMarketVersion = MarketVersion.getMarketVersion();
		IUserPrefs.LAST_USER_MARKET_VERSION.setPrefsValueOnInit("", ""+userMarketVersion);
		EventLogger.DATABASE.info("GAME_DB : User Data copied from the old database");
		
		try {
			/********backup old pending downloads and pending purchases startup******************/
			if(AssetHelper.getDao(GenericDbHelper.DbType.GAME_DB, PendingDownload.class).isTableExists()){
	    		oldPendingDownloadList = AssetHelper.getDao(GenericDbHelper.DbType.GAME_DB, PendingDownload.class).queryForAll();
	    		if(oldPendingDownloadList.size()>100){
	    			oldPendingDownloadList = null;
	    		}
	    		oldPendingPurchaseList = AssetHelper.getDao(GenericDbHelper.DbType.GAME_DB, PlanPurchaseTransaction.class).queryForAll();
	    		EventLogger.DATABASE.info("GAME_DB : Copying OLD SINGLE DB pending downloads and pending purchases");
			}
    		/********backup old pending downloads and pending purchases ends*******************/
		} catch (Exception e) {
			// Any failure is reported through the custom logger and handled-exception log without
			// rethrowing. The lists may then be left null or only partly filled.
			e.printStackTrace();
            KiwiGame.deviceApp.getCustomLogger().handleException(new Exception("Inserting Old Single DB Model Data into new User DB Failed"), LogEventType.DATABASE_COPY_ERROR);
            KiwiGame.deviceApp.logHandledExceptions(new Exception("Inserting Old Single DB Model Data into new User DB Failed"));
		}
	}
	
	/**
	 * User data which is copied from old database to new database 
	 */
	@Override
	protected void populateUserDataIntoNewDb() {	
		EventLogger.DATABASE.info("GAME_DB : Populated User Data into New database");
	}
	
	/**
	 * Sanity checks on pre-polulated data of the database
	 */
	@Override
	protected void performDbSanity() {
		try {
			// A DbException from the loader's checks propagates to the caller unchanged.
			DatabaseLoader.performDbSanity();
			EventLogger.INIT_DATABASE.info("GAME_DB Sanity done");
		} catch (DbException e) {
			throw e;
		}
	}
}
