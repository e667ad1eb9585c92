/*
 * Runs a libGDX game as a frame-driven state machine held in static flags. render() first steps
 * through a loading sequence one stage per frame: database diff, file copy, blocking asset load,
 * sound and settings, stage construction, then the sprite cache. Once isLoaded() sees every flag
 * set, render() draws the sprite cache, the game stage and the UI stage. pause(), resume() and
 * dispose() clear or rebuild the same flags, and location switches and neighbour visits reuse the
 * loading path by clearing flags and setting a loading-screen state. Input goes to the UI stage
 * before the game stage, queued runnables run one per frame, and startup may block play behind an
 * update popup.
 */
package com.draviria.animaltown;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.FPSLogger;
import com.badlogic.gdx.graphics.GL10;
import com.badlogic.gdx.graphics.g2d.SpriteCache;
import com.badlogic.gdx.scenes.scene2d.ui.tablelayout.Table;
import com.draviria.Log.Log;
import com.draviria.adnetwork.IAnalyticsTracker;
import com.draviria.animaltown.assets.GameAssetManager;
import com.draviria.animaltown.assets.SoundAsset;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.backend.NetworkMonitorImpl;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.backend.ServerConfig;
import com.draviria.animaltown.db.ContentBundle;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.db.support.DatabaseLoader;
import com.draviria.animaltown.db.support.GenericDbHelper;
import com.draviria.animaltown.db.support.IVerifiable;
import com.draviria.animaltown.db.support.VerifiableDaoEnabled;
import com.draviria.animaltown.location.GameLocation;
import com.draviria.animaltown.notifications.AnimalTownNotificationManager;
import com.draviria.animaltown.sound.SoundManager;
import com.draviria.animaltown.tapjoy.ITapjoyTasks;
import com.draviria.animaltown.ui.ActiveModeHud;
import com.draviria.animaltown.ui.CustomSkin;
import com.draviria.animaltown.ui.common.IClickListener;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.DBSecurityBreachPopup;
import com.draviria.animaltown.ui.popups.GameUpdateForcedPopup;
import com.draviria.animaltown.ui.popups.GameUpdateOptionalPopup;
import com.draviria.animaltown.ui.popups.PopUpCallOuts;
import com.draviria.animaltown.ui.popups.QAConsole;
import com.draviria.animaltown.user.IDeviceApplication;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserExpansion;
import com.draviria.animaltown.user.UserGameSettings;
import com.draviria.animaltown.util.IntentSender;
import com.draviria.animaltown.util.Utility;
import com.draviria.backend.ConnectionErrorType;
import com.draviria.backend.NetworkMonitor;
import com.draviria.backend.ServerAction;
import com.draviria.backend.ServerSyncManager;
import com.draviria.billing.BaseAppBillingManager;
import com.draviria.crashreport.DiffDataSender;
import com.draviria.db.PlanPurchaseTransaction;
import com.draviria.events.EventManager;
import com.draviria.intl.IntlUtils;
import com.draviria.notifications.GameNotificationManager;
import com.draviria.social.data.SocialNeighbor;
import com.draviria.util.Constants;
import com.draviria.util.ServerResponseData;
import com.draviria.util.UserPreference;
import com.draviria.util.Utilities;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Random;
import java.util.Timer;

/**
 * Acts as the libGDX application listener and as its own input processor, which create() installs,
 * and also receives the exit popup's button clicks. Nearly all state is static, so a re-run of
 * create() sees whatever the previous run left until resetAllFlags clears it.
 */
public class KiwiGame extends Game implements InputProcessor,IClickListener {
    /**
     * Only stores the platform bridge. The sync manager, network monitor, preferences and
     * notification wrapper used during loading are set later through initialize and
     * setPreferencesNotificationManager.
     */
    public KiwiGame(IDeviceApplication _deviceApp) {
        deviceApp = _deviceApp;
    }

    /**
     * Filled by setRunnable. render removes and runs at most one task from the front per frame, so
     * a burst of N tasks takes N frames.
     */
    public static List<Runnable> runnableQ;

    /**
     * Milliseconds after resumeProcessing after which render clears wasPaused even if the asset
     * manager has not reported finished loading. It is compared against timeLoadReqAssets.
     */
    private static final int MAX_TIME_LOADING_REQ_ASSETS = 10 * 1000;

    /* Number of sprites that can held by sprite cache. Should be set to a number which is minimum of the number of sprites
    that would need to drawn at a time */
    public static final int SPRITE_CACHE_BUFFER_SIZE = 1000;
    /**
     * Set by create() only when the run is neither a location switch nor a neighbour visit. resume
     * uses it to keep the original load start, and logAppStartEvents uses it to decide whether a
     * load-complete event is logged.
     */
    public static boolean isCreatedFirstTime = false;
    private static final Random rand = new Random();
    /**
     * Set to 100 here once the blocking asset load finishes, and back to 0 on pause, reset and
     * visits. It is averaged into getProgress and must be 100 before the sprite cache is built.
     */
    public static int percentLoaded;
    /**
     * Volatile, so a write on one thread is seen by the render thread. initdb sets it for a
     * location switch with local user data, and visits and resetAllFlags clear it.
     */
    public static volatile boolean dataLoaded = false;
    /**
     * Written by FileCopyThread off the render thread and read by render to gate stage
     * construction.
     */
    public static boolean filesCopied = false;
    /**
     * True only once both stages report their after-initialize work complete at the end of a
     * StageInitializationThread pass.
     */
    private static boolean stagesInitialized = false;
    private static boolean assetsLoaded = false;
    public static ConnectionErrorType connectionErrorType = ConnectionErrorType.NO_ERROR;
    
    /**
     * Set by pause and by switchLocation(GameLocation). While it is true, render only clears the
     * screen through checkPause.
     */
    public static boolean isPaused = false;
    /**
     * Marks that the current loading run follows a pause, which routes render through the delayed
     * resume path. It is cleared a few loaded frames later.
     */
    private static boolean wasPaused = false;
    /**
     * Counts render calls after a resume once stages exist. The first two such frames only
     * increment and return, and the third runs resumeProcessing.
     */
    private static int afterResumeRenderIndex = 0;
    /**
     * Wall-clock milliseconds at the start of the current render call. doPeriodicMaintanence
     * measures its interval from this rather than reading the clock again.
     */
    public static long renderStartTimeInMillis = System.currentTimeMillis();
    
    public static IDeviceApplication deviceApp = null;
    public static NetworkMonitor networkMonitor = null;
    public static AnimalTownNotificationManager atNotificationManager = null;
    public static ServerSyncManager serverSyncManager = null;
    public static ITapjoyTasks tapjoyInstance = null;
    public static IntentSender intentSender = null;
    public static long sessionStartTime = 0;
    /**
     * Compared in seconds against GameParameter.sessionResumeThreshold in resumeProcessing and
     * logAppStartEvents. Zero, after dispose or after app start is logged, makes logAppStartEvents
     * treat the start as a new session.
     */
    public static long sessionPauseTime = 0;
    /**
     * Reset to zero whenever the gap since sessionPauseTime exceeds the resume threshold.
     */
    public static long sessionLengthCumulative = 0;
    public static LoadingScreen loadingScreen = null;
    public static BaseAppBillingManager appBillingManager;
    public static IAnalyticsTracker analyticsTracker;

    public static boolean isGameInitialized = false;
    /**
     * Makes render return right after drawing the loading screen on the first frame after create
     * or a visit change, so initializeGame starts on the next frame.
     */
    private static boolean firstRender = true;
    /**
     * Set the first time isLoaded sees every loading flag. The rest of isLoaded's result depends
     * on it, and visits clear it so the empty-stage check in isLoaded runs again.
     */
    private static boolean assetsRendered = false;
    /**
     * Millisecond time stamped at the end of resumeProcessing. Zero makes the elapsed-time test in
     * render pass at once.
     */
    private static long timeLoadReqAssets = 0 ;
    public static boolean cacheLoaded = false;
    private static boolean soundInitialized = false;
    /**
     * App version read by checkAndShowUpdatePopUp. While it is null, render re-runs the update
     * check, so pause and dispose clear it to repeat the check next session.
     */
    private static String versionName = null;

    /**
     * True while an update popup is shown. It holds back stage construction in render and sends
     * touches only to the UI stage.
     */
    public static boolean isUpdateAvailable = false;
    /**
     * When false, logAppLoadCompleteEvent tags the load metric as a network error. resetAllFlags
     * sets it back to true.
     */
    public static boolean isNetworkErrorFreeLoad = true;
    
    public static boolean isNeighborVillage = false;
    public static boolean isVisitingNeighbor = false;
    public static boolean isReturningHomeFromVisit = false;
    public static SocialNeighbor visitingNeighbor = null;
    /**
     * When set, the next pause that is not a location switch exits the app through deviceApp.
     * pause clears it afterwards either way.
     */
    public static boolean copyGameDbWithServiceDbOnNextSession = false;
    public static boolean isFocused = true;
    /**
     * Completion flags for each stage's after-initialize work. The game stage only starts its work
     * after the UI stage reports done.
     */
    private static boolean isUiStageInitialized = false;
    private static boolean isGameStageInitialized = false;
    /**
     * Counts StageInitializationThread passes. Each pass passes it to the stages' afterInitialize,
     * and getProgress counts each pass as 20 points of its share.
     */
    private static int initializationIndex = 0;
    /**
     * Start of the current maintenance interval. The first value is the render time at class load.
     */
    private static long lastMaintanenceTime = renderStartTimeInMillis;

