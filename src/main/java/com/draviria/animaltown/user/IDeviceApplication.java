/*
 * Declares the operations the shared game code asks of the host device: database helpers and
 * connection sources, key-value preferences, network and storage checks, video ads, asset
 * download, locale, app metadata and per-network social handlers. It is only a contract, so any
 * behaviour comes from the implementing class. Acquire and release operations are declared in
 * pairs with matching arguments, as with the temp helper and the connection source.
 */
package com.draviria.animaltown.user;

import com.draviria.animaltown.Config;
import com.draviria.animaltown.db.support.GenericDbHelper;
import com.draviria.animaltown.location.GameLocation;
import com.draviria.crashreport.ICustomLogger;
import com.draviria.social.INativeSocialHandler;
import com.draviria.social.ISocialNetwork;
import com.draviria.social.data.SocialNeighbor;
import com.draviria.util.UserPreference;

public interface IDeviceApplication {
	/**
	 * Returns nothing, so any helper obtained for this type and class stays inside the
	 * implementation until the matching releaseTempHelper call with the same arguments.
	 */
	void getTempHelper(GenericDbHelper.DbType type, Class c);
	void getConnectionSource();
	void releaseTempHelper(GenericDbHelper.DbType type, Class c);
	void releaseConnectionSource();
	UserPreference getPreference();
	long getElapsedTime();
	boolean isNetworkConnected();
	float zoomFactor();
	void initDb();
	void exit();
	Config.GameMode getGameMode();
	void returnHome();
	String getLangSwitch();
	String getRealEnv();
	ICustomLogger getCustomLogger();
	Object getHandlerObject();
	void showVideoAd(String providerName);
	void fetchVideoAd(Object obj, String providerName);
	int getVideoAdProviderPrioriy(String providerName);
	void setVideoAdProviderPrioriy(String providerName, int value);
	
	
	void sendInstalledAppData();

	/**
	 * IUserPrefs.getPrefsValueOnInit reads through this method with its composed key and passes
	 * its own default along.
	 */
	String getPreferences(String key, String defaultValue);

	/**
	 * IUserPrefs.setPrefsValueOnInit writes through this method, so keys here follow the same
	 * name-colon-suffix layout used for user preferences.
	 */
	void setPreferences(String key, String value);
	void setLocaleCode();
	String getUserLocaleCode();
	void logMemoryStats();
	void afterInitialize();
	void afterFirstRender();
	Object getContextObject();
	String getApkUserDatabaseName();
	String getApkGameDatabaseName();
	boolean clearApplicationDataBase();
	void onDbCorruption(Exception e);
	void onDbSecurityError();
	int getNotificationIcon();
	void registerToGCM();
	void fireStaticDiffLoaderTask();
	String getUserDatabasePath();
	String getGameDatabasePath();
	void showNoSpaceErrorDialog();
	String getAppVersionName();
	String getAppName();
	void copyGameDbToServiceDb();
	boolean copyDatabases();
	/**
	 * The flag tells the implementation whether the libGDX application has already been
	 * initialised when this is called.
	 */
	boolean initializeGame(boolean isLibGdxApplictaionInitialised);
	
	public void downloadAssets(int minVersion, String pathToDownload, String downloadDestinationPath, String md5, int downloadRetryCount);
	public void initializeAssetsFolder();
	public void setCrittercismMetadata(String team, String eventName);
	public boolean isSuperHDDevice();
	
	public void initializeTapjoy();
	boolean retryNetworkConnection();
	void setLanguagePreferences(String key, String value);
	void logHandledExceptions(Exception exception);
	void onHomePressed();
	void onPowerButtonPressed();
	/**
	 * Each social network is given its own native handler, looked up by the network passed in.
	 */
	INativeSocialHandler getSocialHandler(ISocialNetwork network);

	boolean isStorageAvailable();
	void gplusone();
	boolean isHDSupportedDevice();
	boolean isXHDPIDevice();
	boolean handleMarketVersionError();
	public boolean isFirstTimePlay();
	void visitNeighbour(SocialNeighbor neighbor);
	void switchLocation(GameLocation Location);

  }
