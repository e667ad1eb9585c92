/*
 * Fetches diff data from the game server and applies it to the local databases, with one shared
 * loader instance that lets only one diff operation run at a time. checkAndFireDiffTask reserves
 * the operation through setCurrentDiffOperation, then prepareForDiffCall and updateMarket build a
 * URL with getDiffUrl and pass it to ServerApi.diffCall with this loader as the callback.
 * onGameServerResponse stores the payload in User.userDataWrapper, applies it through
 * loadUserWrapperData and updateUserWrapperData, marks data loaded and frees the operation slot. A
 * separate path, loadDBFromLocalFile, applies a bundled JSON response without any network call.
 */
package com.draviria.animaltown.db.support;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.cedarsoftware.util.io.android.JsonReader;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.EventLogger;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.backend.ServerConfig;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.MarketVersion;
import com.draviria.animaltown.db.UserDataWrapper;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserDownloads;
import com.draviria.animaltown.user.UserRequestLog;
import com.draviria.animaltown.util.IUserPrefs;
import com.draviria.animaltown.util.Utility;
import com.draviria.backend.ConnectionErrorType;
import com.draviria.backend.GameResponse;
import com.draviria.backend.GameServerNotifier;
import com.draviria.crashreport.LogEventType;
import com.draviria.util.UserPreference;
import com.draviria.util.Utilities;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DatabaseLoader implements GameServerNotifier {
    /**
     * Created lazily by getLoader and dropped by disposeOnFinish, after which the next getLoader
     * call builds a fresh instance with empty state.
     */
    private static DatabaseLoader dbLoader;

    /**
     * While true and this is not first-time play, isDiffServiceDisabled reports the diff service
     * as disabled. getDiffUrl resets it to false once it builds a user-diff URL.
     */
    public static boolean updateDiffAtStart = false;

    /**
     * STATIC_ONLY is refused by checkAndFireDiffTask. Only getDiffUrl handles it, using the
     * static-diff base URL and the static database's market version.
     */
    public static enum DiffOperation {
        GAME_START,
        STATIC_ONLY,
        LOCATION_SWITCH,
        NEIGHBOR_VISIT,
    }

    private static String TAG = "AnimalTown:DatabaseLoader";
    /**
     * Null means no diff is in flight. It is set through setCurrentDiffOperation, cleared after a
     * response is applied, and also cleared by getDiffUrl when there is no user id.
     */
    private DiffOperation currentDiffOperation;
    /**
     * Only GAME_START is ever marked true here, so it fires at most once until clearDiffTaskMap
     * runs. Other operations are never recorded.
     */
    private Map<DiffOperation, Boolean> diffTaskFiredMap = new HashMap<DiffOperation, Boolean>();

    /**
     * Incremented each time loadUserWrapperData runs the QA database copy to the SD card.
     */
    private int databasesPacked = 0;

    //synchronized so that only one loader instance gets created
    public synchronized static DatabaseLoader getLoader() {
        // Being static synchronized, this locks on the class, so concurrent first calls cannot
        // create two loaders.
        if (dbLoader == null)
            dbLoader = new DatabaseLoader();
        return dbLoader;
    }

    /**
     * Accepts the operation when the slot is free, or when diffOp is null, which frees the slot,
     * and returns true. Otherwise it returns false and changes nothing. Repeating the operation
     * already in flight is silently ignored. A different one, such as LOCATION_SWITCH arriving
     * during GAME_START, is logged as inconsistent data, and on any server other than PROD it
     * throws so the overlap is noticed.
     */
    private boolean setCurrentDiffOperation(DiffOperation diffOp) {
        boolean started = false;
        //this is a good case
        if ((diffOp != null && currentDiffOperation == null) || (diffOp == null)) {
            currentDiffOperation = diffOp;
            started = true;
        } else {
            //this is scenario where this request is ignored
            if (!diffOp.equals(currentDiffOperation)) {
                Exception e = new Exception("New Diff Call " + diffOp.name() + " made while Old Diff Call " + currentDiffOperation.name() + " is in Progress");
                KiwiGame.deviceApp.getCustomLogger().handleException(e, LogEventType.INCONSISTENT_DATA_ERROR);
                KiwiGame.deviceApp.logHandledExceptions(e);

                if (!ServerConfig.usedServer.equals(ServerConfig.IntegratedServer.PROD)) {
                    //if we are not in prod server we should throw exception so that this can be fixed
                    throw new RuntimeException("New Diff Call " + diffOp.name() + " made while Old Diff Call " + currentDiffOperation.name() + " is in Progress");
                }
                //ignore this request as another old diff request is in progress
            }
        }
        return started;
    }

    public DiffOperation getCurrentDiffOperation() {
        return this.currentDiffOperation;
    }


    /**
     * Acts only while KiwiGame reports data as not loaded. GAME_START also needs
     * isCreatedFirstTime and no earlier successful fire. It is recorded as fired only when
     * prepareForDiffCall returns true, so a missing user id leaves it free to retry. Other
     * operations skip the fired bookkeeping and just need a free slot.
     */
    public synchronized void checkAndFireDiffTask(DiffOperation diffOp) {
        if (diffOp.equals(DiffOperation.STATIC_ONLY)) {
            throw new RuntimeException("Static Diff Call can only be made through StaticDataUpdater");
        }
        // make sure we don't call this when reloading
        if (!KiwiGame.isDataLoaded()) {
            if (diffOp.equals(DiffOperation.GAME_START)) {
                if (KiwiGame.isCreatedFirstTime) {
                    if (!getLoader().isDiffTaskFired(diffOp)) {
                        if (getLoader().setCurrentDiffOperation(diffOp)) {
                            // A false result comes only from a null URL, and getDiffUrl has
                            // already cleared currentDiffOperation in that case, so the slot is
                            // not left held.
                            if (prepareForDiffCall()) {
                                getLoader().diffTaskFiredMap.put(diffOp, true);
                            }
                        }
                    }
                }
            } else {
                if (getLoader().setCurrentDiffOperation(diffOp)) {
                    prepareForDiffCall();
                }
            }
        }
    }

    /**
     * Seeds a missing key with false so the unboxing in the return never meets a null.
     */
    private boolean isDiffTaskFired(DiffOperation diffOp) {
        if (!diffTaskFiredMap.containsKey(diffOp)) {
            diffTaskFiredMap.put(diffOp, false);
        }
        return diffTaskFiredMap.get(diffOp).booleanValue();
    }

    /**
     * Removing all entries lets GAME_START pass the fired check in checkAndFireDiffTask again.
     */
    public void clearDiffTaskMap() {
        diffTaskFiredMap.clear();
    }

    /**
     * With UPDATE_MARKET off, this reports success without building a URL or sending anything.
     */
    public boolean prepareForDiffCall() {
        if (ServerConfig.UPDATE_MARKET)
            return getLoader().updateMarket();
        return true;
    }

    /**
     * Relies on currentDiffOperation having been set first, because the URL and the log line are
     * both built from it. The reply comes back through onGameServerResponse, since this loader is
     * passed as the notifier.
     */
    public boolean updateMarket() {
        String serverUrl = getDiffUrl(currentDiffOperation);
        if (serverUrl == null) return false;

        ServerApi.diffCall(serverUrl, this);
        EventLogger.DIFF_REQUESTS.info(currentDiffOperation.name() + " Diff Task fired");
        return true;
    }

    @Override
    public synchronized void onGameServerResponse(GameResponse response) {
        // Drops replies addressed to a loader that has since been disposed or replaced, so stale
        // data never overwrites the current session.
        if(getLoader() == null ||  this != getLoader()){
        	return;
        }
    	EventLogger.DIFF_REQUESTS.info(currentDiffOperation.name() + " Diff Task response received");

        User.userDataWrapper = (UserDataWrapper) response.jsonObject;
        // On a null payload the game blocks on a connection error and currentDiffOperation stays
        // set.
        if (User.userDataWrapper == null) {
            KiwiGame.networkMonitor.blockOnConnectionError(ConnectionErrorType.SERVER_IMPROPER_RESPONSE);
            return;
        }
        // The request-log hook runs only after a game-start diff.
        if (currentDiffOperation.equals(DiffOperation.GAME_START))
            UserRequestLog.afterDiffRequest();
        loadUserWrapperData();

        // Once this flag is set, checkAndFireDiffTask fires nothing while it stays true.
        KiwiGame.dataLoaded = true;
        
        // Freed last, after the data is applied, so a new diff cannot start while this response is
        // still being processed.
        setCurrentDiffOperation(null);
    }

    @Override
    public void onGameServerRequestFailure() {
    }

    @Override
    public String updateUserAssetIdInUrl(String oldUrl) {
        return oldUrl;
    }

    /**
     * For GAME_START, applies the wrapper and then runs the optional SD card copies. Any other
     * operation only marks data as loaded. A null wrapper is logged as inconsistent data and
     * nothing is applied.
     */
    private synchronized void loadUserWrapperData() {
        if (User.userDataWrapper == null) {
            Exception e = new Exception("UserDataWrapper is Null");
            KiwiGame.deviceApp.getCustomLogger().handleException(e, LogEventType.INCONSISTENT_DATA_ERROR);
            KiwiGame.deviceApp.logHandledExceptions(e);
        } else {
            if (currentDiffOperation.equals(DiffOperation.GAME_START)) {
                if (getLoader().updateUserWrapperData()) {
                    if (ServerConfig.COPY_DATABASE_TO_SDCARD) {
                        // Copying is allowed only against a QA server, and any other server throws
                        // before anything is written.
                        if (!ServerConfig.isQA())
                            throw new RuntimeException("Copying database from non QA server");
                        Utility.copyGameDBToSDCard();
                        if (ServerConfig.POPULATE_PENDING_DOWNLOADS) {
                            UserDownloads.populatePendingDownloadsDB();
                        }
                        databasesPacked++;
                        Utility.copyUserTablesDBToSDCard();
                    }

                    // The server's request log can itself ask for a database copy, independently
                    // of the QA copy flag.
                    if (User.userDataWrapper != null && User.userDataWrapper.userRequestLog != null && User.userDataWrapper.userRequestLog.copyDatabaseToSdcard()) {
                        Utility.copyDataBaseDBToSDCard(true);
                    }
                    if (Config.ENABLE_LOCAL_STORE_USER_DATA) {
                        // When user data is stored locally and a location switch is under way,
                        // UPDATE_MARKET is re-enabled so the next prepareForDiffCall really sends
                        // a request.
                        if (KiwiGame.loadingScreen.isSwitchingLocation()) {
                            ServerConfig.UPDATE_MARKET = true;
                        }
                    }
                }
            } else {
                KiwiGame.dataLoaded = true;
            }
        }
    }

    /**
     * Returns true exactly when a wrapper is present. With the diff service disabled, the response
     * carries full game data, so the game DB is rewritten, the market version stored and the
     * result copied to the service DB. The sanity probe runs before dynamic config, shards and
     * install source are read from the new data.
     */
    private boolean updateUserWrapperData() {
        boolean updated = false;
        if (User.userDataWrapper != null) {
            if (isDiffServiceDisabled()) {
                //Game db update
                User.userDataWrapper.update(GenericDbHelper.DbType.GAME_DB);
                MarketVersion.updateMarketVersion(User.userDataWrapper.version);
                
                KiwiGame.deviceApp.copyGameDbToServiceDb();

				EventLogger.DIFF_REQUESTS.info(currentDiffOperation.name() + " Diff Task Data Updated with version " + User.userDataWrapper.version);
            }
            if (Config.ENABLE_LOCAL_STORE_USER_DATA) {
            	User.userData.onInitialization(User.userDataWrapper);
            }
            
            //perform DB sanity so that you don't start the game/switch the location on a corrupted DB
            performDbSanity();

            User.initDynamicGameConfig();
            
            User.setUserShards(User.userDataWrapper.userShard,User.userDataWrapper.userSocialShard);
            
            User.setInstallSourceInfo(User.userDataWrapper.userDetail);
            
	        // Logs the market version in force after this update, whether or not the game DB was
	        // rewritten.
	        long currentMarketVersion = MarketVersion.getMarketVersion();
            KiwiGame.deviceApp.getCustomLogger().logKeyValuePair("Updated_Market_Version", currentMarketVersion + "");
            updated = true;
        }
        return updated;
    }

    /**
     * Probes the level 1 HAPPINESS object. A null result or most exceptions are reported through
     * onDbCorruption. An IllegalStateException is rethrown wrapped in a RuntimeException instead
     * of being treated as corruption.
     */
    public static void performDbSanity() {
        try {
            if (AssetHelper.getLevelObjectSanity(1, DbResource.Resource.HAPPINESS) == null) {
                KiwiGame.deviceApp.onDbCorruption(new RuntimeException("Level Object is Null"));
            }
        } catch (Exception sqle) {
            sqle.printStackTrace();
            if ((sqle instanceof IllegalStateException)) {
                sqle.printStackTrace();
                throw new RuntimeException(sqle);
            }
            KiwiGame.deviceApp.onDbCorruption(sqle);
        }
    }

    /**
     * Builds the full diff URL, or returns null and frees the operation slot when the user id is
     * null or empty. The query string is assembled first and the base URL is then inserted at
     * position 0. For example, GAME_START with the diff service enabled yields USER_DIFF_DATA_URL
     * followed by "user_id=...&version=...". NEIGHBOR_VISIT uses a neighbor URL chosen by the
     * neighbor's game id.
     */
    public static String getDiffUrl(DiffOperation diffOp) {
        String userId = User.getUserId();
        Utilities.initializeBatchParams(User.getUserPreferences(), userId);
        String fullDiffUrl = null;
        if (userId == null || userId.equals("")) {
            getLoader().currentDiffOperation = null;
            return fullDiffUrl;
        }
        UserPreference userPreferences = User.getUserPreferences();
        String creationTime = userPreferences.getString("kiwi_creation_time_007");
        String utmSource = userPreferences.getReferrerDetails("utm_source");
        String utmCampaign = userPreferences.getReferrerDetails("utm_campaign");
        String utmMedium = userPreferences.getReferrerDetails("utm_medium");
        String utmContent = userPreferences.getReferrerDetails("utm_content");
        String appVersion = userPreferences.getAppVersion();
        String deviceId = userPreferences.getDeviceId();
        int osId = userPreferences.getSdkVersion();
        String connDetails = userPreferences.getConnectionDetails();
        String manufacturer = userPreferences.getDeviceManufacturer();
        String deviceModel = userPreferences.getDeviceModel();
        String carrierName = userPreferences.getCarrierName();
        String payerFlag = userPreferences.getString("kiwi_payer_flag_007");
        String countryName = userPreferences.getUserLocation();
        String androidId = userPreferences.getAndroidId();
        String potentialHacker = userPreferences.getString(com.draviria.util.Config.POTENTIAL_HACKER);

        //crittercism
        KiwiGame.deviceApp.setCrittercismMetadata(userId, deviceId);
        KiwiGame.deviceApp.getCustomLogger().initCustomData(userId, User.getLevel(DbResource.Resource.XP) + "", payerFlag);

        //market version
        long currentMarketVersion = MarketVersion.getMarketVersion();
        long lastUserMarketVersion = currentMarketVersion;
        // The stored value is a string, and "-1" means none was saved. In that case user_version
        // equals the current version; a stored "57" gives user_version=57. A non-numeric value
        // would make parseInt throw.
        int prefsValue = Integer.parseInt(IUserPrefs.LAST_USER_MARKET_VERSION.getPrefsValue("", "-1"));

        if (prefsValue != -1) {
            lastUserMarketVersion = prefsValue;
            EventLogger.DIFF_REQUESTS.info("LAST_USER_MARKET_VERSION read from preferences as  " + lastUserMarketVersion);
        }
        String location = Utility.toLowerCase(Config.CURRENT_LOCATION.name());
        String prevlocation = Utility.toLowerCase(Config.PREVIOUS_LOCATION.name());

        StringBuilder sb = new StringBuilder();

        // For a neighbor visit, user_id is the neighbor and friend_id is the local user, and no
        // market versions are sent.
        if (diffOp.equals(DiffOperation.NEIGHBOR_VISIT)) {
            sb.append(ServerConfig.getNeighborDiffUrlByGameId(KiwiGame.visitingNeighbor.gameId));

            sb.append("user_id=");
            sb.append(String.valueOf(KiwiGame.visitingNeighbor.userId));
            sb.append("&friend_id=");
            sb.append(userId);
            sb.append("&network_source=");
            sb.append(String.valueOf(KiwiGame.visitingNeighbor.networkSource));
            sb.append("&app_version=");
            sb.append(appVersion);
            sb.append("&xplatform_support_neighbor_diff_flag=1");

            sb.append("&friend_game_id=");
            sb.append(Config.GAME_ID);

            sb.append(Config.getHDFlagExt());

            fullDiffUrl = sb.toString();
        } else {
            // The static database is opened through a temporary helper just long enough to read
            // its own market version, which then replaces the game version in the query.
            if (diffOp.equals(DiffOperation.STATIC_ONLY)) {
                KiwiGame.deviceApp.getTempHelper(GenericDbHelper.DbType.STATIC_DB, DatabaseLoader.class);
                currentMarketVersion = MarketVersion.getMarketVersion(GenericDbHelper.DbType.STATIC_DB);
                KiwiGame.deviceApp.releaseTempHelper(GenericDbHelper.DbType.STATIC_DB, DatabaseLoader.class);
            }
            // The two branches build the same query, except that this one also sends device_id.
            if (ServerConfig.SEND_ACTION_TO_SERVER) {
                sb.append("user_id=");
                sb.append(userId);
                sb.append("&version=");
                sb.append(currentMarketVersion);
                sb.append("&user_version=");
                sb.append(lastUserMarketVersion);
                sb.append("&is_first_time=");
                sb.append(KiwiGame.deviceApp.isFirstTimePlay());
                sb.append("&creation_time=");
                sb.append(creationTime);
                sb.append("&utm_source=");
                sb.append(utmSource);
                sb.append("&utm_campaign=");
                sb.append(utmCampaign);
                sb.append("&utm_medium=");
                sb.append(utmMedium);
                sb.append("&utm_content=");
                sb.append(utmContent);
                sb.append("&app_version=");
                sb.append(appVersion);
                sb.append("&device_id=");
                sb.append(deviceId);
                sb.append("&os_id=");
                sb.append(osId);
                sb.append("&conn_details=");
                sb.append(connDetails);
                sb.append("&manufacturer=");
                sb.append(manufacturer);
                sb.append("&device_model=");
                sb.append(deviceModel);
                sb.append("&carrier_name=");
                sb.append(carrierName);
                sb.append("&payer_flag=");
                sb.append(payerFlag);
                sb.append("&level_xp=");
                sb.append(User.getLevel(DbResource.Resource.XP));
                sb.append("&country=");
                sb.append(countryName);
                sb.append("&android_id=");
                sb.append(androidId);
                sb.append("&location=");
                sb.append(location);
                sb.append("&prevlocation=");
                sb.append(prevlocation);
                sb.append("&potential_hacker=");
                sb.append(potentialHacker);
                sb.append(Config.getHDFlagExt());
                sb.append(Config.getLocaleExt());
                sb.append("&user_shard=");
                sb.append(userPreferences.getString("kiwi_user_shard_007"));
                sb.append("&user_social_shard=");
                sb.append(userPreferences.getString("kiwi_social_user_shard_007"));
            } else {
	            sb.append("user_id=");
	            sb.append(userId);
	            sb.append("&version=");
	            sb.append(currentMarketVersion);
	            sb.append("&user_version=");
	            sb.append(lastUserMarketVersion);
	            sb.append("&is_first_time=");
	            sb.append(KiwiGame.deviceApp.isFirstTimePlay());
	            sb.append("&creation_time=");
	            sb.append(creationTime);
	            sb.append("&utm_source=");
	            sb.append(utmSource);
	            sb.append("&utm_campaign=");
	            sb.append(utmCampaign);
	            sb.append("&utm_medium=");
	            sb.append(utmMedium);
	            sb.append("&utm_content=");
	            sb.append(utmContent);
	            sb.append("&app_version=");
	            sb.append(appVersion);
	            sb.append("&os_id=");
	            sb.append(osId);
	            sb.append("&conn_details=");
	            sb.append(connDetails);
	            sb.append("&manufacturer=");
	            sb.append(manufacturer);
	            sb.append("&device_model=");
	            sb.append(deviceModel);
	            sb.append("&carrier_name=");
	            sb.append(carrierName);
	            sb.append("&payer_flag=");
	            sb.append(payerFlag);
	            sb.append("&level_xp=");
	            sb.append(User.getLevel(DbResource.Resource.XP));
	            sb.append("&country=");
	            sb.append(countryName);
	            sb.append("&android_id=");
	            sb.append(androidId);
	            sb.append("&location=");
	            sb.append(location);
	            sb.append("&prevlocation=");
	            sb.append(prevlocation);
	            sb.append("&potential_hacker=");
	            sb.append(potentialHacker);
	            sb.append(Config.getHDFlagExt());
	            sb.append(Config.getLocaleExt());
	            sb.append("&user_shard=");
	            sb.append(userPreferences.getString("kiwi_user_shard_007"));
	            sb.append("&user_social_shard=");
	            sb.append(userPreferences.getString("kiwi_social_user_shard_007"));
            }

            // With the diff service disabled, only GAME_START and LOCATION_SWITCH are allowed, and
            // they go to the total-diff URL. STATIC_ONLY reaches the throw here.
            if (isDiffServiceDisabled()) {
                if (diffOp.equals(DiffOperation.GAME_START) || diffOp.equals(DiffOperation.LOCATION_SWITCH)) {
                    KiwiGame.deviceApp.getCustomLogger().logKeyValuePair("Current_Market_Version", currentMarketVersion + "");
                    sb.insert(0, ServerConfig.TOTAL_DIFF_DATA_URL);
                    fullDiffUrl = sb.toString();
                    EventLogger.DIFF_REQUESTS.debug("TOTAL DIFF Request :- " + fullDiffUrl);
                } else {
                    throw new RuntimeException("DatabaseLoader : Diff Service Disabled and " + diffOp.name() + " call made");
                }
            } else {
                if (diffOp.equals(DiffOperation.GAME_START) || diffOp.equals(DiffOperation.LOCATION_SWITCH)) {
                    sb.insert(0, ServerConfig.USER_DIFF_DATA_URL);
                    fullDiffUrl = sb.toString();
                    EventLogger.DIFF_REQUESTS.debug("USER DIFF Request :- " + fullDiffUrl);
                    // Cleared once a user diff is requested, so isDiffServiceDisabled no longer
                    // forces the full-data path for this reason.
                    updateDiffAtStart = false;
                } else if (diffOp.equals(DiffOperation.STATIC_ONLY)) {
                    sb.insert(0, ServerConfig.STATIC_DIFF_DATA_URL);
                    fullDiffUrl = sb.toString();
                    EventLogger.DIFF_REQUESTS.debug("STATIC URL Request :- " + fullDiffUrl);
                } else {
                    throw new RuntimeException("DatabaseLoader : Cannot Request Unknown Diff Operation : " + diffOp.name());
                }
            }
        }
        // The compression flags are appended after the base URL is in place, for every operation
        // except STATIC_ONLY.
        if (!diffOp.equals(DiffOperation.STATIC_ONLY)) {
            if (Config.FIRST_BORDER_DATA_COMPRESSED) {
            	fullDiffUrl += "&first_border_data_compressed=1";
            }
            if (Config.STATE_ACTIVITY_START_DATA_COMPRESSED) {
            	fullDiffUrl += "&state_activity_start_data_compressed=1";
            }
        }
        return fullDiffUrl;
    }

    /**
     * Copies the stream in 1024-byte chunks until read returns -1, then closes both streams. On an
     * IOException it prints the trace and returns whatever was read so far, decoded with the
     * platform default charset.
     */
    public static String readTextFile(InputStream inputStream) {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        byte buf[] = new byte[1024];
        int len;
        try {
            while ((len = inputStream.read(buf)) != -1) {
                outputStream.write(buf, 0, len);
            }
            outputStream.close();
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return outputStream.toString();
    }

    /**
     * Reads the bundled JSON from internal assets, deserializes it through json-io into a
     * GameResponse, and applies its wrapper to the game DB as a full update. Nothing here touches
     * currentDiffOperation or the data-loaded flag.
     */
    public static void loadDBFromLocalFile(UserPreference userPreferences) {
        String jsonString = null;
        try {
            FileHandle fileHandle = Gdx.files.internal(ServerConfig.LOCAL_JSON_FILE);
            InputStream is = fileHandle.read();
            jsonString = readTextFile(is);
            // Parsed only as a check; a JSONException is printed and the same string is still used
            // below.
            new JSONObject(jsonString);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Rewrites the type name so JsonReader resolves GameResponse in its com.draviria.backend
        // package.
        jsonString = jsonString.replaceAll("com.draviria.animaltown.backend.GameResponse", "com.draviria.backend.GameResponse");
        GameResponse respone = (GameResponse) JsonReader.toJava(jsonString, Config.DEBUG);
        User.userDataWrapper = (UserDataWrapper) respone.jsonObject;
        MarketVersion.updateMarketVersion(User.userDataWrapper.version);
        User.userDataWrapper.update(GenericDbHelper.DbType.GAME_DB);
        User.userDataWrapper.display();
    }

    /**
     * True when any one of four conditions holds: the STATIC_DIFF_SERVICE_DISABLED parameter is
     * "true" (its default) outside first-time play; the SD card copy flag is set; the game runs in
     * desktop mode; or, outside first-time play, the diff service is off or updateDiffAtStart is
     * set. For example, first-time play on a device with diff enabled and the flag clear gives
     * false. A true result selects the total-diff URL and full game DB rewrite.
     */
    public static boolean isDiffServiceDisabled() {
    	if (GameParameter.GameParam.STATIC_DIFF_SERVICE_DISABLED.getValue("true").equalsIgnoreCase("true") && !KiwiGame.deviceApp.isFirstTimePlay()) {
    		return true;
    	} else if (ServerConfig.COPY_DATABASE_TO_SDCARD) {
    		return true;
    	} else if (KiwiGame.deviceApp.getGameMode().equals(Config.GameMode.DESKTOP)) {
    		return true;
    	} else if ((!Config.DIFF_SERVICE_ENABLED || KiwiGame.deviceApp.getGameMode().equals(Config.GameMode.DESKTOP) || updateDiffAtStart) && !KiwiGame.deviceApp.isFirstTimePlay()) {
    		return true;
    	}
    	return false;
    }

    /**
     * After this, a reply reaching the old instance fails the identity check in
     * onGameServerResponse and is ignored.
     */
    public static void disposeOnFinish() {
        dbLoader = null;
    }

    /**
     * Reports 0 until a wrapper has been received or loaded.
     */
    public static int getProgress() {
        return User.userDataWrapper == null ? 0 : User.userDataWrapper.getProgress();
    }
}