    FPSLogger fpsLog;
    private StageInitializationThread stageInitThread;

    private boolean userIdThreadInitialized;

    /**
     * Reset on pause, so a session-start event can fire again after each pause.
     */
    private boolean sessionStartFired = false;
    /**
     * Never reset on this instance, so the load-complete event fires at most once per instance.
     */
    private boolean appLoadCompleteFired = false;

    /**
     * Steps through 0, 1, 2 and then 3 over the first three loaded frames. renderStages runs the
     * first-render hooks at 0 and the second-render hooks at 1, render clears wasPaused once it
     * passes 2, and pause sets it back to 0.
     */
    private int stageRenderIndex = 0;

    public static FluidStage gameStage;
    public static FixedStage uiStage;

    /**
     * Ids of cached sprite batches, drawn every loaded frame in list order behind the game stage.
     * Visits clear both the ids and the cache, and disposeOnFinish disposes the cache.
     */
    public static List<Integer> spriteCacheIds;
    public static SpriteCache spriteCache;

    /**
     * Created in initialize and handed out by getTimerObject. It is null until initialize runs.
     */
    private static Timer gameGenericTimer;

    /**
     * This is to track history of game state to help in debugging issues
     * that arise from abrupt pause/dispose
     */
    public static Queue<String> gameStateHistory;

    /**
     * Held state of the left Control key. keyDown uses it to gate shortcuts, and keyUp clears it.
     */
    boolean controlKeyIsPressed = false;
    /**
     * Set by switchLocation(GameLocation). The next render's checkPause performs the switch and
     * then clears it, and pause, dispose and create read it to skip work that belongs only to a
     * real exit.
     */
    public boolean isLocationSwitch = false;

    public static long pauseTime = 0;
    public static long loadTime;

    /**
     * Target of the pending location switch. It is written to Config.CURRENT_LOCATION after the
     * game is recreated.
     */
    private GameLocation newLocation = GameLocation.DEFAULT;
    /**
     * Set after the first location switch and never cleared on this instance. It suppresses
     * app-start events and the update check, and it selects the LOCATION_SWITCH diff in initdb.
     */
    public boolean wasLocationSwitched = false;

    /**
     * Skin built lazily by getSkin. processLanguageSwitch clears it, and it is disposed only when
     * the game really finishes, not on location switches.
     */
    private static CustomSkin skin = null;

    /**
     * Non-null while a copy runs, so initFileCopy starts at most one copy thread at a time. The
     * thread clears it when it finishes.
     */
    private FileCopyThread fileCopyThread = null;

    /**
     * Averages four shares: asset percent, database percent (100 once dataLoaded, otherwise the
     * loader's own), file copy (0 or 100) and stage passes at 20 points each. For example, assets
     * at 100, database at 50, files not copied and two passes give (100 + 50 + 0 + 40) / 4 = 47.
     * Once data, files and stages are all done it reports 100 whatever the shares are.
     */
    public static int getProgress() {
        int progress = 100;
        int dbProgress = 0;
        if (dataLoaded) {
            dbProgress = 100;
        } else {
            dbProgress = DatabaseLoader.getProgress();
        }
        if(!(dataLoaded && filesCopied && stagesInitialized)) {
            int filesCopiedProgress = filesCopied? 100: 0;
            progress = (percentLoaded + dbProgress + filesCopiedProgress + (int) (initializationIndex * 100 / 5f)) / 4;
        }
        return progress;
    }

    /**
     * Names longer than 10 characters are cut to their first 9 plus two dots, so a 12-character
     * name becomes 11 characters. A name of exactly 10 is kept, and a missing neighbour or name
     * gives the literal fallback.
     */
    public static String getVisitingNeighborUserName() {
        String name;
        if(visitingNeighbor != null) {
            name = visitingNeighbor.networkUserName;
            if(name == null) {
                name = "neighbor";
            } else if(name.length() > 10) {
                name = name.substring(0,9);
                name += "..";
            }
        } else {
            name = "neighbor";
        }
        return name;
    }
    
    /**
     * Stores the platform services in static fields and wires the sync manager into ServerApi. The
     * network monitor is created before initNetworkConfig because that call receives it.
     * Production servers also read their asset URL from game parameters.
     */
    public void initialize(final BaseAppBillingManager _appBillingManager,
    		ServerSyncManager _serverSyncManager,
    		final ITapjoyTasks _tapjoyInstance, IntentSender _intentSender, IAnalyticsTracker _analyticsTracker) {

    	// Makes a fresh Timer on every call, and getTimerObject returns whichever one was created
    	// last.
    	gameGenericTimer = new Timer();
    	
		appBillingManager = _appBillingManager;

        tapjoyInstance = _tapjoyInstance;
        networkMonitor = new NetworkMonitorImpl();
        serverSyncManager = _serverSyncManager;
        intentSender = _intentSender;
        analyticsTracker = _analyticsTracker;
        ServerApi.setSyncManager(serverSyncManager);
        
        initNetworkConfig();
        initDownloadManagerConfig();
        
        if(ServerConfig.usedServer == ServerConfig.IntegratedServer.PROD  || ServerConfig.usedServer == ServerConfig.IntegratedServer.PROD_NO_BI) {
        	ServerConfig.readAssetURLFromGameparamsForProd();
        }
    }

    /**
     * Stores the preferences used throughout for session and social timestamps, and wraps the
     * platform notification manager. restartNotificationManager replaces the wrapper the same way.
     */
    public void setPreferencesNotificationManager(UserPreference _userPreference, GameNotificationManager _notificationManager, int notificationIcon) {
        User.setUserPreferences(_userPreference);
        
        //atNotificationManager holds reference to the notification manager
        atNotificationManager =
                new AnimalTownNotificationManager(_notificationManager, notificationIcon);
    }

    private void initNetworkConfig() {
        // Hands the monitor, along with the batching switch and URL from ServerConfig, to the
        // shared network layer.
        Utilities.initNetworkConfig(networkMonitor, 250 , 2, ServerConfig.BATCHING_ENABLED, ServerConfig.BATCH_REQUESTS_URL);
    }

    private void initDownloadManagerConfig() {
        Utilities.initDownloadManagerConfig(250 , 2);
    }

    /**
     * Builds a fresh loading state: it clears resources left from an earlier run, resets every
     * flag, builds the UI stage and shows the loading screen. It runs at app start and again
     * inside location switches and refresh.
     */
    @Override
    public void create() {
        Gdx.app.setLogLevel(Config.LOG_LEVEL_2);
        EventLogger.LIFECYCLE.debug("Create at time " + System.currentTimeMillis());

        // Clears leftovers from an earlier run before Config and the flags are reset.
        DisposeHandler.disposeBeforeCreate();

        Config.initialize();
        updateGameState(Config.StateAction.CREATE);
        // Every loading flag goes back to false, so render restarts the loading sequence from its
        // first step, including after a location switch or refresh.
        KiwiGame.resetAllFlags();

        // Start point for the load-time measurement that logAppStartEvents turns into a duration.
        loadTime = Utility.getCurrentEpochTime();
        GameAssetManager.TextureAsset.initialize();
        // The UI stage must exist before the loading screen, which draws with the UI stage's
        // sprite batch.
        initializeFixedStage();

        loadingScreen = new LoadingScreen(uiStage.getSpriteBatch());

        setScreen(loadingScreen);
        // Makes the next render draw only the loading screen.
        firstRender = true;

        // A location switch or a visit keeps the pending diff tasks and does not count as a first
        // creation.
        if (!isLocationSwitch && !isVisitingNeighbor) {
            isCreatedFirstTime = true;
            DatabaseLoader.getLoader().clearDiffTaskMap();
        }
        // Routes every key and touch event through this class's handlers.
        Gdx.input.setInputProcessor(this);
        Gdx.app.debug("TIMESTAMP (CREATE END) : ", "" + System.currentTimeMillis());
    }

