package com.draviria.animaltown.backend;

import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.util.Utility;
import com.draviria.game.utils.CustomBuildEnvHelper;

/**
 * Which game server the client talks to and its URLs. The environment is the build's
 * (build_env_type, e.g. "qa" for QA) unless the player's preferences hold another one under
 * CHANGED_ENVIRONMENT_KEY. Keys read from the build properties for that environment
 * ("&lt;env&gt;.key"): server_base_url, events_server_url, asset_server_url and, if any,
 * asset_backup_server_url.
 */
public class ServerConfig {

	public enum IntegratedServer { PROD, PROD_NO_BI, QA, DEV, LOCAL }

	public static final String CHANGED_ENVIRONMENT_KEY = "changed_server_environment";
	public static final String LOCAL_JSON_FILE = "data/localdiff.json";

	public static IntegratedServer usedServer = IntegratedServer.LOCAL;
	private static IntegratedServer buildServer = IntegratedServer.LOCAL;

	public static boolean UPDATE_MARKET = true, SEND_ACTION_TO_SERVER = true, BATCHING_ENABLED = true;
	public static boolean CHECK_INCONSTENT_DATA = true, COPY_DATABASE_TO_SDCARD = false;
	public static boolean POPULATE_PENDING_DOWNLOADS = false, SAVE_DIFF_DATA_LOCAL = false;

	public static String SERVER_BASE_URL, EVENTS_SERVER_URL, ASSET_SERVER_URL, ASSET_BACKUP_SERVER_URL;
	public static String USER_DIFF_DATA_URL, TOTAL_DIFF_DATA_URL, STATIC_DIFF_DATA_URL, BATCH_REQUESTS_URL;

	public static void initializeServerBaseUrls(CustomBuildEnvHelper helper, String changedEnvironment) {
		buildServer = toServer(helper.getBuildEnvType());
		usedServer = changedEnvironment == null ? buildServer : toServer(changedEnvironment);
		String env = Utility.toLowerCase(usedServer.name()) + ".";
		SERVER_BASE_URL = helper.getProperty(env + "server_base_url");
		EVENTS_SERVER_URL = helper.getProperty(env + "events_server_url");
		ASSET_SERVER_URL = helper.getProperty(env + "asset_server_url");
		ASSET_BACKUP_SERVER_URL = helper.getProperty(env + "asset_backup_server_url");
	}

	private static IntegratedServer toServer(String environment) {
		return IntegratedServer.valueOf(Utility.toUpperCase(environment));
	}

	/** The request URLs under the base URL; each ends so that the query can follow directly. */
	public static void updateServerUrls() {
		USER_DIFF_DATA_URL = SERVER_BASE_URL + "/diff/user?";
		TOTAL_DIFF_DATA_URL = SERVER_BASE_URL + "/diff/total?";
		STATIC_DIFF_DATA_URL = SERVER_BASE_URL + "/diff/static?";
		BATCH_REQUESTS_URL = SERVER_BASE_URL + "/batch?";
	}

	/** Production asset servers may be moved through the game parameters asset_server_url and asset_backup_server_url. */
	public static void readAssetURLFromGameparamsForProd() {
		GameParameter assetServer = AssetHelper.getGameParameter("asset_server_url");
		if (assetServer != null && assetServer.value != null && assetServer.value.length() > 0) {
			ASSET_SERVER_URL = assetServer.value;
		}
		GameParameter backupServer = AssetHelper.getGameParameter("asset_backup_server_url");
		if (backupServer != null && backupServer.value != null && backupServer.value.length() > 0) {
			ASSET_BACKUP_SERVER_URL = backupServer.value;
		}
	}

	/** A neighbour of another game is served under that game's path of the server. */
	private static String getGameBaseUrl(String gameId) {
		return gameId == null || gameId.equals(Config.GAME_ID) ? SERVER_BASE_URL : SERVER_BASE_URL + "/games/" + gameId;
	}

	public static String getNeighborDiffUrlByGameId(String gameId) {
		return getGameBaseUrl(gameId) + "/diff/neighbor?";
	}

	public static String getBatchProcessUrlByGameId(String gameId) {
		return getGameBaseUrl(gameId) + "/batch?";
	}

	public static boolean isProduction() {
		return usedServer == IntegratedServer.PROD || usedServer == IntegratedServer.PROD_NO_BI;
	}

	public static boolean isQA() {
		return usedServer == IntegratedServer.QA;
	}

	/** The build's own environment is production, whatever server was switched to. */
	public static boolean isRealEnvProduction() {
		return buildServer == IntegratedServer.PROD || buildServer == IntegratedServer.PROD_NO_BI;
	}

	public static boolean isServerUp() {
		return KiwiGame.networkMonitor != null && !KiwiGame.networkMonitor.isConnectionError();
	}
}
