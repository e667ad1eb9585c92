/*
 * Hosts the libGDX game as an Android activity and gives it the device services it calls through
 * IDeviceApplication and IGame. onCreate loads build properties into static Config fields, sets up
 * billing, creates KiwiGame, starts libGDX through the overridden initialize and picks an asset
 * storage location. The game then calls initializeGame, which opens the databases and wires
 * managers, and later afterInitialize, which creates the purchase client and starts Tapjoy.
 * Lifecycle callbacks pass pause, resume and destroy on to video ads, billing, social networks,
 * Tapjoy and analytics. The shared preferences object and the static flags isWindowFocused and
 * isUserDataInitialized carry state between these steps.
 */
package com.velvivia.westbound;

import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Debug;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.badlogic.gdx.backends.android.AndroidAudio;
import com.badlogic.gdx.backends.android.AndroidFiles;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.backends.android.AndroidInput;
import com.badlogic.gdx.backends.android.surfaceview.FillResolutionStrategy;
import com.crittercism.app.Crittercism;
import com.fiksu.asotracking.FiksuIntegrationError;
import com.fiksu.asotracking.FiksuTrackingManager;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.plus.GooglePlusUtil;
import com.j256.ormlite.dao.Dao;
import com.draviria.animaltown.AdNetworkConfig;
import com.draviria.animaltown.AssetStorage;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.EventLogger;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.backend.ServerConfig;
import com.draviria.animaltown.billing.ApplicationBillingManager;
import com.draviria.animaltown.common.AndroidUserPreference;
import com.draviria.animaltown.db.DbEventLogger;
import com.draviria.animaltown.db.DbManager;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.FileDbHelper;
import com.draviria.animaltown.db.GameDbHelper;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.ServiceDbHelper;
import com.draviria.animaltown.db.StaticDataUpdater;
import com.draviria.animaltown.db.UserDataTablesDbHelper;
import com.draviria.animaltown.db.intl.IntlTranslation;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.db.support.DatabaseLoader;
import com.draviria.animaltown.db.support.GenericDbHelper;
import com.draviria.animaltown.downloads.ATStorageManager;
import com.draviria.animaltown.location.GameLocation;
import com.draviria.animaltown.notifications.ATAlarmReceiver;
import com.draviria.animaltown.notifications.ATNotificationService;
import com.draviria.animaltown.social.SocialConfig;
import com.draviria.animaltown.social.SocialNetwork;
import com.draviria.animaltown.tapjoy.AndroidTapjoyTasks;
import com.draviria.animaltown.tapjoy.TapjoyConfig;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.user.IDeviceApplication;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.Utility;
import com.draviria.animaltown.videoad.AdFlurryAndroid;
import com.draviria.animaltown.videoad.AdFlurryClient;
import com.draviria.animaltown.videoad.VideoAdManager;
import com.draviria.backend.AndroidServerSyncManager;
import com.draviria.backend.ServerSyncManager;
import com.draviria.billing.BaseAppBillingManager;
import com.draviria.billing.BaseInAppPurchaseClient;
import com.draviria.billing.InAppPurchaseClientFactory;
import com.draviria.crashreport.AndroidCustomLogger;
import com.draviria.crashreport.ICustomLogger;
import com.draviria.db.IGame;
import com.draviria.db.PlanPurchaseTransaction;
import com.draviria.game.utils.ATCustomExceptionHandler;
import com.draviria.game.utils.AndroidAnalyticsTracker;
import com.draviria.game.utils.AndroidUtils;
import com.draviria.game.utils.CustomBuildEnvHelper;
import com.draviria.games.common.AndroidIntentSender;
import com.draviria.games.common.GoogleSocialHandler;
import com.draviria.intl.IntlFontGenerator;
import com.draviria.intl.IntlUtils;
import com.draviria.notifications.GameNotificationManager;
import com.draviria.notifications.NotificationType;
import com.draviria.services.CommonStorageManager;
import com.draviria.services.DownloadTask;
import com.draviria.services.StorageTask;
import com.draviria.social.INativeSocialHandler;
import com.draviria.social.ISocialNetwork;
import com.draviria.social.SocialNetworkSource;
import com.draviria.social.data.SocialNeighbor;
import com.draviria.util.Constants;
import com.draviria.util.UserPreference;
import com.draviria.util.Utilities;
import com.kiwiup.promotion.KiwiPromotion;
import com.kiwiup.promotion.XpromoInterface;
import com.kiwiup.promotion.XpromoPreferences;
import com.tapjoy.TapjoyConnect;
import com.tapjoy.TapjoyLog;

import java.io.File;
import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

/**
 * The game reaches platform features (databases, downloads, preferences, locale, ads, social
 * networks) only through the interface methods implemented below, which makes this activity the
 * single Android-side entry point.
 */