    /**
     * Each call does one step. It runs a queued task, then returns early while paused (performing
     * a pending location switch), then either draws the loaded game or advances the loading
     * sequence. Because the loading steps sit in an else-if chain, the asset load, sound setup,
     * stage construction and cache build each happen on separate frames.
     */
    @Override
    public void render() {
        renderStartTimeInMillis = System.currentTimeMillis();
        
        // Takes at most one queued task per frame from the front, and runs it before the pause
        // check, so tasks still run while paused.
        if(runnableQ != null && runnableQ.size() > 0) {
            Runnable task = runnableQ.remove(0);
            if(task != null) {
                task.run();
            }
        }

        if(checkPause()) {
            return;
        }

        if (isLoaded()) {
            clearScreen();

            // While the loading screen is still showing progress for a load, switch or visit, only
            // the loading screen is drawn. Once progress is complete, or in any other state, the
            // screen is hidden and the stages draw from this frame on.
            if (loadingScreen.currentState != LoadingScreen.ScreenState.INACTIVE) {
                if ((loadingScreen.currentState == LoadingScreen.ScreenState.LOADING
                        || loadingScreen.currentState == LoadingScreen.ScreenState.SWITCHING
                        || loadingScreen.currentState == LoadingScreen.ScreenState.VISITING )
                        && !loadingScreen.isProgressComplete())  {
                    super.render();
                    return;
                } else{
                    loadingScreen.hide();
                }
            }

            renderStages();

            renderUiStage();

            // From the third loaded frame on, a resume counts as finished once assets are loaded
            // or 10 seconds have passed since resumeProcessing. Clearing wasPaused and the
            // counters takes render off the resume path in the loading branch.
            if (stageRenderIndex > 2) {
                if (assetsLoaded || System.currentTimeMillis() - timeLoadReqAssets > MAX_TIME_LOADING_REQ_ASSETS) {
                    wasPaused = false;
                    afterResumeRenderIndex = 0;
                    timeLoadReqAssets = 0;
                }
            }

        } else {
            // Both calls repeat every frame until their flag is set, and each one guards against
            // starting its background work twice.
            if (isGameInitialized && !dataLoaded) {
                initdb();
            }
            if (isGameInitialized && !filesCopied) {
                initFileCopy();
            }

            if (!isLoaded()) {
                super.render();

                // On the frame after create or a visit change, only the loading screen is drawn.
                // initializeGame waits for the next frame and is retried until deviceApp reports
                // success.
                if (firstRender) {
                    firstRender = false;
                    return;
                } else if (!isGameInitialized) {
                    initializeGame();
                }

                // Only a game that already had stages when it was paused goes through this delayed
                // resume.
                if (areStagesInitialized() && wasPaused) {
                    if (afterResumeRenderIndex < 2) {
                        if (Config.DEBUG) {
                            Gdx.app.debug("Resume", "RESUME : first render, do nothing : " + System.currentTimeMillis());
                        }
                        afterResumeRenderIndex++;
                        return;
                    } else if (afterResumeRenderIndex == 2) {
                        if (Config.DEBUG) {
                            Gdx.app.debug(getClass().getSimpleName(), "RESUME : second render, resume processing : " + System.currentTimeMillis());
                        }
                        /* resume processing is done on the second render call after a resume */
                        afterResumeRenderIndex++;
                        resumeProcessing();
                    }

                    /* If game was paused, perform asset loading after resume processing */
                    if (afterResumeRenderIndex >= 2 && !assetsLoaded) {
                        if (Config.DEBUG) {
                            Gdx.app.debug(getClass().getSimpleName(), "RESUME : Asset Manager loading start(resume)....Queue size : " + GameAssetManager.TextureAsset.getAssetManager().getQueuedAssets());
                        }
                        // Both managers finish their queues synchronously on the render thread,
                        // and then update() reports whether the texture manager has finished.
                        GameAssetManager.TextureAsset.getAssetManager().finishLoading();
                        SoundAsset.getAssetManager().finishLoading();
                        assetsLoaded = GameAssetManager.TextureAsset.getAssetManager().update();
                        if (Config.DEBUG) {
                            Gdx.app.debug(getClass().getSimpleName(), "RESUME : Asset Manager loading end(resume)....Queue size : " + GameAssetManager.TextureAsset.getAssetManager().getQueuedAssets());
                        }
                    }
                }

                // While the logo is showing, nothing below runs, so neither the update check nor
                // any loading step starts.
                if (loadingScreen.currentState == LoadingScreen.ScreenState.LOGO) {
                    return;
                }
            }

            // The version check runs once data and files are ready, while the loading screen is up
            // and market checks are on. It repeats every frame until versionName is set.
            if (dataLoaded &&
                    filesCopied &&
                    versionName == null &&
                    loadingScreen.currentState != LoadingScreen.ScreenState.INACTIVE &&
                    ServerConfig.UPDATE_MARKET ){
                checkAndShowUpdatePopUp();
            }
            // Runs one loading step per frame. Blocking textures come first, then settings and
            // sound, then stages once data and files are ready and no update popup is up. After
            // that come the cache build and any pending visit or return-home switch.
            if (!assetsLoaded) {
                GameAssetManager.TextureAsset.initBlockingAssetsLoading();
                assetsLoaded = true;
                percentLoaded = 100;
            } else if(!soundInitialized){
                initializeSettings();
                SoundManager.initialize();
                soundInitialized = true;
            } else if (assetsLoaded && dataLoaded && filesCopied && soundInitialized && !stagesInitialized
                    && !isUpdateAvailable) {
                // Each call runs one initialization pass, so this branch repeats on later frames
                // until stagesInitialized becomes true.
                initializeStages();
            } else {
                // The cache is built only after stages exist and assets are at 100. initCache's
                // result decides whether this repeats next frame.
                if(stagesInitialized && !cacheLoaded && percentLoaded == 100) {
                    cacheLoaded = gameStage.initCache();
                }
                // Once the neighbour's data is in, both stages switch to visit mode. The visit
                // flag then moves to isNeighborVillage, which lets isLoaded report true again.
                if (dataLoaded && isVisitingNeighbor) {
                    uiStage.onVisitingNeighbor();
                    gameStage.onVisitingNeighbor();
                    isVisitingNeighbor = false;
                    isNeighborVillage = true;
                    percentLoaded = 100;
                }
                // Returning home has no data gate here. Clearing the flag lets isLoaded succeed
                // again.
                if (isReturningHomeFromVisit) {
                    uiStage.onReturningHome();
                    gameStage.onReturningHome();
                    isReturningHomeFromVisit = false;
                    isNeighborVillage = false;
                    percentLoaded = 100;
                }
            }
        }
    }

    /**
     * Records the pause and drops asset state so render redoes the loading steps afterwards. It
     * pauses the stages when they exist, and otherwise drops the unfinished init pass so
     * initializeStages starts a new one. Unless the pause is part of a location switch, it also
     * schedules the reminder alarm, sends resources when connected and loaded, and marks social
     * data for refresh.
     */
    @Override
    public void pause() {
        EventLogger.LIFECYCLE.debug("Pause at time " + System.currentTimeMillis());
        updateGameState(Config.StateAction.PAUSE);
        // Taken before assetsLoaded is cleared below, because clearing it makes isLoaded false.
        boolean wasLoaded = isLoaded();
        // Code to pause the game
        assetsLoaded = false;
        percentLoaded = 0;
        stageRenderIndex = 0;

        pauseTime = Utility.getCurrentEpochTime();
        // Clearing versionName makes render repeat the update check after resume.
        versionName = null;
        isUpdateAvailable = false;
        sessionStartFired = false;
        
        if(stagesInitialized) {
            if (gameStage != null) {
                gameStage.pause();
            }
            if(uiStage != null) {
                uiStage.pause();
            }
        } else {
            stageInitThread = null;
        }
        
        SoundManager.pauseAll();
        if(!isLocationSwitch && atNotificationManager != null && dataLoaded)
            atNotificationManager.scheduleGameReminderAlarm(-1, User.getUserPreferences());
        isPaused = true;
        wasPaused = true;
        // Resources are sent only for a real pause while connected and fully loaded.
        if(!isLocationSwitch && networkMonitor != null && !networkMonitor.isConnectionError() && wasLoaded) {
            ServerApi.takeAction(ServerAction.SEND_RESOURCES_TO_SERVER, true);
        }
        if(serverSyncManager != null) {
            // Runs on every pause, including location switches.
            serverSyncManager.forceSync();
        }
        if (User.getUserPreferences() != null) {
            User.getUserPreferences().put("session_end_time", System.currentTimeMillis() + "");
        }

        if (User.getUserPreferences() != null && !isLocationSwitch) {
            User.getUserPreferences().put("refresh_user_social_data", "true");
            User.getUserPreferences().put("socialrefreshtime", (System.currentTimeMillis()/1000) + "");
        }
        super.pause();

        // Exits only on a real pause. The flag is cleared either way, so it affects at most one
        // pause.
        if (!isLocationSwitch && copyGameDbWithServiceDbOnNextSession && deviceApp != null) {
            deviceApp.exit();
        }
        copyGameDbWithServiceDbOnNextSession = false;
    }

    /**
     * Keeps sound in step with window focus, and shouldPlaySound reads the same isFocused flag.
     */
    public void onWindowFocusChanged(boolean hasFocus) {
        EventLogger.LIFECYCLE.debug("Window Focus changed to " + hasFocus +
                " at time " + System.currentTimeMillis());
        isFocused = hasFocus;
        if(hasFocus) {
            SoundManager.resumeAll();
        } else {
            SoundManager.pauseAll();
        }
    }
    
