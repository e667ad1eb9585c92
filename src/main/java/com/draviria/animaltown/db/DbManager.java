/*
 * Manages one SQLite database per DbType through a per-type registry of managers, each holding a
 * reference-counted shared helper and the install and upgrade steps around it. beforeDbHelperInit
 * finds the newest versioned file on disk and sets the old name and version.
 * checkAndDoCopyOrUpgrade then uses those values: it opens the old database, deletes it when
 * versions differ, and copies the bundled asset database if it is new or upgraded. Finally it runs
 * sanity checks and user data migration through a held helper. Every getHelper call must be
 * matched by releaseHelper, and at zero the helper is closed and AssetHelper's connection source
 * for that type is cleared.
 */
package com.draviria.animaltown.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.velvivia.westbound.AndroidGame;
import com.draviria.Log.Log;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.EventLogger;
import com.draviria.animaltown.backend.ServerConfig;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.db.support.GenericDbHelper;
import com.draviria.animaltown.downloads.ATStorageManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class DbManager{

	/**
	 * Holds one manager per type, created lazily by get and emptied all at once by dispose.
	 */
	public static Map<GenericDbHelper.DbType, DbManager> dbManagers = new HashMap<GenericDbHelper.DbType, DbManager>();
	public FileDbHelper dbHelper = null;
	public GenericDbHelper.DbType type;
	/**
	 * Counts getHelper calls not yet matched by releaseHelper, and is reset to zero whenever a new
	 * shared helper is built.
	 */
	private final AtomicInteger usageCounter = new AtomicInteger(0);
	/**
	 * Per-type trace of gets and releases; each entry appends the first CALLING_CLASS_TAG_LEN
	 * characters of the caller's simple name, then "_g_" or "_r_" and the count after the call,
	 * e.g. a get then a release by a class named TileView adds "Tile_g_1Tile_r_0".
	 */
	public static Map<GenericDbHelper.DbType, String> callingClassInfo = new HashMap<GenericDbHelper.DbType, String>();
	public static int CALLING_CLASS_TAG_LEN = 4;
	
	//Init class variables
	public int NEW_DATABASE_VERSION = 0;
	/**
	 * Null name or zero version means the parameters are not set yet, which is the test
	 * checkAndInitialize uses before calling initialize.
	 */
	public String NEW_GAME_DATABASE_NAME = null;
	
	/**
	 * Set by beforeDbHelperInit to the newest versioned file found; it stays 0 when none exists,
	 * which then differs from NEW_DATABASE_VERSION.
	 */
	public int OLD_DATABASE_VERSION = 0;
	public String OLD_GAME_DATABASE_NAME;
	public String APK_DATABASE_NAME;
	/**
	 * Read by checkAndDoCopyOrUpgrade to choose the asset copy and user data migration; cleared at
	 * the start of that method and by resetUpgradeFlags.
	 */
	public boolean dbUpgraded=false;
	
	private DbManager(GenericDbHelper.DbType _type){
		this.type = _type;
	}
	
	/**
	 * Class-level synchronization keeps two threads from creating two managers for one type, and
	 * the creation event is logged only on first use.
	 */
	public static synchronized DbManager get(GenericDbHelper.DbType type){
		DbManager manager;
		if(!dbManagers.containsKey(type)){
			EventLogger.DATABASE.info(type.name()+" DB MANAGER created");
			DbEventLogger.get().add(type, DbEventLogger.DbEvent.DB_MANAGER_CREATED);
			dbManagers.put(type, new DbManager(type));
		}
		manager = dbManagers.get(type);
		return manager;
	}
	
	/**
	 * For a type prefix P and version 3 this gives "P3.sqlite".
	 */
	protected String getDbVersionFileName(int version){
		return type.getPrefix()+version+".sqlite";
	}
	
	/**
	 * Builds a new helper by reflection on the getTargetClass constructor taking (Context, String,
	 * int), so each helper class needs that public constructor; any reflective failure becomes a
	 * RuntimeException. The connection source is published to AssetHelper even when it is null.
	 */
	protected synchronized FileDbHelper getHelper(Context context, String dbName, int version){
		FileDbHelper helper = null;
		Class dbHelperclass = getTargetClass();
		Class[] paramTypes = {Context.class, String.class, int.class};
		Constructor ctor;
		try {
			ctor = dbHelperclass.getConstructor(paramTypes);
			Object[] argList = {context, dbName, version};
			helper = (FileDbHelper)ctor.newInstance(argList);
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
		
		if(helper.getConnectionSource() == null){
			EventLogger.DATABASE.info(type.name()+" : Connection coming null");
		}
		AssetHelper.setConnectionSource(type, helper.getConnectionSource());
		return helper;
	}
	
	public synchronized <T> FileDbHelper getHelper(Context context, Class<T> askingClass){
		if(dbHelper == null){
			// A fresh helper starts a fresh count, so stale counts from a closed helper cannot
			// carry over.
			usageCounter.set(0);
			checkAndInitialize();
			dbHelper = getHelper(context, NEW_GAME_DATABASE_NAME, NEW_DATABASE_VERSION);
		}else if(!askingClass.equals(ATStorageManager.class)){
			EventLogger.DATABASE.info(askingClass.getSimpleName()+" :: FiledbHelper not null");
		}
		// Every call is counted, ATStorageManager included; that class is only left out of the
		// logs and the trace.
		int usageCount = usageCounter.incrementAndGet();
		if(!askingClass.equals(ATStorageManager.class)){
			EventLogger.DATABASE.info(askingClass.getSimpleName()+" :: Getting the helper.."+dbHelper+" usageCount: "+usageCount);
		}
		if(!askingClass.equals(ATStorageManager.class)){
			if(!callingClassInfo.containsKey(type)){
				callingClassInfo.put(type, "");
			}
			callingClassInfo.put(type, callingClassInfo.get(type)
					+askingClass.getSimpleName().substring(0, Math.min(askingClass.getSimpleName().length(), CALLING_CLASS_TAG_LEN))
					+"_g_"+usageCount);
		}
		return dbHelper;
	}
	
	/**
	 * Decrements only while a helper exists, so with no helper usageCount stays 0 and the zero
	 * branch finds nothing to close. Reaching zero closes the helper and clears AssetHelper's
	 * source, so the next getHelper rebuilds both; a negative count is only logged.
	 */
	public synchronized <T> void releaseHelper(Class<T> releasingClass){
		int usageCount = 0;
		if(dbHelper != null){
			usageCount = usageCounter.decrementAndGet();
		}
		if(!releasingClass.equals(ATStorageManager.class)){
			EventLogger.DATABASE.info(releasingClass.getSimpleName()+" :: Releasing filedbhelper .."+dbHelper+" usageCount: "+usageCount);
		}
		
		if(usageCount == 0){
			if(dbHelper != null){
				dbHelper.close();
				AssetHelper.setConnectionSource(type, null);
				dbHelper = null;
			}
		}else if(usageCount < 0){
			EventLogger.DATABASE.info(releasingClass.getSimpleName()+" Too many calls to release helper from usageCount: "+usageCount);
		}
		if(!releasingClass.equals(ATStorageManager.class)){
			if(!callingClassInfo.containsKey(type)){
				callingClassInfo.put(type, "");
			}
			callingClassInfo.put(type, callingClassInfo.get(type)
					+releasingClass.getSimpleName().substring(0, Math.min(releasingClass.getSimpleName().length(), CALLING_CLASS_TAG_LEN))
					+"_r_"+usageCount);
		}
	}

	/**
	 * Sets the asset name, target version and working database name from the matching helper class
	 * constants; any other type leaves the fields untouched.
	 */
	private void initialize() {
		EventLogger.DATABASE.info(type.name()+" Initialzing DB Params");
		switch (type) {
			case GAME_DB:
				APK_DATABASE_NAME = GameDbHelper.APK_DATABASE_NAME;
				NEW_DATABASE_VERSION = 1;
				NEW_GAME_DATABASE_NAME = GameDbHelper.NEW_GAME_DATABASE_NAME;
				
				break;
			case STATIC_DB:
				APK_DATABASE_NAME = ServiceDbHelper.APK_DATABASE_NAME;
				NEW_DATABASE_VERSION = 1;
				NEW_GAME_DATABASE_NAME = ServiceDbHelper.NEW_GAME_DATABASE_NAME;
				
				break;
			case USER_TABLES_DB:
				APK_DATABASE_NAME = UserDataTablesDbHelper.APK_DATABASE_NAME;
				NEW_DATABASE_VERSION = 1;
				NEW_GAME_DATABASE_NAME = UserDataTablesDbHelper.NEW_GAME_DATABASE_NAME;
				
				break;

			default:
				break;
		}
	}
	
	private void checkAndInitialize(){
		if(NEW_GAME_DATABASE_NAME == null || NEW_DATABASE_VERSION==0){
			EventLogger.DATABASE.info(type.name()+" Checking And Initialzing DB Params");
			initialize();
		}
	}
	
	/**
	 * Returns false only when the asset copy reports failure without throwing, as in the no-space
	 * case; otherwise it returns true after sanity checks pass. Any exception is recorded and
	 * rethrown as RuntimeException.
	 */
	public boolean checkAndDoCopyOrUpgrade(AndroidGame context, Class askingClass){
		boolean onSuccess = false;
		dbUpgraded = false;
		try{
			boolean dbExist = checkAndSetCopyOrUpgrade(context, OLD_GAME_DATABASE_NAME, NEW_DATABASE_VERSION);
			
			//To be executed only in case of a new installation or when there is an upgrade of db
			if(dbUpgraded || !dbExist){
				DbEventLogger.get().add(type, DbEventLogger.DbEvent.VERSION_UPDATED);
				EventLogger.INIT_DATABASE.info(type.name()+" Database version is updated");
				// createNewDB gives the helper's onCreateCustomInit verdict, or true if opening
				// failed, so the copy runs unless the helper declines it.
				boolean canCopyDb = createNewDB(context, askingClass);
				if(canCopyDb){
					onSuccess = copyDataBase(context);
					if(!onSuccess){
						return onSuccess;
					}
				}
			}
			// Acquired and released in try/finally so the usage count returns to its earlier value
			// even if sanity or migration throws.
			FileDbHelper dbHelper = getHelper(context, askingClass);
			try {
				dbHelper.performDbSanity();
				if(dbUpgraded) {
					dbHelper.populateUserDataIntoNewDb();
					DbEventLogger.get().add(type, DbEventLogger.DbEvent.USER_DATA_COPY_TO_NEW_DB);
				}
			} finally {
				releaseHelper(askingClass);
			}
			onSuccess = true;
		}catch(Exception e){
			DbEventLogger.get().add(type, e);
			throw new RuntimeException(e);
		}
		return onSuccess;
	}
	
	/* Returns false if the old db does not exist.
	 * If it exists, it is opened writable through a helper for the new version.
	 * In both cases the old version db is then deleted if the versions differ.
	 */
	public boolean checkAndSetCopyOrUpgrade(Context context, String oldDbName, int newDbVersion) {
        boolean dbExist = checkDataBase(context, oldDbName);
        if (dbExist) {
        	DbEventLogger.get().add(type, DbEventLogger.DbEvent.VERSION_UPDATE_CHECK);
        	FileDbHelper oldHelper = null;
			try {
				EventLogger.DATABASE.info("Get helper called for db: "+oldDbName+" from init");
				oldHelper = getHelper(context, oldDbName, newDbVersion);
				// Open failures are printed and swallowed, so afterDbHelperInit below still runs
				// and can delete the old file.
				oldHelper.getWritableDatabase();
			}catch(Exception e){
				e.printStackTrace();
			}finally{
				if(oldHelper != null){
					oldHelper.close();
				}
			}
        }
        // The cast requires the context to be an AndroidGame.
        afterDbHelperInit((AndroidGame)context);
        return dbExist;
    }
	
	public boolean createNewDB(AndroidGame context, Class askingClass) {
		boolean canCopyDb = true;
        FileDbHelper tempHelperToCreateDB = getHelper(context, askingClass);
        try {
        	tempHelperToCreateDB.getReadableDatabase();
        	canCopyDb = tempHelperToCreateDB.onCreateCustomInit();
        } catch (Exception e) {
			e.printStackTrace();
			// try opening the game database directly and close it again
			SQLiteDatabase sqliteDB = null;
			boolean isOpen = false;
			try {
				// Fallback that just opens and closes the database at the game path; its outcome
				// does not change canCopyDb, which stays true.
				sqliteDB = SQLiteDatabase.openDatabase(context.getGameDatabasePath(), null, SQLiteDatabase.OPEN_READWRITE);
				isOpen = true;
			} catch (Exception e2) {
				e2.printStackTrace();
			} finally{
				if(sqliteDB!=null && sqliteDB.isOpen() && isOpen){
					sqliteDB.close();
				}
			}
		} finally{
			// Releases the helper taken at the top even when opening throws, keeping the count
			// balanced.
			releaseHelper(askingClass);
		}
        return canCopyDb;
    }
	
	
	public void afterDbHelperInit(AndroidGame ctx){
		DbEventLogger.get().add(type, DbEventLogger.DbEvent.AFTER_DB_HELPER_INIT);
		// E.g. no versioned file found gives old version 0 against new 1, so the file named by
		// OLD_GAME_DATABASE_NAME, then the asset name, is deleted.
		if(OLD_DATABASE_VERSION!=NEW_DATABASE_VERSION){
			//delete previous db
			boolean isOldVersionDeleted = ctx.deleteDatabase(OLD_GAME_DATABASE_NAME);
			EventLogger.DATABASE.info("Old Database "+OLD_GAME_DATABASE_NAME+" deleted : "+isOldVersionDeleted);
		}
	}
	
	public void deleteCurrentVersionDB(AndroidGame ctx) {
		ctx.deleteDatabase(NEW_GAME_DATABASE_NAME);
	}
	
	/**
	 * Sets OLD_DATABASE_VERSION and OLD_GAME_DATABASE_NAME, which checkAndDoCopyOrUpgrade reads,
	 * so it must run first.
	 */
	public void beforeDbHelperInit(AndroidGame ctx){
		DbEventLogger.get().add(type, DbEventLogger.DbEvent.BEFORE_DB_HELPER_INIT);
		initialize();
		//find the newest db version file already on disk
        int newDbVersion = NEW_DATABASE_VERSION;
        // Scans down from the target version and keeps the first file present; with version 1 only
        // P1.sqlite is checked, and if found old and new match, so nothing is deleted.
        for(int dbVersion=newDbVersion;dbVersion>0;dbVersion--){
        	String dbFileName = getDbVersionFileName(dbVersion);
        	String dbAbsoluteFileName = ctx.getActualDatabasePath(dbFileName);
        	File dbFile = new File(dbAbsoluteFileName);
        	if(dbFile.exists()){
        		OLD_DATABASE_VERSION = dbVersion;
        		break;
        	}
        }
        if(OLD_DATABASE_VERSION >0){
        	OLD_GAME_DATABASE_NAME = getDbVersionFileName(OLD_DATABASE_VERSION);
        	EventLogger.DATABASE.info(type.name()+" OLD DB found : "+OLD_GAME_DATABASE_NAME);
        }else{
        	OLD_GAME_DATABASE_NAME = APK_DATABASE_NAME;
        	EventLogger.DATABASE.info(type.name()+" OLD DB not found");
        }
	}
	
	public boolean copyDataBase(AndroidGame gameContext) throws IOException{
		// Re-runs initialize so both names are set even if no helper was taken before this call.
		initialize();
		String apkDatabaseName = APK_DATABASE_NAME;
		String gameDatabaseName = NEW_GAME_DATABASE_NAME;
		boolean onSuccess = false;
		try{
			String outFileName = gameContext.getDatabasePath(gameDatabaseName).getAbsolutePath();
			copyFromResources(gameContext, Config.DATA_PATH+apkDatabaseName, outFileName);
			EventLogger.INIT_DATABASE.info(type.name()+" : "+APK_DATABASE_NAME+" Db File "+outFileName+" successfully copied....");
			onSuccess = true;
		}catch(Exception e){
			e.printStackTrace();
			// Only a message containing this text shows the dialog and returns false; any other
			// failure aborts through a RuntimeException.
			if(e.getMessage().contains("No space left on device")){
				gameContext.showNoSpaceErrorDialog();
			}else{
				throw new RuntimeException(e);
			}
		}
		
		return onSuccess;
	}
	
	/**
	 * Streams the asset in 1024-byte chunks; the finally block closes both streams again and
	 * ignores close errors, so a failed read or write still releases them.
	 */
	private void copyFromResources(AndroidGame gameContext, String apkDatabasePath, String outFileName)
			throws Exception {
		InputStream myInput = null;
		OutputStream myOutput = null;
		try {
			myInput = gameContext.getAssets().open(apkDatabasePath);
            myOutput = new FileOutputStream(outFileName);
            // transfer bytes from the inputfile to the outputfile
            byte[] buffer = new byte[1024];
            int length;
            while ((length = myInput.read(buffer)) > 0) {
                myOutput.write(buffer, 0, length);
            }
            // Close the streams
            myOutput.flush();
            myOutput.close();
            myInput.close();
		}catch (Exception e) {
			throw e;
		}finally {
			if(myOutput != null){
				try { myOutput.close(); } catch (IOException ignored) { }
			}
			if(myInput != null){
				try { myInput.close(); } catch (IOException ignored) { }
			}
		}
	}
	
	public Class getTargetClass(){
		// Unlisted types fall back to GameDbHelper.
		Class targetClass = GameDbHelper.class;
		switch (type) {
			case GAME_DB:
				targetClass = GameDbHelper.class;
				break;
			case STATIC_DB:
				targetClass = ServiceDbHelper.class;
				break;
			case USER_TABLES_DB:
				targetClass = UserDataTablesDbHelper.class;
				break;

			default:
				break;
		}
		return targetClass;
	}
	
	public void resetUpgradeFlags(){
		dbUpgraded = false;
	}
	
	/**
	 * Tests existence by opening read-only; an SQLiteException is logged and gives false, as does
	 * a file that exists but cannot be opened.
	 */
	protected static synchronized boolean checkDataBase(Context context, String dbName) {
		SQLiteDatabase checkDB = null;
		try {
			String dbPath = context.getDatabasePath(dbName).getAbsolutePath();
			checkDB = SQLiteDatabase.openDatabase(dbPath, null, SQLiteDatabase.OPEN_READONLY);
		} catch (SQLiteException e) {
			DbEventLogger.get().add(GenericDbHelper.DbType.GAME_DB, e);
			EventLogger.INIT_DATABASE.error("Unable to open the database " + dbName, e);
		}
		if (checkDB != null) {
			checkDB.close();
		}
		return checkDB == null ? false : true;
	}
	
	/**
	 * Dumps each type's get and release trace at error level.
	 */
	public static void getCallingClassInfo(){
		for(GenericDbHelper.DbType type:GenericDbHelper.DbType.values()){
			Log.e("DATABASE","Type "+type.name()+" , DB Helper Calling Class Info is : " +callingClassInfo.get(type));
		}
	}
	
	/**
	 * Empties the registry only, so the next get creates a manager with no helper and
	 * uninitialized parameters.
	 */
	public static void dispose(){
		dbManagers.clear();
	}
	
	/*Updates the schema of the game and user tables databases while their helpers are held*/
	public static void checkAndUpgradeSchema(Context context){
		// Both helpers are taken first so their counts stay above zero, keeping them open while
		// updateSchema runs. The finally block releases each once to balance the gets, and a
		// schema SQLException is printed and rethrown as NullPointerException.
		if(ServerConfig.COPY_DATABASE_TO_SDCARD){
			//only for getting helper
			get(GenericDbHelper.DbType.GAME_DB).getHelper(context, DbManager.class);
			get(GenericDbHelper.DbType.USER_TABLES_DB).getHelper(context, DbManager.class);
			try {
				GenericDbHelper.updateSchema(GenericDbHelper.DbType.GAME_DB);
				GenericDbHelper.updateSchema(GenericDbHelper.DbType.USER_TABLES_DB);
			} catch (SQLException e) {
				e.printStackTrace();
				throw new NullPointerException();
			} finally {
				get(GenericDbHelper.DbType.GAME_DB).releaseHelper(DbManager.class);
				get(GenericDbHelper.DbType.USER_TABLES_DB).releaseHelper(DbManager.class);
			}
		}
	}
	
}