public class AndroidGame extends AndroidApplication implements IDeviceApplication, IGame, XpromoInterface,
        XpromoPreferences {

    /**
     * API level 9; onCreate fixes the orientation to landscape on devices older than this.
     */
    public static final int ANDROID_BUILD_GINGERBREAD = 9;
    /**
     * Static focus flag. onWindowFocusChanged, onPause, onResume and onDestroy all write it, and
     * showNoSpaceErrorDialog reads it to decide whether the dialog may be shown.
     */
    public static boolean isWindowFocused = false;
    /**
     * Passed to the game and to the notification manager as the icon for posted notifications.
     */
    public static int notificationIcon = R.drawable.ic_launcher;
    /**
     * False from onCreate until afterInitialize runs, and reset to false again in onDestroy;
     * exposed through the static isUserDataInitialized().
     */
    private static boolean isUserDataInitialized = false;

    /**
     * Replaced in setLocaleCode by the device configuration's language code.
     */
    public static String localeLanguage = "en";
    private CustomBuildEnvHelper buildEnvHelper;
    private ServerSyncManager serverSyncManager;
    private WifiManager wifiManager;
    /**
     * Guards initializeTapjoy so each activity instance sends only one connect request; onDestroy
     * resets it.
     */
    boolean isTapjoyInitialized = false;

    private GameNotificationManager androidNotificationManager = null;
    private AndroidAnalyticsTracker analyticsTracker = null;
    AndroidIntentSender intentSender = null;
    int[] cachedMemUsage = { 0, 0, 0 };

    KiwiGame game = null;
    String sampleText = "firstplay";

    /**
     * Public and replaceable; afterInitialize and onActivityResult fetch the singleton again, so
     * readers should not keep their own copy.
     */
    public BaseAppBillingManager appBillingManager = null;
    /**
     * Obtained through AndroidUserPreference.getInstance(true, this); many getters below return a
     * default when it is still null.
     */
    private AndroidUserPreference preferences = null;
    private AndroidTapjoyTasks tapjoyInstance = new AndroidTapjoyTasks();

    /**
     * Non-null once the storage check has failed and the dialog was built; initializeGame treats
     * that as a reason to refuse start-up.
     */
    private AlertDialog noSpaceErrorDialog = null;
    /**
     * Property key used to read the game id from the build environment file.
     */
    private String GAME_ID_KEY = "game_id";
    /**
     * Holds one network per SocialNetworkSource value; onResume, onActivityResult and onDestroy
     * walk it in order.
     */
    private List<ISocialNetwork> socialNetworkList = new ArrayList<ISocialNetwork>();
    /**
     * Created lazily by fetchVideoAd the first time the Flurry provider is requested.
     */
    private AdFlurryAndroid adFlurry = null;

    // GooglePlus Integration 
    public GoogleSocialHandler googleSocialHandler;
    /**
     * Built in onCreate with a sign-in message, and only when Google+ is enabled.
     */
    private ProgressDialog mConnectionProgressDialog;
    /**
     * Created in onCreate and passed to the purchase client factory; it is separate from the
     * libGDX handler that initialize creates.
     */
    private Handler mHandler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The superclass must run first, because the window and resources used below depend on it.
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT < ANDROID_BUILD_GINGERBREAD) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        // Stops the storage service before any new StorageTask is started for it by initializeGame
        // or initStorage.
        stopService(new Intent(this, ATStorageManager.class));
        stopService(new Intent(this, ATNotificationService.class));

        Log.d("IAP_V3 - AndroidGame", "\n\n----- ON CREATE");
        // Cleared here so the game cannot rely on user data until afterInitialize has run for this
        // instance.
        isUserDataInitialized = false;
        // initiating profiling
        if (Config.START_METHOD_PROFILING) {
            // Tracing started here is stopped in afterFirstRender, so the trace covers start-up up
            // to the first frame.
            Debug.startMethodTracing("brightwood");
        }

        Config.APP_PACKAGE_NAME = getApplicationContext().getPackageName();
        // Nearly every static configuration value set in the rest of onCreate is read from this
        // properties-file helper.
        buildEnvHelper = new CustomBuildEnvHelper("data/buildenv.properties", getApplicationContext());
        Config.FLUIDSTAGE_HIGH_RESOLUTION = buildEnvHelper.isHDBuild();
        // Preferences must exist before setLocaleCode, which reads the saved locale choice and
        // language-switch flag from them.
        initializePreferences();
        setLocaleCode();        

        // Records whether the launch came from a push notification before the game is created.
        handleLaunchIntent(getIntent());
        // The app store type chosen here is later passed as a string to the purchase client
        // factory in afterInitialize and onActivityResult.
        com.draviria.util.Config.APPSTORE_BUILDTYPE = com.draviria.util.Config.EAPPSTORE_BUILD.getValue((buildEnvHelper.getAppstoreName()));
        Config.GAME_ID = buildEnvHelper.getProperty(GAME_ID_KEY);

        initializePreferences();
        // A server environment stored in preferences, or null when none was saved, is passed in
        // next to the build properties.
        ServerConfig.initializeServerBaseUrls(buildEnvHelper, getPreferences(ServerConfig.CHANGED_ENVIRONMENT_KEY, null));
        AndroidIntentSender.MARKET_STATIC_STRING = buildEnvHelper.getMarketIntentPrefix();
        AndroidIntentSender.MARKET_BROWSER_STRING = buildEnvHelper.getProperty("market_browser_prefix");
        SocialConfig.FacebookConfig.APP_KEY = buildEnvHelper.getEnvProperty("facebook_app_key");
        SocialConfig.NEWS_FEED_DEFAULT_LINK_URL = buildEnvHelper.getProperty("newsfeed_link_url");
        Constants.REFERRER_KEY = buildEnvHelper.getProperty("referrer_key");
        TapjoyConfig.APP_ID = buildEnvHelper.getTapjoyAppId();
        TapjoyConfig.APP_SECRET_KEY = buildEnvHelper.getTapjoyAppSecretKey();
        // Maps the four in-game resources, in the order gold, silver, cheer and axe, to their
        // Tapjoy currency ids from the build properties.
        TapjoyConfig.initializeCurrencyMap(buildEnvHelper.getTapjoyResourceId(DbResource.Resource.GOLD.toString()),
                buildEnvHelper.getTapjoyResourceId(DbResource.Resource.SILVER.toString()),
                buildEnvHelper.getTapjoyResourceId(DbResource.Resource.CHEER.toString()),
                buildEnvHelper.getTapjoyResourceId(DbResource.Resource.AXE.toString()));
        // Runs after the base URLs have been initialized, because the derived server URLs are
        // built from them.
        ServerConfig.updateServerUrls();
        Config.GAME_NAME = getAppName();

        mHandler = new Handler();

        // The same literal key string is also passed to createIAPClient in afterInitialize and
        // onActivityResult, so all three places must change together.
        BaseInAppPurchaseClient.setMarketPublicKey("MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAtttPuXADx5fQrzzqvl5OwmeqhRtWIRptC3D75qxHSp6tbggNn+iffByb4ZdSy/Q99KNdhr9+sl/jnXsrz7Epw8kUJ97ESJDXXuUh7zvFK6QRIhMAjI8wI99wQ7UKV6caqcRb/0U0Am92j2P9jv7IIe6oW4ISX0+SnNpYEGhSZ0D7QdqoW5I+2s9fEjk5PhMpe8tiWb5X2i6ASgsHeT6L6JAviQSxjN9LY6wIPgVHd0lUQ/EG0flEbAEjJ+S5+ZNZXJBq0I9Tvd2ukrETWb0o+/nQFtbvzFrW5I6w8Pecg845IOB41p79wvCSs/wh9/AGBp4mZTDxRKWtl4oSpcUjSwIDAQAB");
        BaseInAppPurchaseClient.setIfLogTransactionsLocally(true);
        appBillingManager = ApplicationBillingManager.getInstance();
        // A static reference so that purchase clients can reach the billing manager without a
        // reference to this activity.
        BaseInAppPurchaseClient.appBillingManager = appBillingManager;

        // The game must exist before initialize(game, config) below registers it as the libGDX
        // listener.
        game = new KiwiGame(this);
        Crittercism.init(getApplicationContext(), buildEnvHelper.getCrittercismKey());

        AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();
        config.useCompass = false;
        config.useAccelerometer = false;
        config.useWakelock = true;
        config.useGL20 = true;
        // Calls the overridden initialize further down, which sets up graphics, input, audio,
        // files, the Gdx statics and the handler field.
        initialize(game, config);
        // Uses handler, which initialize has just assigned, so this line must stay after the call
        // to initialize.
        analyticsTracker = new AndroidAnalyticsTracker(this, getApplicationContext(), buildEnvHelper, handler);
        if (ServerConfig.isProduction()) {
            // The custom crash logger and exception handler are installed only for production
            // server builds.
            AndroidCustomLogger.init(getApplication(), null, new ATCustomExceptionHandler());
        }
        //GooglePlus integration: Creating the instance of Googlesocialhandler
        if (Config.GOOGLE_PLUS_ENABLED && (Build.VERSION.SDK_INT >= 8)) {
            Config.GOOGLE_PLUS_ENABLED = true;
        }
        // When Google+ is on, creates the sign-in progress dialog and the handler that plusOne and
        // the activity-result path use.
        if (Config.GOOGLE_PLUS_ENABLED) {
            Log.e("GOOGLEPLUS", "initialized googlesocial handler");
            mConnectionProgressDialog = new ProgressDialog(this);
            mConnectionProgressDialog.setMessage("Signing in...");

            googleSocialHandler = new GoogleSocialHandler(this);
        }

        // Must follow initialize, because the no-space dialog it may show is posted on the libGDX
        // handler.
        initStorage();
        initializeSocialNetwork();
        // Runs after SocialNetwork.initialize so that each source can hand back its network.
        initSocialNetworkList();

        VideoAdManager.getInstance().initialize();
        // The ad manager is set up first and then given the activity, which matches the onStart,
        // onPause, onResume and onDestroy calls it gets later.
        VideoAdManager.getInstance().onCreate(this);
        EventLogger.DEVICE_APP.debug("onCreate()");
    }

    /**
     * Clears the list before refilling it, so repeated calls leave exactly one entry per
     * SocialNetworkSource value instead of duplicates.
     */
    private void initSocialNetworkList() {
        if (socialNetworkList != null) {
            socialNetworkList.clear();
        }
        for (SocialNetworkSource sn : SocialNetworkSource.values()) {
            socialNetworkList.add(sn.getSocialNetwork());
        }
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Kept in a static field so that code without a reference to the activity, such as the
        // dialog runnable, can check focus.
        isWindowFocused = hasFocus;
        if (game != null) {
            game.onWindowFocusChanged(hasFocus);
        }
        EventLogger.DEVICE_APP.debug("onWindowFocusChanged()");
    }

    /**
     * With relocate false it opens the databases and gives the game its preferences and
     * notification manager, and it returns false without going further if storage failed or any
     * database could not be initialized. With relocate true it skips that step and only rebuilds
     * the intent sender, the receiver, analytics and the sync manager before initializing the
     * game.
     */
    public boolean initializeGame(boolean relocate) {
        if (!relocate) {
            if (noSpaceErrorDialog != null)
                return false;
            if (!initializeDatabaseConnections()) {
                return false;
            }
            game.setPreferencesNotificationManager(preferences, androidNotificationManager, notificationIcon);
        }
        intentSender = new AndroidIntentSender(this);
        // onDestroy unregisters this receiver and catches IllegalArgumentException for the case
        // where this method never got this far.
        registerReceiver(connectivityReceiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));

        if (ServerConfig.isProduction()) {
            analyticsTracker.initializeAdNetworks();
            analyticsTracker.trackPageView(AdNetworkConfig.GOOGLE_ANALYTICS_ACTIVITY_PAGE_CODE);
            try {
                // A Fiksu integration error is swallowed so that the rest of start-up still runs.
                FiksuTrackingManager.initialize(this.getApplication());
            } catch (FiksuIntegrationError e) {
            }
        }

        serverSyncManager = new AndroidServerSyncManager(this, this);
        // The sync manager and the other services are created before this call because the game
        // keeps references to all of them.
        game.initialize(appBillingManager, serverSyncManager, tapjoyInstance, intentSender, analyticsTracker);
        return true;
    }

    public AndroidAnalyticsTracker getAnalyticsTracker() {
        return this.analyticsTracker;
    }

    public void trackLevelUpgrade(int level) {
        analyticsTracker.trackLevelUpgrade(level);
    }

    private void checkAndUpdatePlanPurchaseSchema() {
        Dao<PlanPurchaseTransaction, String> planPurchaseDao = AssetHelper.getPlanPurchaseTransacionDao();
        try {
            planPurchaseDao.executeRaw("ALTER TABLE `plan_purchase_transactions` ADD COLUMN is_consumed SMALLINT DEFAULT 0;");
            planPurchaseDao.executeRaw("ALTER TABLE `plan_purchase_transactions` ADD COLUMN package_name VARCHAR DEFAULT 'iap';");
            planPurchaseDao.executeRaw("ALTER TABLE `plan_purchase_transactions` ADD COLUMN purchase_token VARCHAR DEFAULT 'iap';");
            planPurchaseDao.executeRaw("ALTER TABLE `plan_purchase_transactions` ADD COLUMN notification_id VARCHAR DEFAULT 'iap';");
            planPurchaseDao.executeRaw("ALTER TABLE `plan_purchase_transactions` ADD COLUMN purchase_time LONG DEFAULT 0;");
            planPurchaseDao.executeRaw("ALTER TABLE `plan_purchase_transactions` ADD COLUMN nonce LONG DEFAULT 0;");
        } catch (SQLException sqle) {
            sqle.printStackTrace();
        }
    }

    private void initializePreferences() {
        preferences = AndroidUserPreference.getInstance(true, this);
    }

    /**
     * Steps run in order: prepare the game and static managers, init the game helper, then prepare
     * and init the user-tables helper. Only when both inits succeed does it open connections and
     * set up notifications and downloads, and only then does it return true.
     */
    private boolean initializeDatabaseConnections() {//Connection Pool
        boolean result = false;
        DbManager gameDbManager = DbManager.get(GenericDbHelper.DbType.GAME_DB);
        DbManager serviceDbManager = DbManager.get(GenericDbHelper.DbType.STATIC_DB);
        gameDbManager.beforeDbHelperInit(this);
        serviceDbManager.beforeDbHelperInit(this);
        if (GameDbHelper.init(this)) {
            DbManager userTablesDbManager = DbManager.get(GenericDbHelper.DbType.USER_TABLES_DB);
            userTablesDbManager.beforeDbHelperInit(this);
            if (UserDataTablesDbHelper.init(this)) {
                // If either the game or user-tables database was upgraded during init, the game is
                // told before any connection source is opened.
                if (gameDbManager.dbUpgraded || userTablesDbManager.dbUpgraded)
                    game.onDbUpgrade();
                getConnectionSource();
                // Starts the storage service to flush the entries of files that have already been
                // downloaded.
                flushAndRemoveDownloadedEntries();
                Log.d("Intent Receiver: Reading from Shared Prefs file ", getPreferenceIdentifier());
                // Must run before isFirstTimePlay is read on the Utilities.setAndroidMode line
                // below, because it refreshes the first-time flag from the stored user id.
                setFirstTimePlay();
                androidNotificationManager = new GameNotificationManager(this, preferences);
                Utilities.setAndroidMode(this, AndroidGame.class.getName(), ATAlarmReceiver.class.getName(), preferences,
                        isFirstTimePlay(), Config.MIN_SIZE_FOR_DOWNLOADS, androidNotificationManager);
                preferences.initializeUserPreferences(this);
                preferences.put("refresh_user_social_data", "false");
                // Depends on Config.ASSET_STORAGE from initStorage; initializeGame returns before
                // reaching this point when the no-space dialog was built.
                Utilities.setDownloadParams(this, Config.ASSET_STORAGE.packagePath, Config.ASSET_STORAGE.assetsRootPath,
                        Config.ASSET_DIRECTORIES);
                result = true;
            }

        }
        return result;
    }

    /**
     * An empty override, so the back key no longer finishes the activity.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (appBillingManager != null) {
            // Billing is told first that the activity has started.
            appBillingManager.onActivityStart();
        }
        VideoAdManager.getInstance().onStart(this);
        EventLogger.DEVICE_APP.debug("onStart()");
    }

    protected void onStop() {
        super.onStop();

        VideoAdManager.getInstance().onStop(this);
    }

    protected void onPause() {
        super.onPause();
        Log.d("IAP_V3 - AndroidGame", "\n\n----- ON PAUSE");
        isWindowFocused = false;
        // Skipped when the activity is finishing. Otherwise, once game data is loaded, the
        // notification manager records that the game closed in pause mode.
        if (!isFinishing()) {
            if (KiwiGame.atNotificationManager != null && KiwiGame.isDataLoaded()) {
                Gdx.app.log("PRES_TEST", "Game on pause");
                KiwiGame.atNotificationManager.registerGameClosed(Constants.GAME_CLOSE_MODE.PAUSE);
            }
        }
        analyticsTracker.onPauseEvents();
        TapjoyConnect tapjoyConnectInstance = TapjoyConnect.getTapjoyConnectInstance();
        if (tapjoyConnectInstance != null) {
            // Tapjoy is paused only if a connect instance exists, that is, after initializeTapjoy
            // has run.
            tapjoyConnectInstance.appPause();
        }
        EventLogger.DEVICE_APP.debug("onPause()");
        VideoAdManager.getInstance().onPause();
    }

    protected void onResume() {
        super.onResume();
        Log.d("IAP_V3 - AndroidGame", "----- ON RESUME");
        // Fullscreen and keep-screen-on are applied again on every resume. afterInitialize clears
        // keep-screen-on once, but a later resume turns it back on.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        isWindowFocused = true;
        // When the static notification manager has gone, a new one is built and handed to the
        // game, and all pending notifications are cancelled.
        if (KiwiGame.atNotificationManager == null) {
            androidNotificationManager = new GameNotificationManager(this, preferences);
            game.restartNotificationManager(androidNotificationManager, notificationIcon);
            androidNotificationManager.cancelAllNotifications();
        }
        // Refreshes the first-time flag in case a user id was stored while the activity was
        // paused.
        setFirstTimePlay();
        analyticsTracker.onResumeEvents();

        if (appBillingManager != null) {
            appBillingManager.onActivityResume();
        }
        for (ISocialNetwork socialNetwork : socialNetworkList) {
            // Each network's native handler gets its own resume call.
            getSocialHandler(socialNetwork).onResume();
        }
        TapjoyConnect tapjoyConnectInstance = TapjoyConnect.getTapjoyConnectInstance();
        if (tapjoyConnectInstance != null) {
            tapjoyConnectInstance.appResume();
        }
        EventLogger.DEVICE_APP.debug("onResume()");
        VideoAdManager.getInstance().onResume(this);
    }

    protected void onDestroy() {
        super.onDestroy();
        Log.d("IAP_V3 - AndroidGame", "\n\n----- ON DESTROY");
        // The static flags outlive the activity, so they are reset here for the next instance.
        isUserDataInitialized = false;
        isWindowFocused = false;
        isTapjoyInitialized = false;
        if (serverSyncManager != null)
            serverSyncManager.onDestroy();
        if (appBillingManager != null)
            appBillingManager.onActivityDestroy();
        if(VideoAdManager.getInstance() != null)
        VideoAdManager.getInstance().onDestory();
        // Releases the helpers that getConnectionSource acquired under the AndroidGame.class key.
        KiwiGame.deviceApp.releaseConnectionSource();
        try {
            unregisterReceiver(connectivityReceiver);
        } catch (IllegalArgumentException iae) {
            iae.printStackTrace();
        }
        analyticsTracker.onDestroyEvents();
        EventLogger.DEVICE_APP.debug("onDestroy()");
        for (ISocialNetwork socialNetwork : socialNetworkList) {
            // Each network is disposed inside its own try block, so one that throws does not stop
            // the others; the error is logged.
            try {
                socialNetwork.onDispose();
            } catch (Exception ex) {
                EventLogger.GENERAL.error("onDestroy() for scoialNetwork: " + socialNetwork.toString(), ex);
            }
        }
        socialNetworkList.clear();

        if (Config.GOOGLE_PLUS_ENABLED && googleSocialHandler != null) {
            googleSocialHandler.onDestroy();
            googleSocialHandler = null;
        }
        // Static game state is disposed last, after every manager above has been shut down.
        KiwiGame.disposeOnDestroy();
    }

    @Override
    public long getElapsedTime() {
        // Elapsed real time since boot, which counts time spent in deep sleep and is unaffected by
        // changes to the wall clock.
        return SystemClock.elapsedRealtime();
    }

    /**
     * Called once user data is ready. It binds purchase transactions to their DAO and creates a
     * purchase client only if the billing manager has none, using the store type from the build
     * properties. It then starts Tapjoy.
     */
    @Override
    public void afterInitialize() {
        isUserDataInitialized = true;
        PlanPurchaseTransaction.initializeWithDao(AssetHelper.getPlanPurchaseTransacionDao());
        appBillingManager = ApplicationBillingManager.getInstance();
        // Turns off the fallback to the older v2 billing API before any purchase client is
        // created.
        BaseInAppPurchaseClient.TO_FALLBACK_ON_OLD_GOOGLE_IAP_V2_API = false;
        if (appBillingManager.getBaseInAppPurchaseClient() == null) {
            BaseInAppPurchaseClient baseInAppPurchaseClient = InAppPurchaseClientFactory.getInstance().createIAPClient(
                    com.draviria.util.Config.APPSTORE_BUILDTYPE.toString(), this, mHandler,
                    "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAtttPuXADx5fQrzzqvl5OwmeqhRtWIRptC3D75qxHSp6tbggNn+iffByb4ZdSy/Q99KNdhr9+sl/jnXsrz7Epw8kUJ97ESJDXXuUh7zvFK6QRIhMAjI8wI99wQ7UKV6caqcRb/0U0Am92j2P9jv7IIe6oW4ISX0+SnNpYEGhSZ0D7QdqoW5I+2s9fEjk5PhMpe8tiWb5X2i6ASgsHeT6L6JAviQSxjN9LY6wIPgVHd0lUQ/EG0flEbAEjJ+S5+ZNZXJBq0I9Tvd2ukrETWb0o+/nQFtbvzFrW5I6w8Pecg845IOB41p79wvCSs/wh9/AGBp4mZTDxRKWtl4oSpcUjSwIDAQAB");
            appBillingManager.setInAppPurchaseClient(baseInAppPurchaseClient);
        }

        initializeTapjoy();

        // Posted to the UI thread because window flags are changed there, whichever thread
        // afterInitialize is called on.
        runOnUiThread(new Runnable() {
            public void run() {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        });

    }

    public static boolean isUserDataInitialized() {
        return isUserDataInitialized;
    }

    @Override
    public void initializeTapjoy() {
        // The featured-app count is set on the connect instance right after the connect request,
        // and the flag stops both steps from running twice.
        if (!isTapjoyInitialized) {
            TapjoyLog.enableLogging(true);
            TapjoyConnect.requestTapjoyConnect(getApplicationContext(),TapjoyConfig.APP_ID, TapjoyConfig.APP_SECRET_KEY);
            TapjoyConnect.getTapjoyConnectInstance().setFeaturedAppDisplayCount(TapjoyConfig.FEATURED_APP_DISPLAY_COUNT);
            isTapjoyInitialized = true;
        }
    }

    @Override
    public void onHomePressed() {
    }
    
    @Override
    public void onPowerButtonPressed() {
    }
    
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        String notificationType = intent.getStringExtra("notificationType");

        // Since && binds tighter than ||, the block runs when the FROM_NOTIFICATION extra is true,
        // or when the notificationType extra matches the push type ignoring case. Unlike
        // handleLaunchIntent, it does not check GCM_ENABLED and never sets fromNotification back
        // to false.
        if (intent != null && intent.getBooleanExtra("FROM_NOTIFICATION", false) || notificationType != null
                && notificationType.equalsIgnoreCase(NotificationType.PUSH_NOTIFICATION.getName())) {
            Config.notificationType = NotificationType.PUSH_NOTIFICATION.getName();
            // A missing ID extra is stored as -1.
            Config.notificationId = intent.getIntExtra("ID", -1);
            Config.notificationString = intent.getStringExtra("notificationString");
            Config.notificationTitle = intent.getStringExtra("notificationTitle");
            Config.notificationSubType = intent.getStringExtra("notificationSubType");
            if (Config.notificationSubType == null) {
                // A missing sub-type is stored as the four-letter string "null", so readers never
                // get a null sub-type.
                Config.notificationSubType = "null";
            }
            Config.fromNotification = true;
        }
    }

    private String getPreferenceIdentifier() {
        // The package name followed by ".app_data"; here it only appears in a debug log message.
        return getPackageName() + ".app_data";
    }

    public void initializeAssetsFolder() {
        // The assets-folder service task runs only on a first play, that is, when no user id is
        // stored.
        if (isFirstTimePlay()) {
            StorageTask task = new StorageTask(this, StorageTask.STORAGE_OPERATION.INITIALIZE_ASSETS_FOLDER, ATStorageManager.class);
            startService(task);
        }
    }

    private void flushAndRemoveDownloadedEntries() {
        StorageTask task = new StorageTask(this, StorageTask.STORAGE_OPERATION.FLUSH_REMOVING_DOWNLOADED_ENTRIES,
                ATStorageManager.class);
        startService(task);
    }

    @SuppressWarnings("deprecation")
    private void initStorage() {
        // Chooses storage in this order: external storage under "Android/data" if the media has
        // room, otherwise internal data under "data". If neither has room it shows the no-space
        // dialog and leaves Config.ASSET_STORAGE unchanged.
        if (CommonStorageManager.isSpaceAvailableOnMedia()) {
            Config.ASSET_STORAGE = new AssetStorage(Environment.getExternalStorageDirectory().getAbsolutePath(), "Android/data",
                    true);
        } else if (CommonStorageManager.isSpaceAvailableOnMemory()) {
            Config.ASSET_STORAGE = new AssetStorage(Environment.getDataDirectory().getAbsolutePath(), "data", false);
        } else {
            showNoSpaceErrorDialog();
        }
        if (Config.ASSET_STORAGE != null) {
            Gdx.app.log(AndroidGame.class.getSimpleName(), Config.ASSET_STORAGE.toString());
        }
    }

    public void showNoSpaceErrorDialog() {
        // The runnable is posted while the window is focused or the dialog is not built yet.
        // It is shown only if the window is focused when the runnable runs. The dialog is built
        // once and reused.
        if (isWindowFocused || noSpaceErrorDialog == null) {
            handler.post(new Runnable() {

                @Override
                public void run() {
                    if (noSpaceErrorDialog == null) {
                        noSpaceErrorDialog = new AlertDialog.Builder(AndroidGame.this).setTitle("Oh oh!")
                                .setMessage(UiText.NO_SPACE.getText("")).setNeutralButton("OK", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        EventLogger.GENERAL.info("Exiting !! No Space Available on Internal Memory or SD Card");
                                        // Leaving through exit() also clears the DAO object cache
                                        // before the activity exits.
                                        exit();
                                    }
                                }).create();
                    }
                    if (isWindowFocused) {
                        noSpaceErrorDialog.show();
                    }
                }
            });
        }
    }

    /**
     * Starts a task to download the assets from the server
     * 
     * @param downloadId
     *        : download Id passed on to the DownloadTask
     * @param subFolder
     *        : Destination folder to hold the downloaded asset<e.g.
     *        outfit/>
     * @param finalFileName
     *        : Name of the file and its extension to be saved as <e.g.
     *        171.outfit>
     * @param urlTail
     *        : the url containing folder names and file names yet to be
     *        appended to the asset server url <e.g.
     *        items/animals/171.outfit>
     */
    public void downloadAssets(int downloadId, String subFolder, String finalFileName, String urlTail, int priority) {
        // The primary URL is ASSET_SERVER_URL plus urlTail. The backup URL is null when no backup
        // server is configured. The temporary file name is urlTail with its slashes removed, so
        // "items/animals/171.outfit" becomes "itemsanimals171.outfit", and the target directory is
        // subFolder plus "/". Config.ASSET_STORAGE must be set.
        DownloadTask task = new DownloadTask(this, downloadId, ServerConfig.ASSET_SERVER_URL + urlTail,
                ServerConfig.ASSET_BACKUP_SERVER_URL == null ? null : ServerConfig.ASSET_BACKUP_SERVER_URL + urlTail,
                Config.ASSET_STORAGE.getAbsoluteAssetPath(urlTail.replaceAll("/", "")), Config.ASSET_STORAGE
                        .getAbsoluteAssetPath(subFolder + "/"), finalFileName, subFolder, urlTail, priority,
                ATStorageManager.class, DownloadTask.DownloadTaskType.DOWNLOAD_REQUEST);
        startService(task);
    }

    /**
     * Does nothing unless retryNetworkConnection has armed the retry flag. On the first broadcast
     * that reports a connected active network, it resumes the server sync and clears the flag, so
     * each request leads to at most one resume.
     */
    private BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo active_network = connectivityManager.getActiveNetworkInfo();
            if (null != active_network) {
                if (active_network.isConnected() == true) {
                    if (retryConnection) {
                    	if (KiwiGame.serverSyncManager != null) {
                    		KiwiGame.serverSyncManager.resume(true);
                    	}
                        retryConnection = false;
                        System.out.println(" INTERNET Connected !!!!");
                    }
                }
            }
        }
    };

    /**
     * Set by retryNetworkConnection and cleared by the connectivity receiver after it resumes the
     * sync manager.
     */
    private boolean retryConnection = false;
    private NetworkInfo.State connectivityState;

    @Override
    public void initDb() {
    }

    @Override
    public boolean retryNetworkConnection() {
        // Only arms the retry in the connectivity receiver and always returns false; the reconnect
        // happens later, when the network comes up.
        retryConnection = true;
        return false;
    }

    @Override
    public boolean isNetworkConnected() {
        boolean connected = false;

        try {
            ConnectivityManager conMgr = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = conMgr.getActiveNetworkInfo();
            // Connected means an active network exists that reports both connected and available;
            // any exception while checking is logged and gives false.
            if (networkInfo != null && networkInfo.isConnected() && networkInfo.isAvailable()) {
                connected = true;
            }

        } catch (Exception ex) {
            Log.e("NET_CONNECT_CHECK", "Could not check network connectivity", ex);

        }
        return connected;
    }

    /**
     * The first-time flag is true when the stored user id is null or blank (for example "  ") and
     * false otherwise. Nothing is written when preferences are null.
     */
    public void setFirstTimePlay() {
        if (preferences != null) {
            String userId = preferences.getString("kiwi_user_id_007");
            if (userId != null) {
                if (!userId.trim().equals("")) {
                    preferences.put("kiwi_first_time_007", false);
                } else {
                    preferences.put("kiwi_first_time_007", true);
                }
            } else {
                preferences.put("kiwi_first_time_007", true);
            }
        }
    }

    @Override
    public boolean isFirstTimePlay() {
        // Reads preferences without a null check, so it must run after initializePreferences.
        return preferences.getBoolean("kiwi_first_time_007");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public Object getContextObject() {
        return this;
    }

    public Object getHandlerObject() {
        // The libGDX handler, which stays null until initialize has run.
        return handler;
    }

    @Override
    public String getApkGameDatabaseName() {
        return GameDbHelper.APK_DATABASE_NAME;
    }

    @Override
    public String getApkUserDatabaseName() {
        return UserDataTablesDbHelper.APK_DATABASE_NAME;
    }

    @Override
    public String getGameDatabasePath() {
        return getActualDatabasePath(GameDbHelper.NEW_GAME_DATABASE_NAME);
    }

    @Override
    public String getUserDatabasePath() {
        return getActualDatabasePath(UserDataTablesDbHelper.NEW_GAME_DATABASE_NAME);
    }

    public String getActualDatabasePath(String dbName) {
        // Resolves a database file name inside the application's database directory through
        // Context.getDatabasePath.
        return getApplication().getDatabasePath(dbName).getAbsolutePath();
    }

    public AssetManager getAndroidAssetManager() {
        return getApplication().getAssets();
    }

    @Override
    public int getNotificationIcon() {
        return notificationIcon;
    }

    @Override
    public String getAppVersionName() {
        String versionName = null;
        PackageInfo pInfo;
        try {
            pInfo = getPackageManager().getPackageInfo(getApplicationContext().getPackageName(), 0);
            versionName = pInfo.versionName;
        } catch (Exception e) {
        }

        // Null when the package info cannot be read.
        return versionName;
    }

    private void updateBuildConfigParams() {
    }

    /**
     * Replaces the libGDX start-up. It builds graphics with a fill resolution strategy unless the
     * config supplies one, then input, audio and files, rooting files at the internal files
     * directory when it exists. It then publishes everything through the Gdx statics, sets the
     * window fullscreen and attaches the graphics view.
     */
    @Override
    public void initialize(ApplicationListener listener, AndroidApplicationConfiguration config) {
        graphics = new AndroidGraphics(this, config, config.resolutionStrategy == null ? new FillResolutionStrategy()
                : config.resolutionStrategy);

        input = new AndroidInput(this, graphics.getView(), config);
        audio = new AndroidAudio(this);
        if (this.getFilesDir() != null) {
            files = new AndroidFiles(this.getAssets(), this.getFilesDir().getAbsolutePath());
        } else {
            files = new AndroidFiles(this.getAssets());
        }
        this.listener = listener;
        // Every runnable posted on handler in this class depends on this assignment.
        this.handler = new Handler();
        Gdx.app = this;
        Gdx.input = this.getInput();
        Gdx.audio = this.getAudio();
        Gdx.files = this.getFiles();
        Gdx.graphics = this.getGraphics();

        try {
            // Requesting a window feature fails once content is shown, so the error is logged and
            // start-up continues.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        } catch (Exception ex) {
            log("AndroidApplication", "Content already displayed, cannot request FEATURE_NO_TITLE", ex);
        }
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        setContentView(graphics.getView(), createLayoutParams());
        // The wake lock follows config.useWakelock, which onCreate sets to true.
        createWakeLock(config);
    }

    @Override
    public void setCrittercismMetadata(String userId, String deviceModel) {
        JSONObject metadata = new JSONObject();
        try {
            metadata.put("user_id", userId);
            metadata.put("device", deviceModel);
            if (preferences != null) {
                // The email is added only when preferences exist. Any failure in building or
                // sending the metadata is printed and otherwise ignored.
                metadata.put("email", preferences.getPrimaryEmail());
            }
            Crittercism.setMetadata(metadata);
            Crittercism.setUsername(userId);
        } catch (Exception e) {
            System.out.println("Unable to Set user_id for Crittercism");
        }
    }

    @Override
    public boolean isStorageAvailable() {
        // True only for a read-write mount; a read-only state ("mounted_ro") does not equal
        // MEDIA_MOUNTED.
        return (Environment.getExternalStorageState().compareToIgnoreCase(Environment.MEDIA_MOUNTED) == 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        for (ISocialNetwork socialNetwork : socialNetworkList) {
            // Each social network's native handler receives every activity result, whatever the
            // request code.
            getSocialHandler(socialNetwork).onActivityResult(requestCode, resultCode, data);
        }

        Log.d("IAP_V3 - AndroidGame", "\n\n----- ON ACTIVITY RESULT");
        //GooglePlus Integration
        Log.e("GooglePlus", " ActivityResult: " + requestCode + " " + resultCode + " -1");
        // For request 9000 with result code -1 (RESULT_OK), the stored Google+ connection result
        // is cleared and the client connects again.
        if (requestCode == 9000 && resultCode == -1) {
            GoogleSocialHandler.mConnectionResult = null;
            GoogleSocialHandler.mPlusClient.connect();
        }

        //For IN_APP_BILLING_V3
        if (requestCode == 10001) {
            if(appBillingManager == null){
                appBillingManager = ApplicationBillingManager.getInstance();
                BaseInAppPurchaseClient.appBillingManager = appBillingManager;

            }
            if (appBillingManager.getBaseInAppPurchaseClient() == null) {
                BaseInAppPurchaseClient baseInAppPurchaseClient = InAppPurchaseClientFactory.getInstance().createIAPClient(
                        com.draviria.util.Config.APPSTORE_BUILDTYPE.toString(), this, mHandler,
                        "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAtttPuXADx5fQrzzqvl5OwmeqhRtWIRptC3D75qxHSp6tbggNn+iffByb4ZdSy/Q99KNdhr9+sl/jnXsrz7Epw8kUJ97ESJDXXuUh7zvFK6QRIhMAjI8wI99wQ7UKV6caqcRb/0U0Am92j2P9jv7IIe6oW4ISX0+SnNpYEGhSZ0D7QdqoW5I+2s9fEjk5PhMpe8tiWb5X2i6ASgsHeT6L6JAviQSxjN9LY6wIPgVHd0lUQ/EG0flEbAEjJ+S5+ZNZXJBq0I9Tvd2ukrETWb0o+/nQFtbvzFrW5I6w8Pecg845IOB41p79wvCSs/wh9/AGBp4mZTDxRKWtl4oSpcUjSwIDAQAB");
                appBillingManager.setInAppPurchaseClient(baseInAppPurchaseClient);
            }
            if(preferences == null || User.getUserPreferences() == null ) {
                preferences = AndroidUserPreference.getInstance(true, this);
                User.setUserPreferences(preferences);
                preferences.initializeUserPreferences(this);
            }
            if (appBillingManager.handleActivityResult(requestCode, resultCode, data)) {
            }
        }
    }

    private void initializeSocialNetwork() {
        SocialNetwork.initialize(null);
    }

    @Override
    public ICustomLogger getCustomLogger() {
        return AndroidCustomLogger.getInstance();
    }

    @Override
    public void onDbCorruption(Exception e) {
        // Passes the exception to the game database helper's corruption handling for this
        // activity.
        DbManager.get(GenericDbHelper.DbType.GAME_DB).getHelper(this, AndroidGame.class).onCorruption(this, e);
    }

    @Override
    public void switchLocation(GameLocation newLocation) {
        game.switchLocation(newLocation);
    }

    @Override
    public void getConnectionSource() {
        EventLogger.INIT_DATABASE.info("GAME_DB :- Getting Connection Source");
        // Both helpers are acquired under the AndroidGame.class key, which releaseConnectionSource
        // uses to release them again.
        DbManager.get(GenericDbHelper.DbType.GAME_DB).getHelper(this, AndroidGame.class).getConnectionSource();
        EventLogger.INIT_DATABASE.info("USER_TABLES_DB :- Getting Connection Source");
        DbManager.get(GenericDbHelper.DbType.USER_TABLES_DB).getHelper(this, AndroidGame.class).getConnectionSource();
    }

    @Override
    public void releaseConnectionSource() {
        DbManager.get(GenericDbHelper.DbType.GAME_DB).releaseHelper(AndroidGame.class);
        DbManager.get(GenericDbHelper.DbType.USER_TABLES_DB).releaseHelper(AndroidGame.class);
    }

    @Override
    public void afterFirstRender() {
        if (Config.START_METHOD_PROFILING) {
            Debug.stopMethodTracing();
        }
    }

    @Override
    public String getAppName() {
        return getResources().getString(R.string.app_name);
    }

    @Override
    public boolean handleMarketVersionError() {
        // Returns the inverse of the copy-database-to-SD-card server setting.
        return !(ServerConfig.COPY_DATABASE_TO_SDCARD);
    }
    
    @Override
    public void registerToGCM() {
        if(Config.GCM_ENABLED) {
            Gdx.app.log("GCMRegister", "registerToGCM called");
            // Sends a C2DM-style registration intent. The broadcast PendingIntent identifies this
            // app and the sender extra carries the project id.
            Intent intent = new Intent("com.google.android.c2dm.intent.REGISTER");
            intent.putExtra("app", PendingIntent.getBroadcast(this, 0, new Intent(), 0));
            intent.putExtra("sender", Config.GCM_PROJECT_ID);
            startService(intent);
        }
    }
    
    public void handleLaunchIntent(Intent intent) {
        // When GCM is disabled, Config.fromNotification is left untouched. When it is enabled, a
        // launch not started from a notification sets it to false.
        if (Config.GCM_ENABLED) {
            // Handles the case where the game was launched by clicking a notification
            if (intent != null && intent.getBooleanExtra("FROM_NOTIFICATION", false)) {
                Config.notificationType = NotificationType.PUSH_NOTIFICATION.getName();
                Config.notificationId = intent.getIntExtra("ID", -1);
                Config.notificationString = intent.getStringExtra("notificationString");
                Config.notificationTitle = intent.getStringExtra("notificationTitle");
                Config.notificationSubType = intent.getStringExtra("notificationSubType");
                if (Config.notificationSubType == null) {
                    Config.notificationSubType = "null";
                }

                Config.fromNotification = true;

            } else {
                Config.fromNotification = false;
            }
        }// GCM intent handling block
    }

    @Override
    public boolean clearApplicationDataBase() {
        File db = getApplication().getDatabasePath(GameDbHelper.NEW_GAME_DATABASE_NAME);
        // Works on the directory that holds the game database. Each entry whose name contains
        // "sqlite" and whose database type may be deleted is removed, and the method always
        // returns true.
        File appDir = new File(db.getParent());
        if (appDir.exists()) {
            String[] children = appDir.list();
            for (String s : children) {
                if (s.contains("sqlite") && GenericDbHelper.DbType.isDeleteableDatabase(s)) {
                    deleteDir(new File(appDir, s));
                    EventLogger.DATABASE.info("CORRUPTION :- " + appDir + "/" + s + " DELETED *******************");
                }
            }
        }
        return true;
    }

    /**
     * Deletes directory contents depth-first and returns false at the first child that cannot be
     * deleted, leaving the remaining children in place; a plain file is deleted directly.
     */
    public static boolean deleteDir(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }
        return dir.delete();
    }

    private void setAppCrashedOnLastLoad(boolean value) {
        String key = AndroidUserPreference.APP_CRASHED;
        SharedPreferences sharedPreferences = getSharedPreferences(AndroidUserPreference.SHARED_PREFS_NAME,
                MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(key, value);
        editor.commit();
        EventLogger.PREFERENCES.debug("Added Boolean Pref Value for " + key + " : " + value);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The menu key is consumed on both key-down and key-up, so the platform never acts on it.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            return true;//consume
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            return true;//Eat event
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void sendInstalledAppData() {
        // The interval parameter is parsed with Integer.valueOf, so a value that is not numeric
        // throws NumberFormatException.
        KiwiPromotion.sendInstalledApps(this, ServerConfig.SERVER_BASE_URL, User.getUserId(),
                GameParameter.sendInstalledAppsFlag, Integer.valueOf(GameParameter.sendInstalledAppsInterval));
    }

    @Override
    public void logHandledExceptions(Exception e) {
        Crittercism.logHandledException(e);
    }

    @Override
    public void visitNeighbour(SocialNeighbor neighbor) {
        game.visitNeighbour(neighbor);
    }

    @Override
    public INativeSocialHandler getSocialHandler(ISocialNetwork socialNetwork) {
        // Each network supplies its own native handler bound to this activity.
        return socialNetwork.getNativeSocialHandler(this);
    }

    @Override
    public void returnHome() {
        game.returnHome();
    }

    @Override
    public void onDbSecurityError() {
        // Handled the same way as a corruption, with a DbException that marks the cause as a
        // security failure.
        DbManager.get(GenericDbHelper.DbType.GAME_DB).getHelper(this, AndroidGame.class)
        .onCorruption(this, new FileDbHelper.DbException("Security Breached"));
    }

    @Override
    public void getTempHelper(GenericDbHelper.DbType type, Class askingClass) {
        // A helper acquired under askingClass must be released later with releaseTempHelper and
        // the same class.
        DbManager.get(type).getHelper(this, askingClass);
    }

    @Override
    public void releaseTempHelper(GenericDbHelper.DbType type, Class releasingClass) {
        DbManager.get(type).releaseHelper(releasingClass);
    }

    @Override
    public void fireStaticDiffLoaderTask() {
        Intent diffIntent = new Intent(getApplicationContext(), StaticDataUpdater.class);
        // The updater service is told to apply only the static-data diff.
        diffIntent.putExtra(StaticDataUpdater.DIFF_OP_KEY, DatabaseLoader.DiffOperation.STATIC_ONLY.name());
        startService(diffIntent);
    }

    @Override
    public Config.GameMode getGameMode() {
        return Config.GameMode.ANDROID;
    }
    
    //CENTRALXPROMO INTEGRATION- "Must have" methods needed for centralized xpromo
    @Override
    public void downloadXpromoImage(String gameStoragePath,int downloadId,String url,String relativePath,String subFolder,String finalFileName){
        System.out.println("CentralXpromo: Downloading-- file-"+finalFileName+" relativePath-"+relativePath+" url-"+url);
        // The download URL is url plus relativePath, and the temporary file is relativePath with
        // slashes removed, placed under gameStoragePath. It runs at priority 0 with no backup URL,
        // unlike downloadAssets.
        DownloadTask task = new DownloadTask(this,downloadId,  url + relativePath,  gameStoragePath + new String(relativePath).replaceAll("/", ""),gameStoragePath + subFolder + "/", finalFileName, subFolder,relativePath,0,ATStorageManager.class,DownloadTask.DownloadTaskType.DOWNLOAD_REQUEST);
        startService(task);
    }
    
    public void copyGameDbToServiceDb(){
        String serviceDbPath = getActualDatabasePath(ServiceDbHelper.NEW_GAME_DATABASE_NAME);
        String newGameDbPath = getActualDatabasePath(GameDbHelper.NEW_GAME_DATABASE_NAME);
        // Copies the game database file to the service database path inside the same database
        // directory.
        com.draviria.animaltown.util.Utility.copyDataBaseAbsoluteToAbsolute(newGameDbPath, serviceDbPath);
        EventLogger.INIT_DATABASE.info("SUCCESS :- GAME_DB copied to SERVICE_DB");
    }
    
    @Override
    public void setPreferences(String key, String value){
        EventLogger.DATABASE.info("Storing :- "+ key +"-"+value);
        preferences.put(key,value);
    }
    
    @Override
    public String getPreferences(String key, String defaultValue){
        EventLogger.DATABASE.info("Getting :- "+key);
        return preferences.getString(key, defaultValue);
    }
    
    @Override
    public void putSharedPreferences(String key,String value){
        System.out.println("CentralXpromo - adding key-"+key+", and value-"+value);
        try{
        // Writes to the default shared preferences, which is a separate store from the preferences
        // object used by setPreferences. The value is committed synchronously and read back for
        // the log.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor e = prefs.edit();
        e.putString(key, value);
        e.commit();
        System.out.println("CentralXpromo - value fetched is "+prefs.getString(key, ""));
        }catch(Exception e){
            e.printStackTrace();
            System.err.println("CentralXpromo - Exception caught in putting data in sharedPreferences");
        }
    }
    
    @Override
    public void getHelper(String dbType, Class askingClass){
        // The type name is upper-cased before the enum lookup, so "game_db" selects GAME_DB; an
        // unknown name makes valueOf throw IllegalArgumentException.
        DbManager.get(GenericDbHelper.DbType.valueOf(Utility.toUpperCase(dbType))).getHelper(this, askingClass);
    }
    
    @Override
    public void releaseHelper(String dbType, Class askingClass){
        DbManager.get(GenericDbHelper.DbType.valueOf(Utility.toUpperCase(dbType))).releaseHelper(askingClass);
    }
    
    @Override
    public boolean copyDatabases(){
        try{
            // Because of the &&, the static database is not copied when the game database copy
            // returns false. The schema check below runs in either case.
            boolean success = DbManager.get(GenericDbHelper.DbType.GAME_DB).copyDataBase(this) && DbManager.get(GenericDbHelper.DbType.STATIC_DB).copyDataBase(this) ? true : false;
            DbManager.checkAndUpgradeSchema(this);
            return success;
        }catch(IOException e){
            DbEventLogger.get().add(DbManager.get(GenericDbHelper.DbType.GAME_DB).type,e);
            // The IOException is logged against the game database type and then rethrown
            // unchecked.
            throw new RuntimeException(e);
        }
    }
    
    //LOCALIZATION SPECIFIC CHANGES
    @Override
    public void setLocaleCode() {
        // If no locale was saved, the device language is used when it matches a supported language
        // ignoring case, and is then saved with the switch set to "false". An unsupported device
        // language such as one missing from SupportedLanguages falls back to English. A saved
        // locale is used as it is, and a pending switch of "true" is processed once and then reset
        // to "false".
        IntlTranslation.activateLanguages();
        localeLanguage = getResources().getConfiguration().locale.getLanguage();
        String userLocaleChoiceSelected = getUserLocaleCode();
        getLangSwitch();
        if ((userLocaleChoiceSelected == null) || (userLocaleChoiceSelected.trim().equalsIgnoreCase(""))) {
            //no preferences set,so go with default
            IntlUtils.LOCALE = localeLanguage;
            Locale currentLocale;
            IntlTranslation.SupportedLanguages[] intlLanguages = IntlTranslation.SupportedLanguages.values();
            for (int i = 0; i < intlLanguages.length; i++) {
                if (IntlUtils.LOCALE.compareToIgnoreCase(intlLanguages[i].getLocaleCode()) == 0) {
                    setLanguagePreferences(IntlUtils.LOCALE, "false");
                    currentLocale = new Locale(IntlUtils.LOCALE);
                    Locale.setDefault(currentLocale);
                    // Returns early because the default Locale has already been set for the
                    // matched language.
                    return;
                }
            }
            IntlUtils.LOCALE = IntlFontGenerator.IntlLanguages.ENGLISH.getLocaleCode();
            setLanguagePreferences(IntlUtils.LOCALE, "false");
        } else {
            //user given preferences
            IntlUtils.LOCALE = userLocaleChoiceSelected;
            if ("true".equalsIgnoreCase(getLangSwitch())) {
                KiwiGame.processLanguageSwitch();
                setLanguagePreferences(IntlUtils.LOCALE, "false");
            }
        }
        Locale currentLocale = new Locale(IntlUtils.LOCALE);
        Locale.setDefault(currentLocale);
    }

    @Override
    public void setLanguagePreferences(String localeCode, String LangSwitch) {
        // Nothing is stored while preferences are null.
        if (preferences != null) {
            preferences.put(Config.LOCALE_CODE, localeCode);
            preferences.put(Config.LANG_SWITCH, LangSwitch);
        }
    }

    @Override
    public void setVideoAdProviderPrioriy(String provideName, int priority) {
        if (preferences != null) {
            // The priority is stored as a decimal string under the provider's name.
            preferences.put(provideName, "" + priority);
        }
    }

    @Override
    public String getUserLocaleCode() {
        return preferences != null ? preferences.getString(Config.LOCALE_CODE) : null;
    }

    @Override
    public String getLangSwitch() {
        return preferences != null ? preferences.getString(Config.LANG_SWITCH) : "false";
    }

    @Override
    public int getVideoAdProviderPrioriy(String prorviderName) {
        // Parses the stored string, so "3" gives 3, and returns -1 when preferences are null or
        // the value is missing or empty.
        return (preferences != null && (preferences.getString(prorviderName) != null) && !("".equals(preferences.getString(prorviderName)))) ? Integer
        .parseInt(preferences.getString(prorviderName)) : -1;
    }

    @Override
    public boolean isHDSupportedDevice() {
        return false;
    }
    
    @Override
    public boolean isSuperHDDevice() {
        long maxHeapSize = Runtime.getRuntime().maxMemory();
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // All four checks must hold: at least 250 dpi, a viewport of at least 1280 by 800, and a
        // maximum heap of at least 134217728 bytes (128 MiB).
        return (dm.densityDpi >= 250 && Config.VIEWPORT_WIDTH >= 1280 && Config.VIEWPORT_HEIGHT >= 800 && maxHeapSize >= 134217728L);
    }
    
    @Override
    public boolean isXHDPIDevice() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        return (dm.densityDpi >= 250);
    }

    @Override
    public void logMemoryStats() {
        AndroidUtils.logMemoryStats();
    }
    
    @Override
    public void gplusone() {
        if (Config.GOOGLE_PLUS_ENABLED) {
            // When the Google+ app check fails, the error dialog is posted on the libGDX handler;
            // otherwise the +1 action goes straight to the social handler.
            int errorCode = GooglePlusUtil.checkGooglePlusApp(this);
            if (errorCode != ConnectionResult.SUCCESS) {
                handler.post(new Runnable() {
                    public void run() {
                        GooglePlusUtil.getErrorDialog(errorCode, AndroidGame.this, 0).show();
                    }
                });
            } else {
                googleSocialHandler.plusOne();
            }
        }
    }

    @Override
    public void onLowMemory() {
        AndroidUtils.logMemoryStats();
        super.onLowMemory();
    }
    
    @Override
    public void showVideoAd(String provider){
        // Only the Flurry provider is handled; nothing is shown if fetchVideoAd has never created
        // the client.
        if(provider.equals(AdFlurryClient.providerName)){
            if(adFlurry != null){
                adFlurry.showVidoeAd();
            }
        }
    }
    
    @Override
    public void fetchVideoAd(Object obj, String provider){
        // The caller must pass a Context. The Flurry client is built from it on the first fetch
        // and reused for later fetches.
        Context ctx = (Context)obj;
        if(provider.equals(AdFlurryClient.providerName)){
            if(adFlurry == null){
                adFlurry = new AdFlurryAndroid(ctx);
            }
            adFlurry.fetchVideoAd();
        }
    }
    
    @Override
    public float zoomFactor(){
        int dm = getResources().getDisplayMetrics().densityDpi;
        // Scales against 240 dpi: 320 dpi gives about 1.33 and 480 dpi gives 2.0, while 240 dpi or
        // less gives 1.0.
        return dm > 240 ? dm / 240.0F : 1.0F;
    }

    @Override
    public String getRealEnv() {
        return buildEnvHelper.getBuildEnvType();
    }

    @Override
    public UserPreference getPreference() {
        return preferences;
    }
    
    @Override
    public void exit() {
    	// The DAO object cache is cleared before libGDX exits.
    	AssetHelper.clearDaoObjectCache();
        super.exit();
    }
}