    /**
     * Unpauses and leaves heavier work to resumeProcessing, which render calls a few frames later.
     * For a first creation the load start is shifted by the paused span, so a start of 100, a
     * pause at 105 and a resume at 130 give a start of 125, which keeps 5 seconds of earlier
     * loading. Other sessions restart the measurement at resume.
     */
    @Override
    public void resume() {
        EventLogger.LIFECYCLE.debug("Resume at time " + System.currentTimeMillis());
        updateGameState(Config.StateAction.RESUME);
        // Code to resume the game
        isPaused = false;

        // pauseTime is zero when no pause was recorded or dispose cleared it, and then nothing is
        // adjusted.
        if (pauseTime > 0) {
            if (isCreatedFirstTime) {
                loadTime += Utility.getCurrentEpochTime() - pauseTime;
            } else {
                loadTime = Utility.getCurrentEpochTime();
            }
        }
        pauseTime = 0;
        super.resume();

        // A connection error left from before the pause has its popup hidden, and syncing
        // restarts.
        if (!ConnectionErrorType.NO_ERROR.equals(connectionErrorType)) {
            networkMonitor.hideConnectionErrorPopup();
            serverSyncManager.resume(true);
        }
        if (User.getUserPreferences() != null) {
            User.getUserPreferences().put("socialrefreshtime", ((System.currentTimeMillis()/1000) + ""));
            User.getUserPreferences().put("maxpushnotificationdaily", 0 + "");
        }
        
        ContentBundle.updateLiveBundles();
    }

    /**
     * Cancels pending notifications, resumes the stages only when stages, data and files are all
     * ready, and starts a new analytics session if the pause outlasted the resume threshold. It
     * ends by stamping timeLoadReqAssets, which starts the 10-second wait that render checks.
     */
    private void resumeProcessing() {
        Gdx.app.debug("Resume Processing", "Time " + System.currentTimeMillis());        

        if(atNotificationManager != null)
            atNotificationManager.cancelAllNotifications();
        
        if(stagesInitialized && dataLoaded  && filesCopied) {
            if(gameStage != null)
                gameStage.resume();
            if(uiStage != null)
                uiStage.resume();
        }
        isPaused = false;
        
        long currentTime = System.currentTimeMillis() / 1000;
        // Times here are in seconds. A sessionPauseTime of zero makes the gap the whole epoch
        // time, so the session resets.
        if(currentTime - sessionPauseTime > GameParameter.sessionResumeThreshold) {
            sessionLengthCumulative = 0;
            EventManager.reset();
        }
        
        // An exit confirmation left open across the pause is hidden.
        PopUp exitGamePopup = PopupGroup.findPopUp(WidgetId.GAME_EXIT_POPUP);
        if(exitGamePopup != null) {
            exitGamePopup.stash(false);
        }

        timeLoadReqAssets = System.currentTimeMillis();

        Gdx.app.debug("Resume Processing", "END Time " + System.currentTimeMillis());
    }

    /**
     * Builds the UI stage at the UI viewport size before PopupGroup is initialized.
     */
    private void initializeFixedStage() {
        EventLogger.KIWI_GAME.debug("Initializing the Fixed Stage");

        uiStage = new FixedStage(Config.UI_VIEWPORT_WIDTH, Config.UI_VIEWPORT_HEIGHT, true);


        PopupGroup.initialize();
    }

    /**
     * Runs one stage-initialization pass. run() is called directly rather than start(), so the
     * pass runs synchronously on the render thread. The pass clears stageInitThread at its end, so
     * each render call that reaches this method makes a new pass until both stages report done.
     */
    public void initializeStages() {
        if(stageInitThread == null) {
            getSkin(); //ensure skin is intialized before stages to avoid skin related exceptions
            EventLogger.KIWI_GAME.debug("CREATE : Loading stages start " + System.currentTimeMillis());
            stageInitThread = new StageInitializationThread();
            stageInitThread.run();
            EventLogger.KIWI_GAME.debug("CREATE : Loading stages end " + System.currentTimeMillis());
        }
    }

    /**
     * The UI stage repeats its afterInitialize step, receiving the pass count, until it returns
     * true.
     */
    private void afterInitializeUiStage() {
        if(!isUiStageInitialized) {
            isUiStageInitialized = uiStage.afterInitialize(initializationIndex);
        }
    }

    /**
     * The game stage starts only after the UI stage is done, so the two finish in that order.
     */
    private void afterInitializeGameStage() {
        if(isUiStageInitialized && !isGameStageInitialized) {
            isGameStageInitialized = gameStage.afterInitialize(initializationIndex);
        }
    }

    /**
     * Every Config.PERIODIC_MAINTANANCE_TIME milliseconds of render time, frees unused textures,
     * logs memory and frame rate, and empties the pending-download cache. The timing uses
     * renderStartTimeInMillis, so it only advances while frames render.
     */
    private void doPeriodicMaintanence () {
        long currentTime = renderStartTimeInMillis;
        if(currentTime - lastMaintanenceTime >=  Config.PERIODIC_MAINTANANCE_TIME) {
            lastMaintanenceTime = renderStartTimeInMillis;
            if (Config.DEBUG) {
                Gdx.app.debug(GameAssetManager.TextureAsset.class.getName(), "Disposing unused Assets......");
            }
            GameAssetManager.TextureAsset.disposeUnusedTextures();
            deviceApp.logMemoryStats();

            GameAssetManager.GameFileHandleResolver.pendingDownloadCache.clear();
            Gdx.app.log("FPS", Gdx.graphics.getFramesPerSecond() + "");
        }
    }

    /**
     * Runs the one-time hooks, sound updates and periodic maintenance, then draws the sprite cache
     * behind the game stage, advances the game stage and draws it. The index checks go from 2 down
     * to 0, so each call moves the index one step. The first call runs the first-render hooks, the
     * second the second-render hooks, and the third moves the index to 3.
     */
    public void renderStages() {

        if (stageRenderIndex == 2) {
            stageRenderIndex++;
        }
        
        // second render
        if(stageRenderIndex == 1) {
            if(Config.USE_USER_EXPANSION && Config.DEBUG_USER_EXPANSION) {
                UserExpansion.debugThings();
            }

            deviceApp.afterFirstRender();

            gameStage.secondRender();
            uiStage.secondRender();

            if(ServerConfig.SAVE_DIFF_DATA_LOCAL) {
            	DiffDataSender.saveDiffDataLocal(User.getUserId(), User.diffData);
            }
            
            SoundManager.resumeAll();
            stageRenderIndex++;
        }

        // first render
        if(stageRenderIndex == 0) {
            
            gameStage.firstRender();
            uiStage.firstRender();

            stageRenderIndex++;

            // Measured against loadTime as set by create or resume.
            int gameLoadTime = (int) (Utility.getCurrentEpochTime() - loadTime);

            // App-start events are skipped after a location switch, which logs a location-start
            // event instead.
            if(!wasLocationSwitched) {
                logAppStartEvents();
            }

            if (!wasPaused) {
                // Location-start and metrics events are logged only when the location really
                // changed and the frame is not part of a resume.
                if (Config.CURRENT_LOCATION != Config.PREVIOUS_LOCATION) {
                    EventManager.logLocationStartEvent(User.getUserPreferences(),
                            gameLoadTime, User.getLevel(DbResource.Resource.XP), (int) sessionStartTime,
                            Config.CURRENT_LOCATION.getName(), Config.PREVIOUS_LOCATION.getName());
                    EventManager.logMetricsEvent(-1, new ServerResponseData(), 0, -1, -1, gameLoadTime,-1);
                }
            }
        }

        if(isLoaded()) {
            SoundManager.updateAll();
        }

        doPeriodicMaintanence();

        // Cached sprites are drawn with standard alpha blending, and blending is turned off again
        // before the stage draws.
        spriteCache.begin();
        Gdx.gl.glEnable(GL10.GL_BLEND);
        Gdx.gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
        for (int i = 0; i < spriteCacheIds.size(); ++i) {
            spriteCache.draw(spriteCacheIds.get(i));
        }
        Gdx.gl.glDisable(GL10.GL_BLEND);
        spriteCache.end();
        serverSyncManager.setForcedBatchMode(true);
        gameStage.act(Gdx.graphics.getDeltaTime());
        
		// Server actions during act are forced into batch mode. Once the common library is up,
		// about one frame in ten (only nextInt(10) == 9) turns batch mode off again before
		// drawing.
		if (gameStage.commonLibInitialized && rand.nextInt(10) > 8) {
			serverSyncManager.setForcedBatchMode(false); 
		}
        gameStage.draw();
    }

    /**
     * Gives the UI stage the same batching treatment as the game stage, then draws debug table
     * outlines for both stages and the optional stats on top.
     */
    private void renderUiStage() {
        serverSyncManager.setForcedBatchMode(true);
        uiStage.act(Gdx.graphics.getDeltaTime());
        
        if (gameStage.commonLibInitialized && rand.nextInt(10) > 8) {
            serverSyncManager.setForcedBatchMode(false); 
        }
        uiStage.draw();
        
        if (Config.DEBUG) {
            Table.drawDebug(uiStage);
            Table.drawDebug(gameStage);
        }

        if (Config.SHOW_STATS) {
            uiStage.drawStats();
        }

    }

    /**
     * Clears to the current location's background colour, so each location has its own backdrop.
     */
    private void clearScreen() {
        Gdx.gl.glClearColor(Config.CURRENT_LOCATION.backgroundColor.r, Config.CURRENT_LOCATION.backgroundColor.g, Config.CURRENT_LOCATION.backgroundColor.b, Config.CURRENT_LOCATION.backgroundColor.a);

        Gdx.gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
    }

    /**
     * Retried every frame until deviceApp.initializeGame reports true. Only then are UI assets,
     * sound-pool settings and the database started and isGameInitialized set, which in turn lets
     * render call initdb and start the file copy.
     */
    private void initializeGame() {

        if(deviceApp.initializeGame(wasLocationSwitched)) {

            UiAsset.initialize();

            Config.disableSoundPoolForUnsupportedDevices();
            if (atNotificationManager != null)
                atNotificationManager.cancelAllNotifications();

            deviceApp.initDb();

            isGameInitialized = true;
        }
    }

    private void initializeSettings(){
        UserGameSettings.initialize();
    }

    /**
     * True only when every loading flag is set, no visit or return is in progress, and the
     * one-time empty-stage check has run. That check fires on the first fully loaded call: if the
     * game stage has no placeable actors, the stage flags and pass counter are reset so render
     * rebuilds the stages. The result was computed before that reset, so that call still returns
     * true and later calls return false until the stages are rebuilt.
     */
    public boolean isLoaded() {

        boolean isLoaded = false;

        isLoaded = stagesInitialized && assetsLoaded && dataLoaded && filesCopied && cacheLoaded
                && soundInitialized && !isVisitingNeighbor && !isReturningHomeFromVisit;

       if (isLoaded && !assetsRendered) {
           if (gameStage.placeableActorsList.size() <= 0) {
               //No placeable actors on the game stage, so force reload of assets and stages
               KiwiGame.stagesInitialized = false;
               isUiStageInitialized = false;
               isGameStageInitialized = false;
               initializationIndex = 0;
               stageInitThread = null;
           }
           assetsRendered = true;
       }

        // Equivalent to isLoaded && assetsRendered.
        return !(!isLoaded || !assetsRendered);
    }

    public static boolean areStagesInitialized() {
        return stagesInitialized;
    }

    /**
     * Shortcuts other than Back, Delete and Home need left Control held. Back and Delete first
     * offer the event to open popups and show the exit popup only if none handled it. The method
     * always returns false, so no key counts as consumed.
     */
    @Override
    public boolean keyDown(int keycode) {

        switch (keycode) {
            case Keys.CONTROL_LEFT:
                controlKeyIsPressed = true;
                break;
            case Keys.DEL: //no break here
            case Keys.BACK:
                if(stagesInitialized && !PopupGroup.getInstance().onBackPressed()) {
                    uiStage.showExitPopUp(this);
                }
                break;
            case 244: // F1
                if (controlKeyIsPressed) {
                    switchLocation(GameLocation.SNOW);
                }
                break;
            case 245: // F2
                if (controlKeyIsPressed) {
                    switchLocation(GameLocation.DEFAULT);
                }
                break;
            case 246: // F3
                if (controlKeyIsPressed) {
                    switchLocation(GameLocation.DORADO);
                }
                break;
            case Keys.S:
                if (controlKeyIsPressed) {
                    deviceApp.onPowerButtonPressed();
                }
                break;
            case Keys.F:
                if(controlKeyIsPressed) {
                    QAConsole.setQuests("off");
                }
                break;
            case Keys.R:
                //refresh
                if (controlKeyIsPressed){
                    refresh();
                }
                break;
            // D switches to DORADO while Control is held.
            case Keys.D:
                if (controlKeyIsPressed) {
                    switchLocation(GameLocation.DORADO);
                }
                break;
            case Keys.UP:
                if(controlKeyIsPressed) {
                    gameStage.deltaZoomIn();
                }
                break;
            case Keys.DOWN:
                if(controlKeyIsPressed) {
                    gameStage.deltaZoomOut();
                }
                break;
            case Keys.HOME:
                deviceApp.onHomePressed();
                break;
            default:
                break;
        }

        return false;
    }

    /**
     * While paused, only the background is cleared. A pending location switch is carried out here
     * on the render thread, and its flag is cleared afterwards, after create() has already read
     * it.
     */
    private boolean checkPause() {
        if (isPaused) {
            clearScreen();
            if(isLocationSwitch) {
                    switchLocation();
                    isLocationSwitch = false;                
            }
        }
        return isPaused;
    }

    /**
     * Tears down and recreates the whole game in place. pause, dispose and create run while
     * isLocationSwitch is still true, so they skip exit-only work and keep the skin. The location
     * is swapped only after create, and the loading screen is then put in its switching state so
     * render waits for the new location's progress.
     */
    private void switchLocation() {
        updateGameState(Config.StateAction.SWITCH_LOCATION);
        deviceApp.getCustomLogger().logKeyValuePair("LOCATION_SWITCHING", (isLocationSwitch ? "true" : "false"));

        loadTime = System.currentTimeMillis() / 1000;

        if (Config.ENABLE_LOCAL_STORE_USER_DATA) {
            User.userData.onLocationSwitch();
        }

        pause();
        dispose();
        create();

        Config.PREVIOUS_LOCATION = Config.CURRENT_LOCATION;
        Config.CURRENT_LOCATION = newLocation;

        loadingScreen.currentState = LoadingScreen.ScreenState.SWITCHING;

        GameAssetManager.TextureAsset.onLocationSwitch();

        wasLocationSwitched = true;
    }

    /**
     * Prepares a neighbour visit without recreating the game. It pauses the stages, disposes visit
     * resources, clears the data, render and cache flags, and points the network layer at the
     * neighbour's user and game. render then reloads data, switches the stages to visit mode and
     * rebuilds the cache. On the first visit the remaining-neighbours list is copied from all
     * neighbours, and each visit removes one.
     */
    public void visitNeighbour(SocialNeighbor neighbor) {

        Config.CURRENT_LOCATION = GameLocation.DEFAULT;

        // User data is handed over only when leaving the home village, not when moving between
        // neighbours.
        if( !isNeighborVillage) {
            User.userData.onVisitingNeighbor();
        }

        if(!isNeighborVillage) {
            updateGameState(Config.StateAction.VISITING_NEIGHBOR_FROM_HOME);
            EventLogger.LIFECYCLE.debug("Visiting at time " + System.currentTimeMillis() + " Visiting Neighbor: " + neighbor.networkUserId);
            deviceApp.getCustomLogger().logKeyValuePair("Visiting Neighbor", "" + neighbor.networkUserId);
        } else {
            updateGameState(Config.StateAction.VISITING_NEIGHBOR_FROM_NEIGHBOR_HOME);
            // A visit from a neighbour's village expects visitingNeighbor to still hold that
            // neighbour.
            EventLogger.LIFECYCLE.debug("Visiting at time " + System.currentTimeMillis() + " Visiting Neighbor: " + neighbor.networkUserId + " From Neighbor: " + visitingNeighbor.networkUserId);
            deviceApp.getCustomLogger().logKeyValuePair("Visiting Neighbor", neighbor.networkUserId + " From Neighbor: " + visitingNeighbor.networkUserId);
        }

        if (ActiveModeHud.remainingNeighborsToVisit == null) {
            ActiveModeHud.remainingNeighborsToVisit = new ArrayList<SocialNeighbor>(SocialNeighbor.all);
        }

        ActiveModeHud.remainingNeighborsToVisit.remove(neighbor);

        visitingNeighbor = neighbor;
        isVisitingNeighbor = true;

        if(stagesInitialized) {
            gameStage.pause();
            uiStage.pause();
        }

        DisposeHandler.disposeOnSocialVisiting();

        firstRender = true;
        dataLoaded = false;
        assetsRendered = false;
        percentLoaded = 0;

        loadingScreen.currentState = LoadingScreen.ScreenState.VISITING;

        spriteCacheIds.clear();
        spriteCache.clear();

        cacheLoaded = false;

        Utilities.initializeFriendVisitParams("" + visitingNeighbor.userId,
                ServerConfig.getBatchProcessUrlByGameId(visitingNeighbor.gameId));
    }

    /**
     * Undoes a visit. It drops the visit list and the neighbour, pauses and disposes as a visit
     * does, and sets isReturningHomeFromVisit so render switches the stages back. Unlike
     * visitNeighbour, it leaves dataLoaded as it is.
     */
    public void returnHome() {
        updateGameState(Config.StateAction.RETURNING_HOME_AFTER_VISIT);
        if(visitingNeighbor != null) {
            EventLogger.LIFECYCLE.debug("Returning home after visit at time " + System.currentTimeMillis() + " Returning home from Neighbor: " + visitingNeighbor.networkUserId);
            deviceApp.getCustomLogger().logKeyValuePair("Returning home from Neighbor", "" + visitingNeighbor.networkUserId);
        } else {
            EventLogger.LIFECYCLE.debug("Returning home after visit at time " + System.currentTimeMillis() + " Returning home from Neighbor: Null");
            deviceApp.getCustomLogger().logKeyValuePair("Returning home from Neighbor ", "Null");
        }

        ActiveModeHud.remainingNeighborsToVisit = null;
        visitingNeighbor = null;
        if(stagesInitialized) {
            gameStage.pause();
            uiStage.pause();
        }

        DisposeHandler.disposeOnSocialVisiting();

        firstRender = true;
        assetsRendered = false;
        percentLoaded = 0;

        spriteCacheIds.clear();
        spriteCache.clear();

        cacheLoaded = false;
        isNeighborVillage = false;
        isReturningHomeFromVisit = true;
        loadingScreen.currentState = LoadingScreen.ScreenState.RETURNING;
    }

    /**
     * Only records the target and pauses. The switch itself happens on the next render through
     * checkPause, not inside the caller.
     */
    public void switchLocation(GameLocation newLocation) {
        this.newLocation = newLocation;
        isLocationSwitch = true;
        isPaused = true;
    }

    /**
     * Full rebuild: the stages are cleared, paused and disposed as for a real exit (skin
     * included), and then recreated with the stage counters reset.
     */
    private void refresh(){
        uiStage.clear();
        gameStage.clear();
        pause();
        dispose();
        disposeOnDestroy();
        KiwiGame.stagesInitialized = false;
        isUiStageInitialized = false;
        isGameStageInitialized = false;
        initializationIndex = 0;
        create();
    }

    /**
     * Releasing Menu toggles the settings popup once stages exist. Like keyDown, the method always
     * returns false.
     */
    @Override
    public boolean keyUp(int keycode) {

        switch (keycode) {
            case Keys.CONTROL_LEFT:
                controlKeyIsPressed = false;
                break;
            case Keys.MENU:
                if(stagesInitialized) {
                    if(!PopUpCallOuts.isSettingsActive()) {
                        PopUpCallOuts.showSettings();
                    }else {
                        PopUpCallOuts.stashSettings();
                    }

                }
            default:
                break;
        }

        return false;
    }

    /**
     * Ignored until loaded. The UI stage gets the first chance, and the game stage sees the
     * character only if the UI stage did not consume it.
     */
    @Override
    public boolean keyTyped(char character) {
        if(!isLoaded()) {
            return false;
        }
        return (uiStage.keyTyped(character) || gameStage.keyTyped(character));
    }

    /**
     * During a connection error or update prompt only the UI stage receives touches, even before
     * loading ends, so those popups stay usable while the game stage gets nothing.
     */
    @Override
    public boolean touchDown(int x, int y, int pointer, int button) {
        if(((networkMonitor != null && networkMonitor.isConnectionError()) || isUpdateAvailable) && uiStage != null) {
            return uiStage.touchDown(x, y, pointer, button);
        }
        if(!isLoaded()) {
            return false;
        }
        return (uiStage.touchDown(x, y, pointer, button) || gameStage.touchDown(x, y, pointer, button));
    }

    /**
     * Routes touches the same way as touchDown.
     */
    @Override
    public boolean touchUp(int x, int y, int pointer, int button) {
        if(((networkMonitor != null && networkMonitor.isConnectionError()) || isUpdateAvailable) && uiStage != null) {
            return uiStage.touchUp(x, y, pointer, button);
        }
        if(!isLoaded()) {
            return false;
        }
        return (uiStage.touchUp(x, y, pointer, button) || gameStage.touchUp(x, y, pointer, button));

    }

    /**
     * Has no error-popup route, unlike touchDown and touchUp, so drags are ignored until loading
     * completes.
     */
    @Override
    public boolean touchDragged(int x, int y, int pointer) {
        if(!isLoaded()) {
            return false;
        }
        return (uiStage.touchDragged(x, y, pointer) || gameStage.touchDragged(x, y, pointer));
    }

    @Override
    public boolean touchMoved(int x, int y) {
        return false;
    }

    @Override
    public boolean scrolled(int amount) {
        return false;
    }

    /**
     * Returns every loading and visit flag to its start value, so render restarts the whole
     * loading sequence. It leaves wasLocationSwitched, isCreatedFirstTime, firstRender and the
     * session timestamps alone, and create sets firstRender itself.
     */
    private static void resetAllFlags() {
        assetsLoaded = false;
        cacheLoaded = false;
        soundInitialized = false;
        percentLoaded = 0;
        dataLoaded = false;
        filesCopied = false;
        isPaused = false;
        wasPaused = false;
        stagesInitialized = false;
        isUiStageInitialized = false;
        isGameStageInitialized = false;
        initializationIndex = 0;
        isGameInitialized = false;
        isUpdateAvailable = false;
        assetsRendered = false;
        versionName = null;
        isNeighborVillage = false;
        isVisitingNeighbor = false;
        isReturningHomeFromVisit = false;
        isNetworkErrorFreeLoad = true;
        DatabaseLoader.updateDiffAtStart = false;
    }

    /**
     * Full teardown, including the skin and the reset to the default location.
     */
    public static void disposeOnDestroy() {
        disposeOnFinish(false);
    }
    
    /**
     * Teardown that keeps the skin and the current location values.
     */
    public static void disposeOnLocationSwitch() {
        disposeOnFinish(true);
    }


    @Override
    public void resize(int width, int height) {
    }

    /**
     * Registers the close with the notification wrapper and then tears down resources. On a
     * location switch, pauseTime and sessionPauseTime are kept so the resume and session logic
     * span the switch, and the skin survives.
     */
    @Override
    public void dispose() {
        EventLogger.LIFECYCLE.debug("Dispose at time " + System.currentTimeMillis());
        updateGameState(Config.StateAction.DISPOSE);
        
        if (atNotificationManager != null) {
            atNotificationManager.registerGameClosed(Constants.GAME_CLOSE_MODE.EXIT);
        }
        super.dispose();
        versionName = null;

        if (!isLocationSwitch) {
            pauseTime = 0;
            sessionPauseTime = 0;
        }

        disposeOnFinish(isLocationSwitch);
    }
    
    @Override
    public void unfocus() {
    }

    @Override
    public void focus() {
    }

    /**
     * Exits on a new thread after a 100 ms sleep, so the calling click handler returns first.
     */
    public static void startExitThread() {
        ExitThread exitThread = new ExitThread();
        exitThread.start();
    }

    private static class ExitThread extends Thread {
        @Override
        public void run() {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            deviceApp.exit();
        }
    };

    /**
     * Handles the exit popup's Yes and Close buttons and the HUD switch button. The HUD button
     * always targets the default location through the platform.
     */
    @Override
    public void click(WidgetId widgetId) {
        switch(widgetId) {
            case YES_BUTTON:
                uiStage.hideExitPopUp();
                startExitThread();
                break;
            case CLOSE_BUTTON:
                uiStage.hideExitPopUp();
                break;
            case HUD_SWITCH_LOCATION_BUTTON :
                deviceApp.switchLocation(GameLocation.DEFAULT);
                break;
            default:
                break;
        }
    }

    public BaseAppBillingManager getAppBillingManager() {
        return appBillingManager;
    }
    
    /**
     * Forwards to the platform downloader, which takes downloadId as its first argument.
     */
    public static void downloadGameAssets(String subFolderName,String finalFileName,String urlTail,int priority,int downloadId) {
        deviceApp.downloadAssets(downloadId, subFolderName, finalFileName,urlTail, priority);
    }

    /**
     * One initialization pass, run synchronously from initializeStages. It creates the game stage
     * on the first pass, lets each stage do its next after-initialize step, finishes both asset
     * queues, and sets stagesInitialized only when both stages report done.
     */
    private class StageInitializationThread extends Thread {
        @Override
        public void run() {
            boolean stagesDone = true;

            if(initializationIndex == 0 && !isGameStageInitialized) {
                gameStage = new FluidStage(Config.VIEWPORT_WIDTH, Config.VIEWPORT_HEIGHT, true);
            }

            KiwiGame.this.afterInitializeUiStage();

            KiwiGame.this.afterInitializeGameStage();

            if(Config.LOADING_DEBUG) {
                Gdx.app.debug("LOADING TAG", "start texture asset finish loading " + initializationIndex + ": " + System.currentTimeMillis()) ;
            }
            EventLogger.KIWI_GAME.debug("CREATE : Asset Manager loading start(after initialization of stages)....Queue size : " + GameAssetManager.TextureAsset.getAssetManager().getQueuedAssets());
            // Blocks until every queued texture and sound is loaded, so whatever the stages queued
            // in this pass is ready before the next one.
            GameAssetManager.TextureAsset.getAssetManager().finishLoading();
            SoundAsset.getAssetManager().finishLoading();

            if(Config.LOADING_DEBUG) {
                Gdx.app.debug("LOADING TAG", "end texture asset finish loading " + initializationIndex + ": " + System.currentTimeMillis()) ;
            }
            initializationIndex++;

            stagesDone = isUiStageInitialized && isGameStageInitialized;

            stagesInitialized = stagesDone;
            if(stagesInitialized) {
                // The user data wrapper is cleared once both stages are built.
                User.userDataWrapper = null;
            }
            // Cleared so the next initializeStages call makes a new pass.
            KiwiGame.this.stageInitThread = null;
        }
    }

    /**
     * Copies files to the new package on a background thread when an asset storage is configured.
     * filesCopied ends up true either way, so loading does not wait on the copy's result.
     */
    private class FileCopyThread extends Thread {
        @Override
        public void run () {
            if (Config.ASSET_STORAGE != null) {
                KiwiGame.filesCopied = Config.ASSET_STORAGE.copyFileToNewPackage();
            }
            filesCopied = true;
            fileCopyThread = null;
        }
    }

    /**
     * Shared teardown. The sprite cache is always disposed and nulled. The skin is disposed, and
     * both locations reset to default, only on a real finish, so a location switch keeps them.
     */
    private static void disposeOnFinish (boolean islocationSwitch) {
        if(!islocationSwitch) {
            CustomSkin.disposeOnFinish();
            if(skin != null) {
                skin.dispose();
                skin = null;
            }
        }
        if(spriteCache != null) {
            spriteCache.dispose();
        }
        spriteCache = null;

        DisposeHandler.disposeOnFinish(islocationSwitch);

        if(!islocationSwitch) {
            Config.CURRENT_LOCATION = GameLocation.DEFAULT;
            Config.PREVIOUS_LOCATION = GameLocation.DEFAULT;
        }
    }
    
    /**
     * Logs app-start analytics when server actions are on. A session-start event fires when no
     * pause is recorded or the pause outlasted the resume threshold, and sessionPauseTime is then
     * cleared. On a first creation loadTime is turned from a start time into a duration: a start
     * of 1000 and a current time of 1012 give 12 seconds. That value is reported as is when it is
     * within Config.MAXIMUM_ACCEPTABLE_LOADING_TIME, and as Config.IGNORE_LOADING_TIME_LIMIT
     * otherwise.
     */
    public void logAppStartEvents() {
        if (ServerConfig.SEND_ACTION_TO_SERVER) {
            sessionStartTime = Utility.getCurrentEpochTimeOnServer();
            long currentTime = sessionStartTime;
            if(currentTime - sessionPauseTime > GameParameter.sessionResumeThreshold) {
                sessionLengthCumulative = 0;
            }
            if(sessionPauseTime == 0 || (currentTime - sessionPauseTime > GameParameter.sessionResumeThreshold)) {
                logSessionStartEvents();
            }
            sessionPauseTime = 0;
            EventManager.logAppStartEvent(User.getUserPreferences(), -1, User.getLevel(DbResource.Resource.XP), (int)sessionStartTime);

            EventManager.logBalanceSheetEvent(User.getLevel(DbResource.Resource.XP), User.getResourceCount(DbResource.Resource.GOLD), User.getResourceCount(DbResource.Resource.SILVER),
                                                User.getResourceCount(DbResource.Resource.AXE), User.getResourceCount(DbResource.Resource.CHEER), 
                                                User.getResourceCount(DbResource.Resource.XP), User.getResourceCount(DbResource.Resource.HAPPINESS), "");

            // A launch from a notification is logged once as a click, and then the flag is
            // cleared.
            if(Config.fromNotification == true) {
            	EventManager.logNotificationEvent(Config.notificationType,
            			Config.notificationSubType, Config.notificationTitle,
            			"clicked", Config.notificationId, User.getUserPreferences());
                Config.fromNotification = false;
            }

            if (isCreatedFirstTime) {
                loadTime = Utility.getCurrentEpochTime() - loadTime;
                if(Config.DEBUG) {
                    EventLogger.GAME_START.debug("Game Load Time: " + loadTime + " secs");
                }
                if (loadTime <= Config.MAXIMUM_ACCEPTABLE_LOADING_TIME) {
                    logAppLoadCompleteEvent(User.getUserPreferences(), (int)loadTime, User.getLevel(DbResource.Resource.XP), (int)sessionStartTime, null);
                } else {
                    logAppLoadCompleteEvent(User.getUserPreferences(), Config.IGNORE_LOADING_TIME_LIMIT, User.getLevel(DbResource.Resource.XP),(int) sessionStartTime,null);
                }

            }

            EventManager.reset();
        }
    }
    
    /**
     * Fires at most once per instance. The metrics event is tagged as a network-error load when
     * isNetworkErrorFreeLoad is false.
     */
    private void logAppLoadCompleteEvent(UserPreference userPreferences, int loadTime, int level, int startTime, Map<String, String> extraParams) {
        if (ServerConfig.SEND_ACTION_TO_SERVER && !appLoadCompleteFired) {
          deviceApp.sendInstalledAppData();
          EventManager.logAppLoadCompleteEvent(User.getUserPreferences(), loadTime, level, startTime,extraParams);
          if (isNetworkErrorFreeLoad) {
          	EventManager.logMetricsEvent(-1, new ServerResponseData(), -1, loadTime, -1, -1, -1);
          } else {
          	Map<String,String> extras = new HashMap<String, String>();
          	extras.put(Config.LOAD_TIME_ERROR_TYPE_TAG, "network_error");
        		EventManager.logMetricsEvent(-1, new ServerResponseData(), -1, loadTime, -1, -1, -1, extras);
          }
          appLoadCompleteFired = true;
        }
    }
    
    /**
     * Guarded so repeated calls within one session log only one event, and pause clears the guard.
     */
    private void logSessionStartEvents() {
        if (!sessionStartFired) {
            EventManager.logSessionStartEvent(User.getUserPreferences(), null);
            sessionStartFired = true;
        }
    }
    
    public void restartNotificationManager(GameNotificationManager notificationManager, int notificationIcon) {
        //atNotificationManager holds reference to the notification manager
        atNotificationManager = new AnimalTownNotificationManager(notificationManager, notificationIcon);
    }
    
    /**
     * Builds the skin lazily, refreshing the locale-dependent skin variables first, with up to
     * four attempts. If all four throw, it returns null, and the next call tries again.
     */
    public static CustomSkin getSkin() {
        if (KiwiGame.skin == null) {
            int attempt = 0;
            while(attempt < 4) {
               try {
                   IntlUtils.updateSkinVariables();
                   KiwiGame.skin = new CustomSkin(Gdx.files.internal(Config.SKIN_FILE), Gdx.files.internal(Config.SKIN_IMAGE_FILE));
                   break;
               } catch (Exception e) {
                   e.printStackTrace();
                   attempt++;
               }
            }
        }

        return KiwiGame.skin;
    }

    /**
     * Keeps a rolling log of lifecycle actions. When it holds more than 10 entries the oldest is
     * dropped before the new one is added, so it settles at 11 entries.
     */
    private static void updateGameState(Config.StateAction action) {
        if(gameStateHistory == null) {
            gameStateHistory = new LinkedList<String>();
        }

        if(gameStateHistory.size() > 10) {
            gameStateHistory.remove();
        }

        gameStateHistory.add(System.currentTimeMillis() + ": " + action.toString());
    }

    public static boolean isDataLoaded() {
        return dataLoaded;
    }

    public void onDbUpgrade() {
        loadingScreen.showLoadingDesc();
    }

    /**
     * Creates the queue on first use. Tasks run in insertion order, one per frame, from render.
     */
    public static void setRunnable(Runnable run) {
        if(runnableQ == null) {
            runnableQ = new ArrayList<Runnable>();
        }
        runnableQ.add(run);
    }

    /**
     * Sound plays only while the window has focus and the slots mini-game popup is not found. A
     * NullPointerException during the lookup is treated as no popup.
     */
    public static boolean shouldPlaySound(){
       boolean playSound = false;

        if(isFocused) {
            try {
                PopUp minigameSlotsPopup = PopupGroup.findPopUp(WidgetId.MINI_GAME_SLOTS_POPUP);
                if( minigameSlotsPopup != null ) {
                    return playSound;
                }
            } catch(NullPointerException npe){

            }

			playSound = true;
        }
        return playSound;
    }

    /**
     * Expects a VerifiableDaoEnabled, since it casts to read the hash string. It logs the hash,
     * its md5 and the class, then queues the breach popup.
     */
    public static void onSecurityError(IVerifiable verifiable) {
        String errorString = "Verification failed " + ((VerifiableDaoEnabled) verifiable).getMD5HashString() + "\n -----" + VerifiableDaoEnabled.md5(((VerifiableDaoEnabled) verifiable).getMD5HashString()) + "\n-----" + String.valueOf(verifiable.getClass());
        EventLogger.DATABASE.debug("Got security error with errorString as " + errorString);
        DBSecurityBreachPopup popup = new DBSecurityBreachPopup();
        PopupGroup.addPopUp(popup);
    }

    /**
     * Called every loading frame until dataLoaded is set. While the user id is still the default,
     * it starts a thread once per instance whose call blocks until an id is found, and does
     * nothing else. Once an id exists it resumes syncing and fires the database diff task matching
     * the reason for loading: location switch, neighbour visit or game start.
     */
    private void initdb() {
        if (User.getUserId(false).equalsIgnoreCase(User.DEFAULT_USER_ID_STRING)) {
            if (!userIdThreadInitialized) {
                //<TODO> this can be optimized further in case UID is saved somewhere to one of the shared resources and can be checked 
                // synchronously
                Thread userIdThread = new Thread(new Runnable() {

                    @Override
                    public void run() {
                        //This should block until UID is found 
                        User.getUserId();
                    }
                });
                userIdThread.start();
                userIdThreadInitialized = true;
            }
        } else {
            if(Config.ENABLE_LOCAL_STORE_USER_DATA) {
                // With local user data, a location switch reuses the in-memory data, marks data
                // loaded at once and turns off the market update check for that load.
                if(loadingScreen.isSwitchingLocation()) {
                    ServerConfig.UPDATE_MARKET = false;
                    User.userDataWrapper = User.userData;
                    dataLoaded = true;
                } else {
                    ServerConfig.UPDATE_MARKET = true;
                }
            }
            serverSyncManager.resume(true);
            if(wasLocationSwitched) {
                DatabaseLoader.getLoader().checkAndFireDiffTask(DatabaseLoader.DiffOperation.LOCATION_SWITCH);
            } else if(isVisitingNeighbor){                
                DatabaseLoader.getLoader().checkAndFireDiffTask(DatabaseLoader.DiffOperation.NEIGHBOR_VISIT);
            } else {
                DatabaseLoader.getLoader().checkAndFireDiffTask(DatabaseLoader.DiffOperation.GAME_START);
            }
        }
    }

    /**
     * Returns 1, 2 or 0 from the last two digits of the numeric user id: 1 when the suffix is
     * within the force limit, 2 when within the optional limit, and 0 otherwise. For example, id
     * 12345 with limits 10 and 50 has suffix 45 and gives 2. A missing parameter leaves its limit
     * at -1, which no suffix from 0 to 99 matches, and any parse failure returns 0.
     */
    private int migrateUser()
    {
        int result = 0;
        int forceMigrateLimit = -1;
        int optionalMigrateLimit = -1;

        try
        {
            GameParameter param = AssetHelper.getGameParameter("game_migrate_force_userid_suffix");
            if(param != null)
            {
                forceMigrateLimit = Integer.parseInt(param.value);
            }
            param = AssetHelper.getGameParameter("game_migrate_optional_userid_suffix");
            if(param != null)
            {
                optionalMigrateLimit = Integer.parseInt(param.value);
            }

            String userid = User.getUserId();

            if(userid != null)
            {
                Long userid_suffix = Long.parseLong(userid)%100;
                if(userid_suffix >= 0 && userid_suffix <= forceMigrateLimit)
                {
                    result = 1;
                }
                else if(userid_suffix <= optionalMigrateLimit)
                {
                    result = 2;
                }
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Skipped during switches and visits. It reads store-prefixed version parameters and falls
     * back to unprefixed ones when the prefixed force parameter is absent. The first matching rule
     * then wins: migration force, migration optional, listed mandatory version, below the force
     * minimum, below the optional minimum. Each rule adds its popup only if none with the same id
     * is showing, and sets isUpdateAvailable, which holds back stage construction.
     */
    private void checkAndShowUpdatePopUp(){
        if (wasLocationSwitched || isVisitingNeighbor) {
            return;
        }

        String appStore = Utility.toLowerCase(com.draviria.util.Config.APPSTORE_BUILDTYPE.name());
        appStore = appStore + "_";
        GameParameter forceUpdateMinVersion = null;
        GameParameter optionalUpdateMinVersion = null;
        List<String> allMandatoryForceUpdateVersions = new ArrayList<String>();
        try {
            forceUpdateMinVersion = AssetHelper.getGameParameter(appStore + "game_update_force_min_version");
            optionalUpdateMinVersion = AssetHelper.getGameParameter(appStore + "game_update_optional_min_version");
            // The comma-separated list defaults to a single 0.0.0 entry when the parameter is
            // absent.
            allMandatoryForceUpdateVersions.addAll(Arrays.asList(GameParameter.GameParam.MANDATORY_FORCE_UPDATE_REQUIRED_VERSIONS.getValue(Utility.toLowerCase(com.draviria.util.Config.APPSTORE_BUILDTYPE.name()),"0.0.0").split(",")));
        } catch (Exception e) {
            e.printStackTrace();
        }
        if(forceUpdateMinVersion == null) {
            forceUpdateMinVersion = AssetHelper.getGameParameter("game_update_force_min_version");
            optionalUpdateMinVersion = AssetHelper.getGameParameter("game_update_optional_min_version");
        }

        // Setting versionName stops render from calling this method again.
        versionName = deviceApp.getAppVersionName();
        Gdx.app.debug(this.getClass().getName(), "version of the app is : " + versionName);

        // Any exception from here on, such as a missing parameter reaching .value, leaves
        // isUpdateAvailable as it was.
        try {
            int depricate = migrateUser();

            if(depricate == 1)
            {
                if (PopupGroup.findPopUp(WidgetId.GAME_UPDATE_POPUP_FORCED) == null) {
                    PopupGroup.addPopUp(new GameUpdateForcedPopup(versionName, forceUpdateMinVersion.value));
                }
                isUpdateAvailable = true;
            }
            else if(depricate == 2)
            {
                if (PopupGroup.findPopUp(WidgetId.GAME_UPDATE_POPUP_OPTIONAL) == null) {
                    PopupGroup.addPopUp(new GameUpdateOptionalPopup(versionName, optionalUpdateMinVersion.value));
                }
                isUpdateAvailable = true;
            }
            else if (isMandatoryUpdateRequiredForCurrentVersion(versionName, allMandatoryForceUpdateVersions))
            {
                if (PopupGroup.findPopUp(WidgetId.GAME_UPDATE_POPUP_FORCED) == null) {
                    PopupGroup.addPopUp(new GameUpdateForcedPopup());
                }
                isUpdateAvailable = true;
            }
            else if(!isUpdateNotRequired(versionName, forceUpdateMinVersion.value))
            {
                if (PopupGroup.findPopUp(WidgetId.GAME_UPDATE_POPUP_FORCED) == null) {
                    PopupGroup.addPopUp(new GameUpdateForcedPopup());
                }
                isUpdateAvailable = true;
            }
            else if(!isUpdateNotRequired(versionName, optionalUpdateMinVersion.value))
            {
                if (PopupGroup.findPopUp(WidgetId.GAME_UPDATE_POPUP_OPTIONAL) == null) {
                    PopupGroup.addPopUp(new GameUpdateOptionalPopup());
                }
                isUpdateAvailable = true;
            }
            else
            {
                isUpdateAvailable = false;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A match needs exact equality after trimming each list entry and ignoring case, so 1.2 does
     * not match 1.2.0.
     */
    private boolean isMandatoryUpdateRequiredForCurrentVersion(String currentAppVersion, List<String> allMandatoryForceUpdateVersions) {
        for (String targetVersion : allMandatoryForceUpdateVersions){
            if(targetVersion.trim().equalsIgnoreCase(currentAppVersion)){
                return true;
            }
        }
        return false;
    }

    private boolean isUpdateNotRequired(String versionName, String value) {
        boolean notRequired = true;
        // Numeric parts are compared left to right, and the first differing part decides. "1.4.2"
        // against "1.5.0" needs an update. "2.0" against "1.9.9" does not, and equal versions do
        // not. The loop runs over the longer version's parts, and a missing part counts as 0.
        String[] currentVersion = versionName.split("\\.");
        String[] minVersion = value.split("\\.");
        for (int i = 0; i < Math.max(currentVersion.length, minVersion.length); i++) {
            // A part such as 3b makes parseInt throw, which ends the check in
            // checkAndShowUpdatePopUp's catch.
            int current = i < currentVersion.length ? Integer.parseInt(currentVersion[i]) : 0;
            int min = i < minVersion.length ? Integer.parseInt(minVersion[i]) : 0;
            if (current < min) {
                notRequired = false;
                break;
            } else if (current > min) {
                break;
            }
        }

        return notRequired;
    }

    /**
     * Creates the purchase transaction table if needed and binds its DAO, but only on a first
     * creation.
     */
    public static void handleUnprocessedTransactions() {
        Log.d("IAP_V3 - KiwiGame", "\n handleUnprocessedTransactions called");
        if (KiwiGame.isCreatedFirstTime) {
            GenericDbHelper.createTableIfNotExists(PlanPurchaseTransaction.class);
            PlanPurchaseTransaction.initializeWithDao(AssetHelper.getPlanPurchaseTransacionDao());
        }
    }

    /**
     * can be used to schedule a task
     */
    public static Timer getTimerObject() {
    	return gameGenericTimer;
    }

    /**
     * Dropping the cached skin makes the next getSkin rebuild it with the new language's
     * variables. The old skin is not disposed here.
     */
    public static void processLanguageSwitch() {
        skin = null;
    }

    /**
     * migrateUser returns 0, 1 or 2, so the thread starts whenever none is running. The name makes
     * it identifiable in thread listings.
     */
    private void initFileCopy() {
        if(fileCopyThread == null && migrateUser() >= 0) {
            fileCopyThread = new FileCopyThread();
            fileCopyThread.setName("file copy thread");
            fileCopyThread.start();
        }
    }
}
