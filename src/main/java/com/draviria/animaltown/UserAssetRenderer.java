/*
 * Builds the player's isometric map at load time from the downloaded user assets. initialize sorts
 * each asset into a cell-keyed position map and several priority lists. It then creates tile
 * actors between first-border assets, places assets in priority order, repairs isolated borders,
 * and surrounds the borders with three second-border layers and cloud edge actors. It also lays a
 * static strip of base tiles along the bottom. Base tile coordinates collect in the static
 * baseTileCoords map and go to the game stage once placement ends. State is split between instance
 * fields, static fields and Config values, so initialize needs a fresh instance and
 * disposeOnFinish resets the static part.
 */
package com.draviria.animaltown;

import com.badlogic.gdx.Gdx;
import com.draviria.animaltown.Config.ActivityName;
import com.draviria.animaltown.actors.BorderActor;
import com.draviria.animaltown.actors.CloudAssetActor;
import com.draviria.animaltown.actors.FinalBorderActor;
import com.draviria.animaltown.actors.FishGroup;
import com.draviria.animaltown.actors.LostCargoActor;
import com.draviria.animaltown.actors.NeighborGiftActor;
import com.draviria.animaltown.actors.PlaceableActor;
import com.draviria.animaltown.actors.RelativeActor;
import com.draviria.animaltown.actors.SecondBorderActor;
import com.draviria.animaltown.actors.StaticBorderActor;
import com.draviria.animaltown.actors.TileActor;
import com.draviria.animaltown.actors.TileActor.TileType;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.backend.ServerConfig;
import com.draviria.animaltown.db.Activity;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.AssetState;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.location.GameLocation;
import com.draviria.animaltown.ui.ActiveModeHud;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.animaltown.user.UserExpansion;
import com.draviria.backend.ServerAction;
import com.draviria.crashreport.AndroidCustomLogger;
import com.draviria.crashreport.LogEventType;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * The static helpers only touch static fields and Config, so they work without an instance. The
 * load pipeline in initialize needs the instance's lists and bounds.
 */
public class UserAssetRenderer {
    public static final int NON_EXPANSION_SIZE= 2;
    /**
     * Leftmost land column. The base tile classification treats tiles left of this x as non-land,
     * and the fixed four-corner expansion set in initialize uses it as its low corner.
     */
    public static final int LEFT_EXPANSION_LIMIT = -2;
    public static final int BOTTOM_EXPANSION_SIZE = 8;
    /**
     * Top row of the static strip below the map. addStaticBaseTilesBottom builds columns of 2x2
     * tiles from this y downward, and the strip's cloud edges are laid out relative to it.
     */
    public static int BOTTOM_EXPANSION_LIMIT = -2;
    /**
     * Number of steps the static strip reaches below BOTTOM_EXPANSION_LIMIT.
     * updateBottomDepthBasedOnLocation sets it to 2 for DORADO and 4 elsewhere on every
     * initialize, which makes the strip 3 or 5 tile groups tall with a step of 2.
     */
    public static int BOTTOM_EXPANSION_DEPTH = 4;
    /**
     * Both upper limits are Integer.MAX_VALUE, so the "x <= RIGHT" and "y <= TOP" tests in base
     * tile classification pass for every int coordinate.
     */
    public static final int RIGHT_EXPANSION_LIMIT = Integer.MAX_VALUE;
    public static final int TOP_EXPANSION_LIMIT = Integer.MAX_VALUE;
    /**
     * Base tile coordinates grouped first by tile type, then by the texture index chosen in
     * addToBaseTiles; each entry is an {isoX, isoY} pair. initialize hands the map to the game
     * stage and then empties it.
     */
    public static HashMap<TileType, HashMap<Integer,ArrayList<Integer[]>>> baseTileCoords = new HashMap<TileType, HashMap<Integer, ArrayList<Integer[]>>>();
    /**
     * Border actors placed through placeUserAsset or the deprecated ring. Both inconsistency
     * checks and the second-border pass iterate over this list.
     */
    private List<BorderActor> borderActorList = new ArrayList<BorderActor>();
    /**
     * Relative actors placed during load. Each gets checkForCorner only after all assets are down,
     * so its neighbours already exist when it decides its orientation.
     */
    private List<RelativeActor> relativeActorList = new ArrayList<RelativeActor>();
    /**
     * Bounding box of all occupied cells, grown by updateMinMaxPosition. Because all four values
     * start at 0, the box always contains the origin.
     */
    private int minIsoX = 0;
    private int minIsoY = 0;
    private int maxIsoX = 0;
    private int maxIsoY = 0;
    /**
     * Placed copies keyed by user asset id, filled by placeUserAsset. initialize replaces the map
     * and disposeAfterInitialize nulls it.
     */
    public static Map<Long, UserAsset> userAssetIdMap = new HashMap<Long, UserAsset>();
    /**
     * Maps each occupied cell to the asset covering it. The key is x * 2147483647L + y; for
     * example (3, 5) gives 6442450946, which keeps map-sized coordinate pairs apart.
     */
    private Map<Long, UserAsset> userAssetPositionMap = new HashMap<Long, UserAsset>();
    /**
     * Every actor returned by placeUserAsset. It is revisited after border repair to re-seat
     * multi-tile actors on their stored positions.
     */
    private List<PlaceableActor> tempPlaceableActors = new ArrayList<PlaceableActor>();
    /**
     * Set to true by initialize; nothing in this class sets it back.
     */
    public static boolean initialRender = false;
    /**
     * Set by the list-based checkInconsistentData when it removes an isolated border.
     * addSecondBorderAssets_IncludingCorner reads it and clears it.
     */
    public static boolean foundInConsistency = false;
    /**
     * Non-border assets whose cells were free in the position map. placeFirstPriorityAssets places
     * them before any of the lists below is handled.
     */
    private List<UserAsset> firstPriorityAssets = new ArrayList<UserAsset>();
    /**
     * Assets that overlapped a cell already claimed by an earlier asset. afterAssetPlacement moves
     * each one to the first free tile that fits it.
     */
    public List<UserAsset> sameLocationAssets = new ArrayList<UserAsset>();
    /**
     * Assets whose actor was reported through checkAndToMisPlacedAssets. afterAssetPlacement moves
     * their actors to a free tile.
     */
    public List<UserAsset> misPlacedAssets = new ArrayList<UserAsset>();
    private List<UserAsset> leastPriorityAssets = new ArrayList<UserAsset>();
    /**
     * The most recently created fish group; an expansion in the DEFAULT location moves its start
     * point.
     */
    public static FishGroup fishGroup = null;
    public static List<UserAsset> neighborGiftUserAssetList = new ArrayList<UserAsset>();
    public static List<UserAsset> lostCargoAssetList = new ArrayList<UserAsset>();
    /**
     * Cloud asset copies that placeUserAsset held back because their inside property is empty.
     * placeAssetsInCloud places them after everything else.
     */
    private List<UserAsset> assetinClouds = new ArrayList<UserAsset>();
    private static UserAssetRenderer userAssetRenderer = null;
    /**
     * Columns that already have a static bottom strip, so addStaticBaseTilesBottom builds each
     * column only once per load.
     */
    private static List<Integer> staticBaseTilesXPos = new ArrayList<Integer>();
    public static Random random = new Random();

    /**
     * The x span of the static bottom strip. placeStaticBackGroundAlongBottom finds it and
     * placeStaticBackGroundOnExpansion widens it; disposeOnFinish sets both ends back to 0.
     */
    private static int staticBackgroundStartIsoX = 0;
    private static int staticBackgroundEndIsoX = 0;

    private UserAssetRenderer() {}

    /**
     * Creates the instance lazily. After disposeOnFinish, the next call builds a fresh one with
     * zero bounds and empty lists.
     */
    public static UserAssetRenderer getUserAssetRenderInstance() {
        if (userAssetRenderer == null)
            userAssetRenderer = new UserAssetRenderer();
        return userAssetRenderer;
    }


    /**
     * Runs the load pipeline once per map: classify the assets, build borders and tiles, place
     * assets in priority order, then add second borders, the static strip edges and deferred cloud
     * assets. Bounds and instance lists are not cleared here, so call it on a fresh instance.
     */
    public void initialize() {
        baseTileCoords = new HashMap<TileActor.TileType, HashMap<Integer, ArrayList<Integer[]>>>();
        userAssetIdMap = new HashMap<Long, UserAsset>();
        initialRender = true;
        // The depth must be set before the static strip is built, because addStaticBaseTilesBottom
        // and the strip's cloud rows read it.
        updateBottomDepthBasedOnLocation();

        // With 2x2 border assets, the user's expansions are replaced by a fixed square with
        // corners (-2,-2), (-2,10), (10,10) and (10,-2).
        if (Config.BORDER_ASSET_ISO_SIZE == 2) {

            UserExpansion userExpansionsDebug[] = {
                    new UserExpansion(LEFT_EXPANSION_LIMIT, LEFT_EXPANSION_LIMIT, GameLocation.DEFAULT),
                    new UserExpansion(LEFT_EXPANSION_LIMIT, 10, GameLocation.DEFAULT),
                    new UserExpansion(10, 10, GameLocation.DEFAULT),
                    new UserExpansion(10, LEFT_EXPANSION_LIMIT, GameLocation.DEFAULT),
            };

            User.userDataWrapper.userExpansions = userExpansionsDebug;
        }
        // With UPDATE_MARKET off, the deprecated fixed layout in the else branch is built instead
        // of the user's data.
        if (ServerConfig.UPDATE_MARKET) {

            // Expansion mode is on exactly when the user has at least one expansion. It decides
            // whether first-border assets are generated from the expansions.
            if (User.userDataWrapper.userExpansions == null || User.userDataWrapper.userExpansions.length == 0) {
                Config.USE_USER_EXPANSION = false;

            } else {
                Config.USE_USER_EXPANSION = true;
            }
            if (User.userDataWrapper.userNeighborGifts != null && User.userDataWrapper.userNeighborGifts.length > 0) {
                // Neighbour gifts are appended after the user's assets, so they go through the
                // same classification in populateUserAssetPositionMap.
                UserAsset[] userAssets = new UserAsset[User.userDataWrapper.userAssets.length+User.userDataWrapper.userNeighborGifts.length];
                System.arraycopy(User.userDataWrapper.userAssets, 0, userAssets, 0, User.userDataWrapper.userAssets.length);
                System.arraycopy(User.userDataWrapper.userNeighborGifts, 0, userAssets, User.userDataWrapper.userAssets.length, User.userDataWrapper.userNeighborGifts.length);
                User.userDataWrapper.userAssets = userAssets;
            }

            if (Config.USE_USER_EXPANSION) {
                // First-border assets generated from the expansions are appended after the user's
                // own assets. Every user asset is therefore already in the position map by the
                // time a border asset is recorded.
                List<UserAsset> borderAssetList = UserExpansion.getFirstBorderUserAssets();
                int userAssetsNoBorderLength = User.userDataWrapper.userAssets.length;
                UserAsset[] userAssets = new UserAsset[borderAssetList.size()+userAssetsNoBorderLength];
                for (int i = 0; i < userAssetsNoBorderLength; i++) {
                    userAssets[i] = User.userDataWrapper.userAssets[i];
                }
                for (int i = userAssetsNoBorderLength; i < (borderAssetList.size()+userAssetsNoBorderLength); i++) {
                    userAssets[i] = borderAssetList.get(i - userAssetsNoBorderLength);
                }
                // The user data array now holds the user's assets, then the gifts, then the
                // generated borders; every later step reads this combined array.
                User.userDataWrapper.userAssets = userAssets;
                if (Config.LOADING_DEBUG) {
                    Gdx.app.debug("LOADING TAG", "start populating user asset position map " + (System.currentTimeMillis()));
                }
                // The map is only populated when expansions exist. In expansion mode this always
                // holds, because the flag was set from the same test.
                if (User.userDataWrapper.userExpansions != null && User.userDataWrapper.userExpansions.length != 0) {
                    populateUserAssetPositionMap();
                }
            } else {
                populateUserAssetPositionMap();
            }
            // Both scans read the position map and the min/max bounds filled above, so they must
            // follow population. Border tiles are created before placeFirstPriorityAssets runs.
            placeStaticBackGroundAlongBottom();
            createTileActorsAndPlaceBorderAssets();
            if (Config.LOADING_DEBUG) {
                Gdx.app.debug("LOADING TAG", "start placing first priority assets " + (System.currentTimeMillis()));
            }
            placeFirstPriorityAssets();
            ActiveModeHud activeModeHud = KiwiGame.uiStage.activeModeHud;
            if (activeModeHud != null && activeModeHud.namePlate != null) {
                activeModeHud.namePlate.updateHappinessImage();
            }
        } else {
            // Deprecated layout: a fixed border ring, interior tiles and a hard-coded set of
            // starter assets.
            addFirstBorder();
            createTileActors();
            createFirstAssets();
        }
        if (Config.LOADING_DEBUG) {
            Gdx.app.debug("LOADING TAG", "start after asset placement " + (System.currentTimeMillis()));
        }
        // Repairs borders and adds the second-border layers, then re-homes overlapping, misplaced
        // and least-priority assets.
        afterAssetPlacement();
        // The collected base tile coordinates go to the stage in one batch. Clearing the map
        // afterwards lets later checkAddToBaseTiles calls collect into an empty map.
        KiwiGame.gameStage.addBaseTileCoords(baseTileCoords);
        baseTileCoords.clear();

        if (Config.LOADING_DEBUG) {
            Gdx.app.debug("LOADING TAG", "end of user asset rendering" + (System.currentTimeMillis()));
        }
        // Bottom cloud edges use the final bounds and go only where the border row's tile is
        // missing, so they depend on the tiles made by the earlier steps.
        addFinalBorderActorAlongStaticBottom(minIsoX, maxIsoX);
        // Cloud assets come last because placeUserAsset only queued them.
        placeAssetsInCloud();
    }

    /**
     * DORADO gets a strip two steps deep and every other location four. The value is static and
     * stays until the next call.
     */
    private void updateBottomDepthBasedOnLocation() {
        if(Config.CURRENT_LOCATION == GameLocation.DORADO) {
            BOTTOM_EXPANSION_DEPTH = 2;
        } else {
            BOTTOM_EXPANSION_DEPTH = 4;
        }
    }

    /**
     * Each queued cloud asset gets a 2x2 tile group at its stored position and
     * makePlacefor2x2Tiles is run on it. The asset is then placed and its state transitions are
     * initialised.
     */
    private void placeAssetsInCloud() {
        if (assetinClouds != null && assetinClouds.size() > 0) {
            for (UserAsset userAsset :assetinClouds) {
                TileActor.create2x2TileActorGroup(userAsset.x , userAsset.y , false);
                TileActor.getTileActorAt(userAsset.x, userAsset.y).makePlacefor2x2Tiles();
                PlaceableActor actor1 = userAsset.place();
                actor1.initializeStateTransitions();
            }
        }
    }

    /**
     * Walks the bottom border row from minIsoX to maxIsoX in border-size steps. Where the row tile
     * at BORDER_START_ISOY + size is missing, it puts cloud_bottom actors on free tiles two rows
     * lower at x, x - 2 and x + 2.
     */
    private static void addFinalBorderActorAlongStaticBottom(int minIsoX, int maxIsoX) {
        Asset cloudAsset;
        GameLocation location = Config.CURRENT_LOCATION;
        // DEFAULT uses the bare asset id, and every other location prepends its prefix. The same
        // rule picks the cloud assets in the methods below.
        if(location.equals(GameLocation.DEFAULT)) {
            cloudAsset = AssetHelper.getAsset("cloud_bottom");
        } else {
            cloudAsset = AssetHelper.getAsset(location.getPrefix() + "cloud_bottom");
        }

        for (int i = minIsoX ; i <= maxIsoX ; i += Config.BORDER_ASSET_ISO_SIZE){
            TileActor tileActor = TileActor.getTileActorAt(i , Config.BORDER_START_ISOY + Config.BORDER_ASSET_ISO_SIZE );
            if(tileActor == null) {
                FinalBorderActor finalBorderActor;
                if (Config.BOTH_1x1_AND_2x2_BORDER_ASSETS) {
                }
                tileActor = TileActor.getTileActorAt(i, Config.BORDER_START_ISOY + Config.BORDER_ASSET_ISO_SIZE - 2);
                // A tile that already holds an actor is left alone, so repeated calls do not stack
                // clouds on one tile.
                if (tileActor != null && tileActor.placedActor == null) {
                    finalBorderActor = cloudAsset.place(tileActor, FinalBorderActor.class);
                }
                tileActor = TileActor.getTileActorAt(i-2 , Config.BORDER_START_ISOY + Config.BORDER_ASSET_ISO_SIZE - 2);
                if (tileActor != null && tileActor.placedActor == null) {
                    finalBorderActor = cloudAsset.place(tileActor, FinalBorderActor.class);
                }
                tileActor = TileActor.getTileActorAt(i + 2, Config.BORDER_START_ISOY + Config.BORDER_ASSET_ISO_SIZE - 2);
                if (tileActor != null && tileActor.placedActor == null) {
                    finalBorderActor = cloudAsset.place(tileActor, FinalBorderActor.class);
                }
            }
        }
    }

    /**
     * Order of the steps: borders and second borders first; then overlapping assets and misplaced
     * actors, with all moves synced to the stage in one call; then least-priority assets; corner
     * orientation of relative actors comes last.
     */
    private void afterAssetPlacement() {
         addSecondBorderAssets_IncludingCorner();
        for (UserAsset userAsset : this.sameLocationAssets) {
            // place the asset in next free location founded
            // Find effective tile type to be used for this asset
            TileActor availableTile = null;
            // The first free tile of the asset's tile type whose footprint fits wins. If none
            // fits, the asset stays unplaced and nothing is logged.
            for (TileActor tileActor : TileActor.getFreeTileList(userAsset.getAsset().getTileType())) {
                if (tileActor.isAvailable(userAsset.getNumTilesX(), userAsset.getNumTilesY(), userAsset.getAsset().getTileType())) {
                    availableTile = tileActor;
                    break;
                }
            }
            if (availableTile != null) {
                // The new position is written into the asset before placeUserAsset, because the
                // placed copy takes x and y from it. A null result, for a deferred cloud or an
                // explored asset, is not recorded as repositioned.
                userAsset.x = availableTile.isoX;
                userAsset.y = availableTile.isoY;
                PlaceableActor placedActor = placeUserAsset(userAsset);
                if(placedActor != null)
                    KiwiGame.gameStage.repositionedActors.add(placedActor);

            }
        }
        for (Iterator<UserAsset> iterator = misPlacedAssets.iterator(); iterator.hasNext(); ) {
            UserAsset userAsset =  iterator.next();
            PlaceableActor placedActor = userAsset.associatedActor;
            // Assets without an associated actor are logged as inconsistent data and skipped.
            if (placedActor != null) {
                placedActor.placeOnFreeTile();
                KiwiGame.gameStage.repositionedActors.add(userAsset.associatedActor);
            } else {
                KiwiGame.deviceApp.getCustomLogger().log(userAsset.toString());

                KiwiGame.deviceApp.getCustomLogger().handleException(new Exception("Associated Actor is null for Asset : " +userAsset.getAsset().id ), LogEventType.INCONSISTENT_DATA_ERROR);
                KiwiGame.deviceApp.logHandledExceptions(new Exception("Associated Actor is null for Asset : " +userAsset.getAsset().id ));;
            }
        }
        KiwiGame.gameStage.syncRepositionedActors();

        for (Iterator<UserAsset> iterator = leastPriorityAssets.iterator(); iterator.hasNext(); ) {
            UserAsset userAsset =  iterator.next();
            // Least-priority assets are placed only if their stored tile exists and their tile
            // counts fit there. Otherwise they are dropped with a log line and never relocated.
            TileActor requiredTile = TileActor.getTileActorAt(userAsset.x, userAsset.y);
            if (requiredTile != null && requiredTile.isAvailable(userAsset.getAsset().numTilesX, userAsset.getAsset().numTilesY, userAsset.getAsset().getTileType()))
                placeUserAsset(userAsset);
            else
                Gdx.app.log(this.getClass().getSimpleName(), "Unable to place asset, ignoring : " + userAsset.id + ", " + userAsset.getAsset().id);
        }

        // Corners are decided last, once every asset and border is on the map.
        setRelativeActorsOrientation();
    }

    @Deprecated
    public void addFirstBorder() {
        // The ring runs full rows at y 0 and endY and side columns in between, so each corner is
        // placed once. With endX = 8 and endY = 6 that is 18 row actors plus 10 column actors.
        int startX = 0, startY = 0, endX = Config.MAP_END_X - 2, endY = Config.MAP_END_Y - 2, j;
        for (j = startX; j <= endX; j++) {
            borderActorList.add(createBorderAsset(KiwiGame.gameStage.baseTileGroup.getTileAt(j, startY, true)));
            borderActorList.add(createBorderAsset(KiwiGame.gameStage.baseTileGroup.getTileAt(j, endY, true)));
        }
        for (j = startY + 1; j < endY; j++) {
            borderActorList.add(createBorderAsset(KiwiGame.gameStage.baseTileGroup.getTileAt(startX, j, true)));
            borderActorList.add(createBorderAsset(KiwiGame.gameStage.baseTileGroup.getTileAt(endX, j, true)));
        }
        // These bounds come from Config instead of updateMinMaxPosition. minIsoX keeps its initial
        // 0, which is the ring's left column.
        this.minIsoY = Config.MAP_START_Y;
        this.maxIsoX = Config.MAP_END_X;
        this.maxIsoY = Config.MAP_END_Y;
    }

    private void setRelativeActorsOrientation() {
        for (RelativeActor relativeActor : relativeActorList)
            relativeActor.checkForCorner();
    }


    private boolean isLeastPriorityAsset(UserAsset uAsset) {
        return (uAsset.getAsset().isAutoGeneratedAsset()|| uAsset.getAsset().isNeighborGift() || uAsset.getAsset().isAutoGeneratedSpecialAsset());
    }


    /**
     * Sorts every user asset into one of six outcomes: skipped, other-location, least priority,
     * inventory, first priority or overlap. It also records occupied cells and grows the bounds.
     * First and final border assets are recorded in the map but not listed;
     * createTileActorsAndPlaceBorderAssets places first borders by scanning the map.
     */
    private void populateUserAssetPositionMap() {
        // With local storage of user data on, the other-location list is rebuilt from scratch on
        // each load.
        if (Config.ENABLE_LOCAL_STORE_USER_DATA) {
            User.userData.otherLocationUserAssets.clear();
        }

        for (UserAsset userAsset : User.userDataWrapper.userAssets) {
            boolean canBePlaced = true;

            Asset asset = userAsset.getAsset();
            // The position is rectified before the footprint is read, so the cells recorded below
            // use the corrected x and y.
            userAsset.checkAndRectifyPosition();
            // An asset with no definition cannot be sized or placed, so it is logged and skipped.
            // When visiting a neighbour it is reported twice.
            if (asset == null) {
                if (KiwiGame.isVisitingNeighbor) {
                    KiwiGame.deviceApp.getCustomLogger().log(userAsset.toString());
                    KiwiGame.deviceApp.getCustomLogger().handleException(new Exception("Inconsistent Data"), LogEventType.INCONSISTENT_DATA_ERROR);
                }

                KiwiGame.deviceApp.getCustomLogger().log(userAsset.toString());
                KiwiGame.deviceApp.getCustomLogger().handleException(new Exception("Inconsistent Data"), LogEventType.INCONSISTENT_DATA_ERROR);
                KiwiGame.deviceApp.logHandledExceptions(new Exception("Inconsitent Data: Asset Null in populateUserAssetPositionMap()"));
                continue;
            }

            // Assets of another location are remembered for that location. Inventory items still
            // fall through, so they reach the branches below.
            if (!Config.CURRENT_LOCATION.isSupported(asset)) {
                User.userData.otherLocationUserAssets.add(userAsset);
                if (!userAsset.isInventoryItem()) {
                    continue;
                }
            }

            if (isLeastPriorityAsset(userAsset)) {
                leastPriorityAssets.add(userAsset);
            } else if(userAsset.isInventoryItem()){
                //adding asset to inventory
                UserAsset newAsset= new UserAsset(userAsset.id, userAsset.getAssetStateId(), userAsset.getState(true), userAsset.x, userAsset.y, userAsset.getStateStartTime(), userAsset.getActivityStartTime(), userAsset.getFlipStatus(), userAsset.getHappiness(), userAsset.isInventoryItem(), userAsset.getRegenerateCount(), userAsset.getMaxRegenerateCount(), userAsset.getLevel(), userAsset.getCraftitem(), userAsset.getContractLevel(), userAsset.isActivityStartStatus());
                newAsset.remove();
                newAsset.addUserAssetToInventory();
            } else {
                // The footprint is inclusive. An asset at (4, 6) with 2x3 tiles covers x 4..5 and
                // y 6..8.
                int xposMax = userAsset.getNumTilesX() - 1 + userAsset.x;
                int yposMax = userAsset.getNumTilesY() - 1 + userAsset.y;
                // Only non-border assets are checked for overlap. A cell already claimed by an
                // earlier asset makes this one unplaceable, so the first asset in the array keeps
                // the cell and this one goes to sameLocationAssets.
                if (!userAsset.getAsset().isFirstBorder() && !userAsset.getAsset().isFinalBorder()) {
                    for (int k = userAsset.x; k <= xposMax; k++) {
                        for (int j = userAsset.y; j <= yposMax; j++) {
                            long coordinateTemp = k * 2147483647L + j;
                            UserAsset sameLocationAsset = userAssetPositionMap.get(coordinateTemp);
                            if (sameLocationAsset != null) {
                                EventLogger.GENERAL.debug("UserId :" + User.getUserId() + "UserAsset Id " + userAsset.id + " , " + userAsset.getAsset().id + ":::: Same location asset : " + (sameLocationAsset.id + "," + sameLocationAsset.getAsset().id));
                                Exception e = new Exception("Same Location Asset in not Null");
                                KiwiGame.deviceApp.getCustomLogger().handleException(e, LogEventType.INCONSISTENT_DATA_ERROR);
                                KiwiGame.deviceApp.logHandledExceptions(e);

                                if(!userAsset.getAsset().isFirstBorder()) {
                                    canBePlaced = false;
                                    break;
                                } else {
                                    removeFromUserAssetPositionMap(sameLocationAsset);
                                    if(!sameLocationAssets.contains(sameLocationAsset)) {
                                        sameLocationAssets.add(sameLocationAsset);
                                    }
                                }
                            }
                        }
                    }
                }
                // With 2x2 borders, a first-border asset whose origin cell is already claimed is
                // dropped entirely: it is neither recorded nor listed.
                if (Config.BORDER_ASSET_ISO_SIZE == 2 && userAsset.getAsset().isFirstBorder()) {
                    long coordinateTemp = userAsset.x * 2147483647L + userAsset.y;
                     UserAsset sameLocationAsset = userAssetPositionMap.get(coordinateTemp);
                     if(sameLocationAsset != null && userAsset.getAsset().isFirstBorder()) {
                         continue;
                     }
                }
                // Every footprint cell points to the asset and widens the bounds. Border assets
                // skip the overlap check, so apart from the 2x2 origin test above they overwrite
                // earlier entries in their cells.
                if (canBePlaced) {
                    for (int i = userAsset.x; i <= xposMax; i++) {
                        for (int j = userAsset.y; j <= yposMax; j++) {
                            long coordinateTemp = i * 2147483647L + j;
                            this.userAssetPositionMap.put(coordinateTemp, userAsset);
                            updateMinMaxPosition(i, j);
                        }
                    }
                    if (!userAsset.getAsset().isFirstBorder() && !userAsset.getAsset().isFinalBorder()) {
                        firstPriorityAssets.add(userAsset);
                    }
                } else if(!sameLocationAssets.contains(userAsset)) {
                    sameLocationAssets.add(userAsset);
                }
            }
        }
        // The bounds are final here; they are passed to the animation config and set the fish
        // group's x range.
        ISOSpaceAnimationConfig.initialize(minIsoX, maxIsoX, minIsoY, maxIsoY);
        FishGroup.maxIsoX = maxIsoX;
        FishGroup.minIsoX = minIsoX;
    }

    /**
     * Removes the entries for one asset's inclusive footprint, using the same key formula as when
     * it was recorded. Whatever is stored at those cells is removed.
     */
    private void removeFromUserAssetPositionMap(UserAsset sameLocationAsset) {
        int xposMax = sameLocationAsset.getNumTilesX() - 1 + sameLocationAsset.x;
        int yposMax = sameLocationAsset.getNumTilesY() - 1 + sameLocationAsset.y;
        for (int k = sameLocationAsset.x; k <= xposMax; k++) {
            for (int j = sameLocationAsset.y; j <= yposMax; j++) {
                long coordinateTemp = (k * 2147483647L) + j;
                this.userAssetPositionMap.remove(coordinateTemp);
            }
        }
    }

    /**
     * Mirrors the bounds into Config.MAP_START_X/Y and MAP_END_X/Y after every cell. For example,
     * cells (-2, 3) then (7, -1) from a zero start give x -2..7 and y -1..3.
     */
    private void updateMinMaxPosition(int xPos, int yPos) {
        if (xPos < minIsoX)
            minIsoX = xPos;
        if (xPos > maxIsoX)
            maxIsoX = xPos;
        if (yPos < minIsoY)
            minIsoY = yPos;
        if (yPos > maxIsoY)
            maxIsoY = yPos;
        Config.MAP_START_X = minIsoX;
        Config.MAP_START_Y = minIsoY;
        Config.MAP_END_X = maxIsoX;
        Config.MAP_END_Y = maxIsoY;
    }

    /**
     * Returns the asset covering that cell, or null. It uses the same key formula as the map's
     * writers.
     */
    public UserAsset getUserAssetAtPosition(int isoX, int isoY) {
        long coordinate = isoX * 2147483647L + isoY;
        return userAssetPositionMap.get(coordinate);
    }

    /**
     * Fills each row between first-border assets, from the top row down in border-size steps. One
     * cursor moves right from minIsoX and one moves left from the right edge, meeting in the
     * middle. Each cursor flips its inside flag on every first border it meets and creates tiles
     * while the flag is on. Example with 1x1 borders and x 0..10: the left cursor visits 0..5, the
     * right one 10..5, and x 5 is handled only by the left.
     */
    private void createTileActorsAndPlaceBorderAssets() {
        int positiveX = minIsoX - Config.BORDER_ASSET_ISO_SIZE;
        // After its first decrement, the right cursor sits on maxIsoX for 1x1 borders, or on
        // maxIsoX - 1 for 2x2, the origin of the rightmost 2x2 block.
        int negativeX = maxIsoX + 1;
        boolean createTileActorsPositiveX = false;
        boolean createTileActorsNegativeX = false;
        if (Config.BORDER_ASSET_ISO_SIZE == 2) {
            negativeX = maxIsoX + (Config.BORDER_ASSET_ISO_SIZE - 1);
        }

        for (int k = (maxIsoY - (Config.BORDER_ASSET_ISO_SIZE - 1)); k >= minIsoY; k -= Config.BORDER_ASSET_ISO_SIZE) {

            for (int j = minIsoX; j <= (maxIsoX - (Config.BORDER_ASSET_ISO_SIZE - 1)); j += Config.BORDER_ASSET_ISO_SIZE) {
                positiveX += Config.BORDER_ASSET_ISO_SIZE;
                negativeX = negativeX - (Config.BORDER_ASSET_ISO_SIZE);

                if (positiveX > negativeX) {
                    break;
                }
                TileActor tileActor;
                // The tile is created before the flag is flipped. The opening border's own cell is
                // therefore left to the placement below, while the closing border's cell gets a
                // tile here.
                if (createTileActorsPositiveX) {
                    if (Config.BORDER_ASSET_ISO_SIZE == 2) {
                        tileActor = TileActor.create2x2TileActorGroup(positiveX, k);
                    } else {
                        tileActor = TileActor.getTileActorAt(positiveX, k, true);
                    }
                    checkAddToBaseTiles(tileActor);
                }
                // When both cursors sit on the same cell, only the left side handles it, so
                // nothing is created or placed twice.
                if (createTileActorsNegativeX && positiveX != negativeX) {
                    if (Config.BORDER_ASSET_ISO_SIZE == 2) {
                        tileActor = TileActor.create2x2TileActorGroup(negativeX, k);
                    } else {
                        tileActor = TileActor.getTileActorAt(negativeX, k, true);
                    }
                    checkAddToBaseTiles(tileActor);
                }

                UserAsset userAssetPostiveX = getUserAssetAtPosition(positiveX, k);

                if (userAssetPostiveX != null && userAssetPostiveX.getAsset().isFirstBorder()) {
                    createTileActorsPositiveX = !createTileActorsPositiveX;
                    placeUserAsset(userAssetPostiveX);
                }
                UserAsset userAssetNegativeX = getUserAssetAtPosition(negativeX, k);

                if (positiveX != negativeX && userAssetNegativeX != null && userAssetNegativeX.getAsset().isFirstBorder()) {
                    createTileActorsNegativeX = !createTileActorsNegativeX;
                    placeUserAsset(userAssetNegativeX);
                }
            }
            // Flags and cursors reset for every row, so a border pair left open in one row does
            // not carry into the next.
            createTileActorsPositiveX = false;
            createTileActorsNegativeX = false;
            positiveX = minIsoX - Config.BORDER_ASSET_ISO_SIZE;
            negativeX = maxIsoX + 1;

            if (Config.BORDER_ASSET_ISO_SIZE == 2) {
                negativeX = maxIsoX + (Config.BORDER_ASSET_ISO_SIZE - 1);
            }
        }
    }

    /**
     * Lays the static bottom strip under the border row at y = BORDER_START_ISOY +
     * BORDER_ASSET_ISO_SIZE. With both border sizes, the strip spans from the leftmost to the
     * rightmost first border found on that row. Otherwise the row is scanned left to right, and
     * each first border toggles whether the following columns get strip tiles.
     */
    private void placeStaticBackGroundAlongBottom() {
        boolean placeStaticFlag = false;
        int startIsoXForCloudAlongBottom = 0;
        if (Config.BOTH_1x1_AND_2x2_BORDER_ASSETS) {
            for (int i = minIsoX; i <= maxIsoX; i += Config.BORDER_ASSET_ISO_SIZE) {
                long coordinate = i * 2147483647L + Config.BORDER_START_ISOY + Config.BORDER_ASSET_ISO_SIZE;
                if (userAssetPositionMap.containsKey(coordinate) && userAssetPositionMap.get(coordinate).getAsset().isFirstBorder()) {
                    // If no border is found, the start or end keeps its previous value, which is 0
                    // after disposeOnFinish.
                    staticBackgroundStartIsoX = i;
                    break;
                }
            }
            for (int i = maxIsoX; i >= minIsoX; i -= Config.BORDER_ASSET_ISO_SIZE) {
                long coordinate = i * 2147483647L + Config.BORDER_START_ISOY + Config.BORDER_ASSET_ISO_SIZE;
                if (userAssetPositionMap.containsKey(coordinate) && userAssetPositionMap.get(coordinate).getAsset().isFirstBorder()) {
                    staticBackgroundEndIsoX = i;
                    break;
                }
            }
            placeStaticBackGroundBaseTilesAndFinalBorderActor(staticBackgroundStartIsoX, staticBackgroundEndIsoX, false);
            if(Config.CURRENT_LOCATION.equals(GameLocation.DEFAULT)) {
                // Fish are only created in the DEFAULT location.
                initializeFishAnimation(staticBackgroundStartIsoX, staticBackgroundEndIsoX);
            }
        } else {
            for (int i = minIsoX; i <= maxIsoX; i += Config.BORDER_ASSET_ISO_SIZE) {
                long coordinate = i * 2147483647L + Config.BORDER_START_ISOY + Config.BORDER_ASSET_ISO_SIZE;
                // placeStatic holds the flag from before this column. A change from false to true
                // marks the first border of a span and a change back marks the closing one; the
                // columns of both borders get strip tiles.
                boolean placeStatic = placeStaticFlag;
                if (userAssetPositionMap.containsKey(coordinate) && userAssetPositionMap.get(coordinate).getAsset().isFirstBorder()) {
                    if (!placeStaticFlag) {
                        placeStaticFlag = true;
                    } else {
                        placeStaticFlag = false;
                    }
                }
                if (placeStaticFlag || placeStatic) {
                    addStaticBaseTilesBottom(i);
                    int stepSize = 2;
                    int offset = 0;

                    if (Config.BOTH_1x1_AND_2x2_BORDER_ASSETS) {
                        offset = -1;
                    }
                    // At the first border: three extra columns to its left, a left cloud column
                    // further out from y -10 up to below 0 (with the limit at -2), and the span
                    // start is remembered.
                    if(!placeStatic && placeStaticFlag) {
                        addStaticBaseTilesBottom(i - 2 - offset);
                        addStaticBaseTilesBottom(i - 4 - offset);
                        addStaticBaseTilesBottom(i - 6 - offset);
                        placeStaticBackgroundFinalBorderActorAlongLeft(BOTTOM_EXPANSION_LIMIT - 8, BOTTOM_EXPANSION_LIMIT+stepSize, i - 8 - offset);
                        startIsoXForCloudAlongBottom = i;
                    } else if(placeStatic && !placeStaticFlag) {
                        addStaticBaseTilesBottom(i + 2);
                        addStaticBaseTilesBottom(i + 4);
                        if (!Config.BOTH_1x1_AND_2x2_BORDER_ASSETS){
                            addStaticBaseTilesBottom(i + 6);
                            placeStaticBackgroundFinalBorderActorAlongRight(BOTTOM_EXPANSION_LIMIT - 8, BOTTOM_EXPANSION_LIMIT+stepSize, i+6);
                        } else {
                            placeStaticBackgroundFinalBorderActorAlongRight(BOTTOM_EXPANSION_LIMIT - 8, BOTTOM_EXPANSION_LIMIT+stepSize, i+4);
                        }
                        int endIsoXForCloudAlongBottom = i;
                        int endIsoYPosition;
                        if (Config.BORDER_ASSET_ISO_SIZE == 1) {
                            if (Config.BOTH_1x1_AND_2x2_BORDER_ASSETS) {
                                endIsoYPosition =  BOTTOM_EXPANSION_LIMIT - BOTTOM_EXPANSION_SIZE - 2;
                            } else {
                                endIsoYPosition =  BOTTOM_EXPANSION_LIMIT - BOTTOM_EXPANSION_SIZE - 2 + Config.BORDER_ASSET_ISO_SIZE;
                            }
                        } else {
                            endIsoYPosition =  BOTTOM_EXPANSION_LIMIT - BOTTOM_EXPANSION_SIZE - 2;
                        }

                        placeStaticBackgroundFinalBorderActorAlongBottom(startIsoXForCloudAlongBottom - 8 - offset, endIsoXForCloudAlongBottom + 6, endIsoYPosition);
                    }
                }
            }
        }
    }

    /**
     * When the strip starts left of x = 6, two groups are made: one from endX + 5 to 7 and one
     * from 1 to -4. Otherwise numberOfFish groups all run from endX + 5 to startX on the fish row.
     */
    private void initializeFishAnimation(int startX, int endX) {

        if (startX < 6 ) {
            showFishAnimation(TileActor.getTileActorAt(endX + 5 , ISOSpaceAnimationConfig.STATIC_ISO_Y_FISH ),
                    TileActor.getTileActorAt(7 ,ISOSpaceAnimationConfig.STATIC_ISO_Y_FISH ));
            showFishAnimation(TileActor.getTileActorAt(1 , ISOSpaceAnimationConfig.STATIC_ISO_Y_FISH ),
                    TileActor.getTileActorAt(-4 ,ISOSpaceAnimationConfig.STATIC_ISO_Y_FISH ));
        } else {

            for(int i = 0 ;i < ISOSpaceAnimationConfig.numberOfFish; i++) {
                showFishAnimation(TileActor.getTileActorAt(endX + 5 , ISOSpaceAnimationConfig.STATIC_ISO_Y_FISH ),
                        TileActor.getTileActorAt(startX ,ISOSpaceAnimationConfig.STATIC_ISO_Y_FISH ));
            }
        }
    }

    /**
     * A group is only created when both end tiles exist. fishGroup keeps just the last one, and
     * each group is also added to the stage's fish layer.
     */
    public void showFishAnimation(TileActor startPoint, TileActor endPoint) {
        if(startPoint != null && endPoint != null) {
            fishGroup = new FishGroup("fish" , startPoint, endPoint);
            KiwiGame.gameStage.getFishGroup().addActor(fishGroup);
        }
    }

    /**
     * Grows the static strip to cover a new expansion tile. A tile left of the strip builds from
     * its x to the old start and removes the left cloud column stored at start - 7, which is start
     * - 8 - offset with offset -1. A tile at or right of the end builds up to its x, removes the
     * right cloud column stored at end + 4, adds bottom clouds for the new span and moves the end
     * to x + 2.
     */
    public static void placeStaticBackGroundOnExpansion(TileActor tileActor) {
        int offset = -1;
        if (tileActor.isoX < staticBackgroundStartIsoX) {
            placeStaticBackGroundBaseTilesAndFinalBorderActor(tileActor.isoX, staticBackgroundStartIsoX, true);
            List<FinalBorderActor> finalBorderActorList = FinalBorderActor.finalBorderActorXPosMap.get(staticBackgroundStartIsoX - 8 - offset);
            for (FinalBorderActor finalBorderActor : finalBorderActorList) {
                finalBorderActor.remove();
            }
            FinalBorderActor.finalBorderActorXPosMap.remove(staticBackgroundStartIsoX - 8 - offset);
            staticBackgroundStartIsoX = tileActor.isoX;
        } else if (tileActor.isoX >= staticBackgroundEndIsoX) {
            placeStaticBackGroundBaseTilesAndFinalBorderActor(staticBackgroundEndIsoX, tileActor.isoX, true);
            List<FinalBorderActor> finalBorderActorList = FinalBorderActor.finalBorderActorXPosMap.get(staticBackgroundEndIsoX + 4);
            FinalBorderActor.finalBorderActorXPosMap.remove(staticBackgroundEndIsoX + 4);
            for (FinalBorderActor finalBorderActor : finalBorderActorList) {
                finalBorderActor.remove();
            }
            addFinalBorderActorAlongStaticBottom(staticBackgroundEndIsoX, tileActor.isoX);
            staticBackgroundEndIsoX = tileActor.isoX + 2;
        }
    }

    private void checkAndAddToFirstPriorityAssets(UserAsset uAsset, int targetX, int targetY) {
        if (uAsset.x == targetX && uAsset.y == targetY) {
            firstPriorityAssets.add(uAsset);
        }
    }

    /**
     * Builds strip columns from startIsoX to endIsoX in border-size steps. It adds three columns
     * left of the first, and two right of the last (three when expanding), then edges the strip
     * with cloud columns and a bottom cloud row. The row's y is BOTTOM_EXPANSION_LIMIT - (depth +
     * 1) * 2, plus one for plain 1x1 borders: with limit -2 that is -12 or -11 for depth 4, and -8
     * or -7 for DORADO's depth 2.
     */
    private static void placeStaticBackGroundBaseTilesAndFinalBorderActor(int startIsoX, int endIsoX ,boolean expansion) {
        int stepSize = 2;
        int offset = 0;

        // With both border sizes in use, the extra left columns shift one to the right: i-1, i-3
        // and i-5 instead of i-2, i-4 and i-6.
        if (Config.BOTH_1x1_AND_2x2_BORDER_ASSETS) {
            offset = -1;
        }

        int endIsoYPosition;
        if (Config.BORDER_ASSET_ISO_SIZE == 1) {
            if (Config.BOTH_1x1_AND_2x2_BORDER_ASSETS) {
                endIsoYPosition =  BOTTOM_EXPANSION_LIMIT - ((BOTTOM_EXPANSION_DEPTH+1) * stepSize);
            } else {
                endIsoYPosition =  BOTTOM_EXPANSION_LIMIT - ((BOTTOM_EXPANSION_DEPTH+1) * stepSize) +  Config.BORDER_ASSET_ISO_SIZE;
            }
        } else {
            endIsoYPosition =  BOTTOM_EXPANSION_LIMIT - ((BOTTOM_EXPANSION_DEPTH+1) * stepSize);
        }
        for (int i = startIsoX; i <= endIsoX; i += Config.BORDER_ASSET_ISO_SIZE) {
            addStaticBaseTilesBottom(i);

            if (i == startIsoX) {
                addStaticBaseTilesBottom(i-2-offset);
                addStaticBaseTilesBottom(i-4-offset);
                addStaticBaseTilesBottom(i-6-offset);
            }

            if (i == endIsoX) {
                addStaticBaseTilesBottom(i+2);
                addStaticBaseTilesBottom(i+4);
                if (expansion) {
                    addStaticBaseTilesBottom(i+6);
                }
            }
        }
        // On expansion in DEFAULT, the fish start moves to the new start plus 5, so fishGroup must
        // already exist there. A right cloud column goes at endIsoX + 6 from y -10 up to below 0,
        // and the bottom row runs to endIsoX + 8.
        if (expansion) {
            if (Config.CURRENT_LOCATION.equals(GameLocation.DEFAULT)) {
                TileActor startPoint = TileActor.getTileActorAt(startIsoX + 5, ISOSpaceAnimationConfig.STATIC_ISO_Y_FISH);
                fishGroup.startPoint = startPoint;
            }
            placeStaticBackgroundFinalBorderActorAlongRight(BOTTOM_EXPANSION_LIMIT - 8 , BOTTOM_EXPANSION_LIMIT+stepSize,endIsoX + 6);
            placeStaticBackgroundFinalBorderActorAlongBottom(startIsoX, endIsoX + 8, endIsoYPosition );
        } else {
            // The initial build reads the stored span, not the parameters;
            // placeStaticBackGroundAlongBottom passes the same values. Left clouds go at start - 8
            // - offset and right clouds at end + 4, each from limit - depth * 2 up to below limit
            // + 2, which is -10 to below 0 for depth 4.
            placeStaticBackgroundFinalBorderActorAlongLeft(BOTTOM_EXPANSION_LIMIT - (BOTTOM_EXPANSION_DEPTH * stepSize), BOTTOM_EXPANSION_LIMIT+stepSize, staticBackgroundStartIsoX - 8 - offset);
            placeStaticBackgroundFinalBorderActorAlongRight(BOTTOM_EXPANSION_LIMIT - (BOTTOM_EXPANSION_DEPTH * stepSize), BOTTOM_EXPANSION_LIMIT+stepSize, staticBackgroundEndIsoX + 4);
            placeStaticBackgroundFinalBorderActorAlongBottom(staticBackgroundStartIsoX - 8 - offset, staticBackgroundEndIsoX + 6, endIsoYPosition );
        }
    }

    /**
     * Places cloud_bottom actors along row isoY from startIsoX up to, but not including, endIsoX.
     * It uses 2x2 groups when 2x2 or mixed borders are in use and skips tiles that already hold an
     * actor.
     */
    private static void placeStaticBackgroundFinalBorderActorAlongBottom(int startIsoX, int endIsoX, int isoY) {
        int stepSize = Config.BORDER_ASSET_ISO_SIZE;
        if (Config.BOTH_1x1_AND_2x2_BORDER_ASSETS) {
            stepSize = 2;
        }
        Asset cloudAsset;
        GameLocation location = Config.CURRENT_LOCATION;
        if(location.equals(GameLocation.DEFAULT)) {
            cloudAsset = AssetHelper.getAsset("cloud_bottom");
        } else {
            cloudAsset = AssetHelper.getAsset(location.getPrefix() + "cloud_bottom");
        }
        for (int i = startIsoX; i < endIsoX; i += stepSize) {
            TileActor tileActor ;
            if (Config.BORDER_ASSET_ISO_SIZE == 2 || Config.BOTH_1x1_AND_2x2_BORDER_ASSETS) {
                tileActor = TileActor.create2x2TileActorGroup(i, isoY);
            } else {
                tileActor = TileActor.getTileActorAt(i, isoY, true);
            }
            if (tileActor.placedActor == null) {
                FinalBorderActor finalBorderActor = cloudAsset.place(tileActor, FinalBorderActor.class);
            }
        }
    }

    /**
     * Places a column of cloud_left actors at isoX from startIsoY up to, but not including,
     * endIsoY. Each actor is recorded in FinalBorderActor.finalBorderActorXPosMap under isoX, so
     * an expansion can later remove the whole column. Unlike the bottom row, it places without
     * checking for an existing actor.
     */
    private static void placeStaticBackgroundFinalBorderActorAlongLeft(int startIsoY, int endIsoY, int isoX) {
        Asset cloudAsset;
        GameLocation location = Config.CURRENT_LOCATION;
        if(location.equals(GameLocation.DEFAULT)) {
            cloudAsset = AssetHelper.getAsset("cloud_left");
        } else {
            cloudAsset = AssetHelper.getAsset(location.getPrefix() + "cloud_left");
        }
        int stepSize = Config.BORDER_ASSET_ISO_SIZE;
        if (Config.BOTH_1x1_AND_2x2_BORDER_ASSETS) {
            stepSize = 2;
        }
        for (int i = startIsoY; i < endIsoY; i += stepSize) {
            TileActor tileActor ;
            if (Config.BORDER_ASSET_ISO_SIZE == 2 || Config.BOTH_1x1_AND_2x2_BORDER_ASSETS) {
                tileActor = TileActor.create2x2TileActorGroup(isoX, i);
            } else {
                tileActor = TileActor.getTileActorAt(isoX, i, true);
            }
            FinalBorderActor finalBorderActor = cloudAsset.place(tileActor, FinalBorderActor.class);
            if (FinalBorderActor.finalBorderActorXPosMap.get(isoX) == null) {
                List<FinalBorderActor> finalBorderActorList = new ArrayList<FinalBorderActor>();
                FinalBorderActor.finalBorderActorXPosMap.put(isoX, finalBorderActorList);
            }
            FinalBorderActor.finalBorderActorXPosMap.get(isoX).add(finalBorderActor);
        }
    }

    /**
     * Works like the left column but with cloud_right. Both share the per-column map, so left and
     * right columns at the same x end up in one list.
     */
    private static void placeStaticBackgroundFinalBorderActorAlongRight(int startIsoY, int endIsoY, int isoX) {
        Asset cloudAsset;
        GameLocation location = Config.CURRENT_LOCATION;
        if(location.equals(GameLocation.DEFAULT)) {
            cloudAsset = AssetHelper.getAsset("cloud_right");
        } else {
            cloudAsset = AssetHelper.getAsset(location.getPrefix() + "cloud_right");
        }
        int stepSize = Config.BORDER_ASSET_ISO_SIZE;
        if (Config.BOTH_1x1_AND_2x2_BORDER_ASSETS) {
            stepSize = 2;
        }
        for (int i = startIsoY; i < endIsoY; i += stepSize) {
            TileActor tileActor ;
            if (Config.BORDER_ASSET_ISO_SIZE == 2 || Config.BOTH_1x1_AND_2x2_BORDER_ASSETS) {
                tileActor = TileActor.create2x2TileActorGroup(isoX, i);
            } else {
                tileActor = TileActor.getTileActorAt(isoX, i, true);
            }
            FinalBorderActor finalBorderActor = cloudAsset.place(tileActor, FinalBorderActor.class);
            if (FinalBorderActor.finalBorderActorXPosMap.get(isoX) == null) {
                List<FinalBorderActor> finalBorderActorList = new ArrayList<FinalBorderActor>();
                FinalBorderActor.finalBorderActorXPosMap.put(isoX, finalBorderActorList);
            }
            FinalBorderActor.finalBorderActorXPosMap.get(isoX).add(finalBorderActor);
        }
    }

    /**
     * Places a copy of the user asset, not the asset itself, then files the resulting actor into
     * the border, relative, neighbour-gift or lost-cargo list by its class. Two cases return null
     * without placing: a cloud asset whose inside property is empty, which is queued for
     * placeAssetsInCloud, and an asset whose explored property is 1, which goes to
     * UserAsset.addExploredAsset.
     */
    private PlaceableActor placeUserAsset(UserAsset uasset) {
        PlaceableActor actor;
        // A 2x2 border asset needs its tile group before it can be placed.
        if (Config.BORDER_ASSET_ISO_SIZE == 2 && uasset.getAsset().isFirstBorder()) {
            TileActor.create2x2TileActorGroup(uasset.x  , uasset.y);
        }
        // Protect from update to asset happening through this as this asset is for initialization purpose
        UserAsset newAsset = new UserAsset(uasset.id, uasset.getAssetStateId(), uasset.getState(true), uasset.x, uasset.y, uasset.getStateStartTime(), uasset.getActivityStartTime(), uasset.getFlipStatus(), uasset.getHappiness(), uasset.isInventoryItem(), uasset.getRegenerateCount(), uasset.getMaxRegenerateCount(), uasset.getLevel(), uasset.getCraftitem(), uasset.getContractLevel(), uasset.isActivityStartStatus());
        // The copy shares the original's property object reference and then initialises its
        // properties from it.
        newAsset.userAssetProperties = uasset.userAssetProperties;
        newAsset.initProperties();
        // The lookup's default is also the empty string, so an absent inside property takes the
        // same path as an empty one.
        if(newAsset.getAsset().isCloudAsset() && newAsset.getProperty(Config.USER_ASSET_PROPERTY_INSIDE,"").equals("")) {
            assetinClouds.add(newAsset);
            return null;
        } else if(newAsset.getIntProperty(Config.USER_ASSET_PROPERTY_IS_EXPLORED_ASSET, 0) == 1) {
            UserAsset.addExploredAsset(newAsset);
            return null;
        } else {
            EventLogger.INIT_USER_DATA.debug("Adding Asset : " + newAsset);
            // Only assets that become actors are registered by id.
            UserAssetRenderer.userAssetIdMap.put(newAsset.id, newAsset);
            if (newAsset.getAsset().isNeighborGift()) {
                actor = newAsset.place(true);
            } else {
                actor = newAsset.place();
            }

            tempPlaceableActors.add(actor);
            // Every actor is also kept in tempPlaceableActors. The instanceof chain files each
            // actor in at most one type list, testing border first.
            if (actor instanceof BorderActor)
                borderActorList.add((BorderActor) actor);
            else if (actor instanceof RelativeActor)
                relativeActorList.add((RelativeActor) actor);
            else if (actor instanceof NeighborGiftActor) {
                UserAssetRenderer.neighborGiftUserAssetList.add(newAsset);
            } else if (actor instanceof LostCargoActor) {
                UserAssetRenderer.lostCargoAssetList.add(newAsset);
            }
        }
        return actor;
    }

    /**
     * Places assets in the order they appeared in the user data array.
     */
    private void placeFirstPriorityAssets() {
        for (UserAsset userAsset : firstPriorityAssets) {
            placeUserAsset(userAsset);
        }
    }

    /**
     * Legacy border repair, used when Config.RESET_USER_THICKET is off. A border actor with fewer
     * than two border neighbours is removed from the stage and its neighbours are re-checked by a
     * recursive call. Fewer than ten removals are sent to the server as HARVEST_AND_REMOVE; ten or
     * more are only logged.
     */
    private void checkInconsistentData() {
        if (KiwiGame.isVisitingNeighbor || !ServerConfig.CHECK_INCONSTENT_DATA) {
            return;
        }
        // This local flag shadows the static field, so this path leaves the static
        // foundInConsistency unchanged.
        boolean foundInConsistency = false;

        List<BorderActor> borderActorsToBeDeleted = new ArrayList<BorderActor>();

        for (BorderActor thicket : borderActorList) {
            if (thicket == null || thicket.getBasePrimaryTile() == null) {
                continue;
            }
            int isoX = thicket.getBasePrimaryTile().isoX;
            int isoY = thicket.getBasePrimaryTile().isoY;
            if (checkSingleBorderActor(thicket)) {
                foundInConsistency = true;
                TileActor baseTileActor = thicket.getBasePrimaryTile();
                borderActorsToBeDeleted.add(thicket);
                List<TileActor> neighbourTileActors = getNeighbourTiles(thicket);
                KiwiGame.gameStage.removeActor(thicket);
                for (TileActor tileActor : neighbourTileActors) {
                    if (tileActor != null && tileActor.getPlaceableActor()  instanceof BorderActor && checkSingleBorderActor((BorderActor) tileActor.placedActor)) {
                        checkInconsistentData();
                    }
                }

                // Walks left and then right from the removed actor's cell until it reaches a
                // border actor, registering each tile it passes as a base tile.
                isoX--;
                TileActor tileActor = TileActor.getTileActorAt(isoX, isoY, true);
                while (!(tileActor.placedActor instanceof BorderActor)) {
                    checkAddToBaseTiles(tileActor);
                    isoX = tileActor.isoX - 1;
                    tileActor = TileActor.getTileActorAt(isoX, isoY, true);
                }

                isoX = baseTileActor.isoX;
                isoY = baseTileActor.isoY;
                isoX++;
                tileActor = TileActor.getTileActorAt(isoX, isoY, true);
                while (!(tileActor.placedActor instanceof BorderActor)) {
                    checkAddToBaseTiles(tileActor);
                    isoX = tileActor.isoX + 1;
                    tileActor = TileActor.getTileActorAt(isoX, isoY, true);
                }
            }
        }
        if (borderActorsToBeDeleted.size() < 10) {
            for (BorderActor borderActor : borderActorsToBeDeleted) {
                ServerApi.takeAction(ServerAction.HARVEST_AND_REMOVE, borderActor, null, true, null);
            }
        } else {
            AndroidCustomLogger.getInstance().handleException(new Exception("Border data inconsistent"), LogEventType.INCONSISTENT_BORDER_ERROR);
        }

        // After removals, actors larger than 1x1 are re-seated on their stored position. Those
        // that no longer fit are moved to a free tile, and both kinds update the dependency map.
        if (foundInConsistency) {
            List<PlaceableActor> misplacedActors = new ArrayList<PlaceableActor>();
            for (PlaceableActor userActor : tempPlaceableActors) {
                if (userActor == null)
                    continue;
                if (userActor.getTilesX() <= 1 && userActor.getTilesY() <= 1)
                    continue;
                TileActor baseTile = TileActor.getTileActorAt(userActor.userAsset.x, userActor.userAsset.y, true);
                boolean isPlaced = userActor.initializeBasePrimaryTile(baseTile, true);
                if (!isPlaced) {
                    misplacedActors.add(userActor);
                } else {
                    IsometricRenderer.updateDependencyMap(userActor, 2, true);
                }
            }
            for (PlaceableActor userActor : misplacedActors) {
                userActor.placeOnFreeTile();
                IsometricRenderer.updateDependencyMap(userActor, 2, true);
            }
        }
    }

    /**
     * Border repair used when RESET_USER_THICKET is on. It returns true when the expansion should
     * be reset: there are no border actors, more than two were removed, or a left walk ran 100
     * steps. It returns false when checks are off or the repair stays small. Each removal is sent
     * to the server at once and sets the static foundInConsistency.
     */
    private boolean checkInconsistentData(List<BorderActor> borderActorsToBeDeleted, boolean resetExpansion) {
        if (KiwiGame.isVisitingNeighbor || !ServerConfig.CHECK_INCONSTENT_DATA) {
            return false;
        } else if (borderActorList != null && borderActorList.size() == 0) {
            return true;
        }

        // The same list is passed down the recursion, so removals in all calls count toward the
        // limit of two.
        if (borderActorsToBeDeleted == null) {
            borderActorsToBeDeleted = new ArrayList<BorderActor>();
        } else if (borderActorsToBeDeleted.size() > 2) {
            return true;
        }
        int loopCount = 0;
        for (BorderActor thicket : borderActorList) {
            if (thicket == null || thicket.getBasePrimaryTile() == null) {
                continue;
            }
            int isoX = thicket.getBasePrimaryTile().isoX;
            int isoY = thicket.getBasePrimaryTile().isoY;
            if (checkSingleBorderActor(thicket)) {
                foundInConsistency = true;
                TileActor baseTileActor = thicket.getBasePrimaryTile();
                borderActorsToBeDeleted.add(thicket);
                ServerApi.takeAction(ServerAction.HARVEST_AND_REMOVE, thicket, null, true, null);
                List<TileActor> neighbourTileActors = getNeighbourTiles(thicket);
                KiwiGame.gameStage.removeActor(thicket);
                for (TileActor tileActor : neighbourTileActors) {
                    if (tileActor != null && tileActor.getPlaceableActor()  instanceof BorderActor && checkSingleBorderActor((BorderActor) tileActor.placedActor)) {
                        checkInconsistentData(borderActorsToBeDeleted, resetExpansion);
                    }
                }

                isoX--;
                TileActor tileActor = TileActor.getTileActorAt(isoX, isoY, true);
                // Both walks also stop once x drops below 1. Only the left walk counts steps
                // toward the limit of 100.
                while (!(tileActor.placedActor instanceof BorderActor) && tileActor.isoX >= 1) {
                    if (++loopCount >= 100 || borderActorsToBeDeleted.size() > 2) {
                        return true;
                    }
                    checkAddToBaseTiles(tileActor);
                    tileActor = TileActor.getTileActorAt(tileActor.isoX - 1, isoY, true);
                }

                isoX = baseTileActor.isoX;
                isoY = baseTileActor.isoY;
                tileActor = TileActor.getTileActorAt(isoX + 1, isoY, true);
                while (!(tileActor.placedActor instanceof BorderActor) && tileActor.isoX >= 1) {
                    checkAddToBaseTiles(tileActor);
                    tileActor = TileActor.getTileActorAt(tileActor.isoX + 1, isoY, true);
                }
            }
        }
        return false;
    }

    /**
     * Treats a border actor as isolated when fewer than two of its four direct neighbours hold
     * border actors. For example, border actors to the right and above give a count of 2 and the
     * actor stays; a single border neighbour marks it isolated.
     */
    private boolean checkSingleBorderActor(PlaceableActor thicket) {
        int numberOfBorderActorNeighbours = 0;
        for (TileActor tileActor : getNeighbourTiles(thicket)) {
            if (tileActor != null && tileActor.getPlaceableActor() instanceof BorderActor) {
                numberOfBorderActorNeighbours++;
            }
        }
        if (numberOfBorderActorNeighbours < 2) {
            return true;
        }
        return false;
    }

    /**
     * Returns the right, up, left and down neighbours one tile away, looked up with false as the
     * last argument. Entries can be null, and callers skip them.
     */
    private List<TileActor> getNeighbourTiles(PlaceableActor thicket) {
        int isoX = thicket.getBasePrimaryTile().isoX;
        int isoY = thicket.getBasePrimaryTile().isoY;
        List<TileActor> neighbourTileActors = new ArrayList<TileActor>();
        neighbourTileActors.add(TileActor.getTileActorAt(isoX + 1, isoY, false));
        neighbourTileActors.add(TileActor.getTileActorAt(isoX, isoY + 1, false));
        neighbourTileActors.add(TileActor.getTileActorAt(isoX - 1, isoY, false));
        neighbourTileActors.add(TileActor.getTileActorAt(isoX, isoY - 1, false));
        return neighbourTileActors;
    }

    /**
     * Validates expansion bounds and repairs borders: the list-based check with reset when
     * RESET_USER_THICKET is on, the legacy check otherwise. It then gives every edge or corner
     * border three outer layers of second-border actors and puts cloud edges beyond the outermost
     * layer.
     */
    private void addSecondBorderAssets_IncludingCorner() {
        UserExpansion.validateBoundaries();
        if (ServerConfig.CHECK_INCONSTENT_DATA) {
            if (Config.RESET_USER_THICKET) {
                foundInConsistency = false;
                boolean resetUserExpansion = checkInconsistentData(null, false);
                if (resetUserExpansion) {
                    if (borderActorList != null && borderActorList.size() == 0) {
                        KiwiGame.deviceApp.logHandledExceptions(new InConsistentDataException("All thickets deleted"));
                    } else {
                        KiwiGame.deviceApp.logHandledExceptions(new InConsistentDataException("Inconsistent thicket"));
                    }
                }
                // When a reset is signalled and the game parameter allows it, the server reset is
                // requested, logged and the exit thread started, and the local re-seat is skipped.
                // Without a reset, any removal triggers the re-seat below.
                if (GameParameter.resetOldExpansionThicket && resetUserExpansion) {
                    ServerApi.takeResetExpansionAction(ServerAction.RESET_USER_EXPANSION, true, null);
                    AndroidCustomLogger.getInstance().handleException(new Exception("Reset User Exapnsion : user_id=" + User.getUserId()), LogEventType.INCONSISTENT_BORDER_ERROR);
                    KiwiGame.startExitThread();
                } else if (foundInConsistency) {
                    List<PlaceableActor> misplacedActors = new ArrayList<PlaceableActor>();
                    for (PlaceableActor userActor : tempPlaceableActors) {
                        if (userActor == null)
                            continue;
                        if (userActor.getTilesX() <= 1 && userActor.getTilesY() <= 1)
                            continue;
                        TileActor baseTile = TileActor.getTileActorAt(userActor.userAsset.x, userActor.userAsset.y, true);
                        // Same re-seat as the legacy path but with false as the second argument.
                        // Actors that still have no base tile after placeOnFreeTile are logged.
                        boolean isPlaced = userActor.initializeBasePrimaryTile(baseTile, false);
                        if (!isPlaced) {
                            misplacedActors.add(userActor);
                        } else {
                            IsometricRenderer.updateDependencyMap(userActor, 2, true);
                        }
                    }
                    for (PlaceableActor userActor : misplacedActors) {
                        userActor.placeOnFreeTile();
                        if (userActor.getBasePrimaryTile() == null) {
                            AndroidCustomLogger.getInstance().handleException(new Exception("Insistent data for user asset: " + userActor.userAsset.id + " asset_id" + userActor.userAsset.getAsset().id), LogEventType.INCONSISTENT_DATA_ERROR);
                        } else {
                            IsometricRenderer.updateDependencyMap(userActor, 2, true);
                        }
                    }
                    foundInConsistency = false;
                }
            } else {
                checkInconsistentData();
            }
        }

        List<SecondBorderActor> secondBorderActorLastLayerList = new ArrayList<SecondBorderActor>();

        for (BorderActor borderActor : borderActorList) {
            // Codes 0 to 7 mark a border on a straight edge or corner. Code 8 covers an empty or
            // null string and every other combination, such as "TB" or "TRB"; those borders get no
            // second layers.
            int borderSide = getBorderSide(getBorderString(borderActor.getBasePrimaryTile()));

            if (borderSide != 8) {
                secondBorderActorLastLayerList.addAll(addSecondBorderNeighbours(borderActor, borderSide, true));
            }
        }
         addFinalBorderActorOnBoundries(secondBorderActorLastLayerList);
    }

    /**
     * For each outermost second-border actor, fills the missing tiles to its left, below and
     * below-left, one stepSize away, with cloud_left, cloud_bottom and cloud_bottom actors. In
     * DORADO, an actor left of x = stepSize - 2 with no tile above also gets cloud_top actors, two
     * more when its x is below -2.
     */
    public static void addFinalBorderActorOnBoundries(List<SecondBorderActor> secondBorderActorLastLayerList) {
        int stepSize = Config.BORDER_ASSET_ISO_SIZE;
        if (Config.BOTH_1x1_AND_2x2_BORDER_ASSETS) {
            stepSize = 2;
        }
        for (SecondBorderActor secondBorderActor : secondBorderActorLastLayerList) {
            if (secondBorderActor == null  || secondBorderActor.getBasePrimaryTile() == null)
                continue;

            TileActor tileActorTop1 = TileActor.getTileActorAt(secondBorderActor.getBasePrimaryTile().isoX , secondBorderActor.getBasePrimaryTile().isoY + stepSize);
            TileActor tileActorTop2 = TileActor.getTileActorAt(secondBorderActor.getBasePrimaryTile().isoX ,secondBorderActor.getBasePrimaryTile().isoY);
            TileActor tileActorTop3 = TileActor.getTileActorAt(secondBorderActor.getBasePrimaryTile().isoX ,secondBorderActor.getBasePrimaryTile().isoY - stepSize);
            TileActor tileActorLeft  = TileActor.getTileActorAt(secondBorderActor.getBasePrimaryTile().isoX - stepSize ,secondBorderActor.getBasePrimaryTile().isoY);
            TileActor tileActorBottom = TileActor.getTileActorAt(secondBorderActor.getBasePrimaryTile().isoX ,secondBorderActor.getBasePrimaryTile().isoY - stepSize);
            TileActor tileActorLeftBottom = TileActor.getTileActorAt(secondBorderActor.getBasePrimaryTile().isoX - stepSize,secondBorderActor.getBasePrimaryTile().isoY - stepSize);
            if (Config.CURRENT_LOCATION == GameLocation.DORADO  && tileActorTop1 == null && secondBorderActor.getBasePrimaryTile().isoX < (stepSize-2)) {
                if (Config.BORDER_ASSET_ISO_SIZE == 2 || Config.BOTH_1x1_AND_2x2_BORDER_ASSETS) {
                    tileActorTop1 = TileActor.create2x2TileActorGroup(secondBorderActor.getBasePrimaryTile().isoX ,secondBorderActor.getBasePrimaryTile().isoY);
                    tileActorTop2 = TileActor.create2x2TileActorGroup(secondBorderActor.getBasePrimaryTile().isoX ,secondBorderActor.getBasePrimaryTile().isoY -stepSize);
                    tileActorTop3 =TileActor.create2x2TileActorGroup(secondBorderActor.getBasePrimaryTile().isoX ,(secondBorderActor.getBasePrimaryTile().isoY)- stepSize*2);
                }
                FinalBorderActor finalBorderActor;

                GameLocation location = Config.CURRENT_LOCATION;
                Asset cloudAsset = AssetHelper.getAsset(location.getPrefix() + "cloud_top");

                if(secondBorderActor.getBasePrimaryTile().isoX < -2){
                    finalBorderActor = cloudAsset.place(tileActorTop3, FinalBorderActor.class);
                    finalBorderActor = cloudAsset.place(tileActorTop2, FinalBorderActor.class);
                }

                finalBorderActor = cloudAsset.place(tileActorTop1, FinalBorderActor.class);

            }
            // A missing tile is created first, as a 2x2 group when both border sizes are in use,
            // so the cloud actor has a tile to sit on.
            if(tileActorLeft == null) {
                if (Config.BOTH_1x1_AND_2x2_BORDER_ASSETS) {
                    tileActorLeft = TileActor.create2x2TileActorGroup(secondBorderActor.getBasePrimaryTile().isoX - stepSize ,secondBorderActor.getBasePrimaryTile().isoY);
                } else {
                    tileActorLeft = TileActor.getTileActorAt(secondBorderActor.getBasePrimaryTile().isoX - stepSize ,secondBorderActor.getBasePrimaryTile().isoY,true);;
                }
                FinalBorderActor finalBorderActor;
                Asset cloudAsset;
                GameLocation location = Config.CURRENT_LOCATION;
                if(location.equals(GameLocation.DEFAULT)) {
                    cloudAsset = AssetHelper.getAsset("cloud_left");
                } else {
                    cloudAsset = AssetHelper.getAsset(location.getPrefix() + "cloud_left");
                }
                finalBorderActor = cloudAsset.place(tileActorLeft, FinalBorderActor.class);
            }

            if (tileActorBottom == null) {
                if (Config.BOTH_1x1_AND_2x2_BORDER_ASSETS) {
                    tileActorBottom = TileActor.create2x2TileActorGroup(secondBorderActor.getBasePrimaryTile().isoX ,secondBorderActor.getBasePrimaryTile().isoY -stepSize);
                } else {
                    tileActorBottom = TileActor.getTileActorAt(secondBorderActor.getBasePrimaryTile().isoX ,secondBorderActor.getBasePrimaryTile().isoY - stepSize,true);
                }

                FinalBorderActor finalBorderActor;
                Asset cloudAsset;

                GameLocation location = Config.CURRENT_LOCATION;
                if(location.equals(GameLocation.DEFAULT)) {
                    cloudAsset = AssetHelper.getAsset("cloud_bottom");
                } else {
                    cloudAsset = AssetHelper.getAsset(location.getPrefix() + "cloud_bottom");
                }
                finalBorderActor = cloudAsset.place(tileActorBottom, FinalBorderActor.class);
            }
            if (tileActorLeftBottom == null) {
                if (Config.BOTH_1x1_AND_2x2_BORDER_ASSETS) {
                    tileActorLeftBottom = TileActor.create2x2TileActorGroup(secondBorderActor.getBasePrimaryTile().isoX - stepSize ,secondBorderActor.getBasePrimaryTile().isoY - stepSize );
                }else {
                    tileActorLeftBottom = TileActor.getTileActorAt(secondBorderActor.getBasePrimaryTile().isoX - stepSize,secondBorderActor.getBasePrimaryTile().isoY - stepSize,true);
                }

                FinalBorderActor finalBorderActor;
                Asset cloudAsset;
                GameLocation location = Config.CURRENT_LOCATION;
                if(location.equals(GameLocation.DEFAULT)) {
                    cloudAsset = AssetHelper.getAsset("cloud_bottom");
                } else {
                    cloudAsset = AssetHelper.getAsset(location.getPrefix() + "cloud_bottom");
                }
                finalBorderActor = cloudAsset.place(tileActorLeftBottom, FinalBorderActor.class);
            }
        }
    }

    public static void addFinalBorderActorAlongBottom() {
    }

    /**
     * Builds the static strip column at isoX. It first removes any final border actor at (isoX,
     * NO_BORDER_START_ISOY). Then, once per column, it creates 2x2 tile groups from
     * BOTTOM_EXPANSION_LIMIT down to limit - depth * stepSize and registers them as base tiles.
     * Example with limit -2, depth 4 and stepSize 2: y -2, -4, -6, -8, -10.
     */
    public static void addStaticBaseTilesBottom(int isoX) {
        int stepSize = Config.BORDER_ASSET_ISO_SIZE;
        if (Config.BOTH_1x1_AND_2x2_BORDER_ASSETS) {
            stepSize = 2;
        }
        TileActor tileActor;
        tileActor = TileActor.getTileActorAt(isoX , Config.NO_BORDER_START_ISOY);
        if (tileActor != null && tileActor.placedActor instanceof FinalBorderActor) {
            tileActor.placedActor.remove();
        }

        if (!staticBaseTilesXPos.contains(isoX)) {
            staticBaseTilesXPos.add(isoX);
            // The loop's step reads Config.BORDER_ASSET_ISO_SIZE, so it is forced to 2 here and
            // restored afterwards. stepSize was read before the override, so plain 1x1 borders
            // give a shallower column: y -2, -4, -6 for depth 4.
            int savedBorderAssetIsoSize = Config.BORDER_ASSET_ISO_SIZE;
            Config.BORDER_ASSET_ISO_SIZE = 2;

            for (int i = (BOTTOM_EXPANSION_LIMIT) ; i >= (BOTTOM_EXPANSION_LIMIT - (BOTTOM_EXPANSION_DEPTH * stepSize)); i -= Config.BORDER_ASSET_ISO_SIZE) {

                tileActor = TileActor.create2x2TileActorGroup(isoX, i );
                checkAddToBaseTiles(tileActor);

            }

            Config.BORDER_ASSET_ISO_SIZE = savedBorderAssetIsoSize;
        }
    }

    /**
     * Registers a tile's base texture. With 1x1 base tiles every tile is LAND. With 2x2 base tiles
     * only tiles with both coordinates even register, one per block: (-2, 4) does but (-1, 4) does
     * not. In DEFAULT, tiles with x ≥ -2 and y above limit + base size (y > 0 for 2x2 base tiles
     * and limit -2) are LAND; elsewhere the type comes from y.
     */
    public static void checkAddToBaseTiles(TileActor tileActor) {

        if (Config.BASETILE_ISO_SIZE == 1) {
            addToBaseTiles(TileType.LAND, new Integer[] {tileActor.isoX, tileActor.isoY});
        } else if ((tileActor.isoX % 2 == 0) && (tileActor.isoY % 2 == 0)) {
            if (Config.CURRENT_LOCATION != GameLocation.DEFAULT) {
                checkAddToLocationBaseTiles(tileActor);
            } else {
                if((tileActor.isoX >= LEFT_EXPANSION_LIMIT && tileActor.isoX <= RIGHT_EXPANSION_LIMIT)
                        && (tileActor.isoY > BOTTOM_EXPANSION_LIMIT + Config.BASETILE_ISO_SIZE && tileActor.isoY <= TOP_EXPANSION_LIMIT)) {
                    addToBaseTiles(TileType.LAND, new Integer[]{tileActor.isoX, tileActor.isoY});
                } else {
                    TileType tileType = TileActor.getTileTypeFromY(tileActor.isoY);
                    addToBaseTiles(tileType, new Integer[]{tileActor.isoX, tileActor.isoY});
                }
            }
        }
    }
    /**
     * DORADO rules are tested first. x left of -2 - base size is RIVER, x exactly there is
     * RIVERBANK, and x = -2 is CORNERBANKTILE at the bottom limit and LEFTBANKTILE above it. With
     * 2x2 base tiles this makes x ≤ -6 river and x = -4 riverbank. Every other tile, and every
     * tile in other locations, follows the DEFAULT land rule.
     */
    public static void checkAddToLocationBaseTiles(TileActor tileActor) {
        if (Config.CURRENT_LOCATION != GameLocation.DEFAULT) {

            if ((tileActor.isoX < (LEFT_EXPANSION_LIMIT - Config.BASETILE_ISO_SIZE)) && Config.CURRENT_LOCATION == GameLocation.DORADO) {
                addToBaseTiles(TileType.RIVER, new Integer[]{tileActor.isoX, tileActor.isoY});
            } else if (tileActor.isoX == LEFT_EXPANSION_LIMIT - Config.BASETILE_ISO_SIZE && Config.CURRENT_LOCATION == GameLocation.DORADO) {
                addToBaseTiles(TileType.RIVERBANK, new Integer[]{tileActor.isoX, tileActor.isoY});
            } else if (tileActor.isoX ==  LEFT_EXPANSION_LIMIT && Config.CURRENT_LOCATION == GameLocation.DORADO && tileActor.isoY == (BOTTOM_EXPANSION_LIMIT)) {
               addToBaseTiles(TileType.CORNERBANKTILE, new Integer[]{tileActor.isoX, tileActor.isoY});
            } else if (tileActor.isoX ==  LEFT_EXPANSION_LIMIT&& Config.CURRENT_LOCATION == GameLocation.DORADO && tileActor.isoY > BOTTOM_EXPANSION_LIMIT) {
                addToBaseTiles(TileType.LEFTBANKTILE, new Integer[]{tileActor.isoX, tileActor.isoY});
            } else if ((tileActor.isoX >= LEFT_EXPANSION_LIMIT  && tileActor.isoX <= RIGHT_EXPANSION_LIMIT)
                    && (tileActor.isoY > (BOTTOM_EXPANSION_LIMIT + Config.BASETILE_ISO_SIZE) && tileActor.isoY <= TOP_EXPANSION_LIMIT))  {
                addToBaseTiles(TileType.LAND, new Integer[]{tileActor.isoX, tileActor.isoY});
            } else {
                TileType tileType = TileActor.getTileTypeFromY(tileActor.isoY);
                addToBaseTiles(tileType, new Integer[] {tileActor.isoX, tileActor.isoY});
            }
        }
    }

    /**
     * Chooses a texture index per type. LAND comes from the base tile position model; river-type
     * tiles get fixed values or a random pick from a pair (RIVER 5 or 6, RIVERBANK 3 or 4,
     * RIVERCLIFF 1 or 2); unlisted types get 0. The location may then override the index, and the
     * coordinate is appended under type and index.
     */
    @SuppressWarnings("incomplete-switch")
    public static void addToBaseTiles(TileType type, Integer[] baseTileCoord) {
        int index = 0;

        switch (type) {
            case LAND:
                index = User.baseTilesPositionModel.getIndexForPositionWithPercentage(baseTileCoord[0], baseTileCoord[1]);
                break;
            case RIVER3:
                index = 8;
                break;
            case RIVER2:
                index = 7;
                break;

            case RIVER:
                index = random.nextInt(2) + 5;
                break;
            case RIVERBANK:
                index = random.nextInt(2) + 3;
                break;
            case RIVERCLIFF:
                index = random.nextInt(2) + 1;
                break;
            case GRASSTILE:
                index = 0;
                break;
            case CRACKEDTILE:
                index = 7;
                break;
        }
        index = getLocationBasedIndex(type, baseTileCoord, index);

        // The per-type and per-index containers are created on first use.
        if (baseTileCoords.get(type) == null)
            baseTileCoords.put(type, new HashMap<Integer, ArrayList<Integer[]>>());
        ArrayList<Integer[]> list = baseTileCoords.get(type).get(index);
        if (list == null)
            list = new ArrayList<Integer[]>();
        list.add(baseTileCoord);
        baseTileCoords.get(type).put(index, list);
    }

    /**
     * Only DORADO changes indices. RIVER becomes 8, RIVERBANK comes from the river-bank model plus
     * 3, LEFTBANKTILE gets 9 and CORNERBANKTILE 10, and LAND is drawn again from the position
     * model. Other locations keep CurrentIndex.
     */
    @SuppressWarnings("incomplete-switch")
    public static int getLocationBasedIndex(TileType type, Integer[] baseTileCoord, int CurrentIndex) {
        int index = CurrentIndex;
        if (Config.CURRENT_LOCATION == GameLocation.DORADO) {
            switch (type) {
                case LAND:
                    index = User.baseTilesPositionModel.getIndexForPositionWithPercentage(baseTileCoord[0], baseTileCoord[1]);
                    break;
                case RIVER:
                    index = 8;
                    break;
                case RIVERBANK:
                    index = User.doradoRiverBankmodel.getNextIndex() + 3;
                    break;
                case RIVERCLIFF:
                    index = random.nextInt(2) + 1;
                    break;
                case GRASSTILE:
                    index = 0;
                    break;
                case CORNERBANKTILE:
                    index = 10;
                    break;
                case LEFTBANKTILE:
                    index = 9;
                    break;
            }
        }
        return index;
    }

    /**
     * Builds a side string in the fixed order T, R, B, L. A letter is added when the tile one
     * border size away on that side is missing or holds a second-border actor. For example,
     * nothing above and a second border to the left gives "TL". Null input returns null, which
     * getBorderSide maps to 8.
     */
    public static String getBorderString(TileActor targetTileActor) {
        if (targetTileActor == null) {
            return null;
        }

        StringBuffer borderString = new StringBuffer();
        TileActor tileActor;

        tileActor = targetTileActor.getNextTileActorOnYAxis(Config.BORDER_ASSET_ISO_SIZE);

        // Either there is no tileactor as this is the fist border and the other one is yet to be created
        // Or thicket is created on it
        if (tileActor == null) {
            borderString.append("T");
        } else if (tileActor.isPlacedActorSecondBorder()) {
            borderString.append("T");
        }

        tileActor = targetTileActor.getNextTileActorOnXAxis(Config.BORDER_ASSET_ISO_SIZE);

        if (tileActor == null) {
            borderString.append("R");
        } else if (tileActor.isPlacedActorSecondBorder()) {
            borderString.append("R");
        }

        tileActor = targetTileActor.getPrevTileActorOnYAxis(Config.BORDER_ASSET_ISO_SIZE);

        if (tileActor == null) {
            borderString.append("B");
        } else if (tileActor.isPlacedActorSecondBorder()) {
            borderString.append("B");
        }

        tileActor = targetTileActor.getPrevTileActorOnXAxis(Config.BORDER_ASSET_ISO_SIZE);

        if (tileActor == null) {
            borderString.append("L");
        } else if (tileActor.isPlacedActorSecondBorder()) {
            borderString.append("L");
        }

        return borderString.toString();
    }

    /**
     * Maps one-letter strings to 0–3 and two-letter corners to 4–7, accepting either letter order.
     * Every other string keeps 8.
     */
    public static int getBorderSide(String borderString) {
        int side = 8;


        if (borderString != null) {
            if (borderString.equals("T")) {
                side = 0;
            } else if (borderString.equals("R")) {
                side = 1;
            } else if (borderString.equals("B")) {
                side = 2;
            } else if (borderString.equals("L")) {
                side = 3;
            } else if (borderString.equals("LT") || borderString.equals("TL")) {
                side = 4;
            } else if (borderString.equals("RT") || borderString.equals("TR")) {
                side = 5;
            } else if (borderString.equals("RB") || borderString.equals("BR")) {
                side = 6;
            } else if (borderString.equals("LB") || borderString.equals("BL")) {
                side = 7;
            }
        }
        return side;
    }

    /**
     * Adds three layers of second-border actors outward from a border actor on side scanSide and
     * returns the outermost (layer 3) ones. A straight side gets one line of three. A corner gets
     * both adjacent lines, a diagonal line and six more actors filling the corner block, four of
     * them in the outermost layer.
     */
    public static List<SecondBorderActor> addSecondBorderNeighbours(PlaceableActor borderActor, int scanSide, boolean updateBoundaries) {
        List<SecondBorderActor> secondBorderActorsLastLayerAdded;
        secondBorderActorsLastLayerAdded = new ArrayList<SecondBorderActor>();
        int isoX = borderActor.getBasePrimaryTile().isoX;
        int isoY = borderActor.getBasePrimaryTile().isoY;
        if (updateBoundaries) {
            updateMapBoundryCoordinates(borderActor);
        }
        // With plain 1x1 borders, the layers sit 1, 2 and 3 tiles out. With mixed sizes, the outer
        // layers use a virtual size of 2 plus offsets: for a 1x1 actual size, upward at y + 1, y +
        // 2 and y + 4, and downward at y - 1, y - 3 and y - 5.
        int actualBorderAssetIsoSize, virtualBorderAssetIsoSize, offset, offset2;
        if (Config.BOTH_1x1_AND_2x2_BORDER_ASSETS) {
            actualBorderAssetIsoSize = Config.BORDER_ASSET_ISO_SIZE;
            virtualBorderAssetIsoSize = 2;
            offset = 2;
            offset2 = 1;
        } else {
            actualBorderAssetIsoSize = Config.BORDER_ASSET_ISO_SIZE;
            virtualBorderAssetIsoSize = Config.BORDER_ASSET_ISO_SIZE;
            offset = 0;
            offset2 = 0;
        }
        switch (scanSide) {
            case 0:
                secondBorderActorsLastLayerAdded.addAll(addSecondBorderAssets(isoX, isoY + (actualBorderAssetIsoSize * 1), isoX, isoY + (virtualBorderAssetIsoSize * 2) - offset, isoX, isoY + (virtualBorderAssetIsoSize * 3) - offset, scanSide));
                break;
            case 1:
                secondBorderActorsLastLayerAdded.addAll(addSecondBorderAssets(isoX + (actualBorderAssetIsoSize * 1), isoY, isoX + (virtualBorderAssetIsoSize * 2) - offset, isoY, isoX + (virtualBorderAssetIsoSize * 3) - offset, isoY, scanSide));
                break;
            case 2:
                secondBorderActorsLastLayerAdded.addAll(addSecondBorderAssets(isoX, isoY - (actualBorderAssetIsoSize * 1), isoX, isoY - (virtualBorderAssetIsoSize * 2) + offset2, isoX, isoY - (virtualBorderAssetIsoSize * 3) + offset2, scanSide));
                break;
            case 3:
                secondBorderActorsLastLayerAdded.addAll(addSecondBorderAssets(isoX - (actualBorderAssetIsoSize * 1), isoY, isoX - (virtualBorderAssetIsoSize * 2) + offset2, isoY, isoX - (virtualBorderAssetIsoSize * 3) + offset2, isoY, scanSide));
                break;
            case 4:
                secondBorderActorsLastLayerAdded.addAll(addSecondBorderAssets(isoX, isoY + (actualBorderAssetIsoSize * 1), isoX, isoY + (virtualBorderAssetIsoSize * 2) - offset, isoX, isoY + (virtualBorderAssetIsoSize * 3) - offset, scanSide));

                secondBorderActorsLastLayerAdded.addAll(addSecondBorderAssets(isoX - (actualBorderAssetIsoSize * 1), isoY, isoX - (virtualBorderAssetIsoSize * 2) + offset2, isoY, isoX - (virtualBorderAssetIsoSize * 3) + offset2, isoY, scanSide));

                secondBorderActorsLastLayerAdded.addAll(addSecondBorderAssets(isoX - (actualBorderAssetIsoSize * 1), isoY + (actualBorderAssetIsoSize * 1), isoX - (virtualBorderAssetIsoSize * 1) + offset2, isoY + (virtualBorderAssetIsoSize * 2) - offset, isoX - (virtualBorderAssetIsoSize * 1) + offset2, isoY + (virtualBorderAssetIsoSize * 3) - offset, scanSide));

                createSecondBorderActor(isoX - (virtualBorderAssetIsoSize * 2) + offset2, isoY + ((virtualBorderAssetIsoSize * 1)) - offset, scanSide, 2);
                createSecondBorderActor(isoX - (virtualBorderAssetIsoSize * 2) + offset2, isoY + ((virtualBorderAssetIsoSize * 2)) - offset, scanSide, 2);
                secondBorderActorsLastLayerAdded.add(createSecondBorderActor(isoX - (virtualBorderAssetIsoSize * 2) + offset2, isoY + (virtualBorderAssetIsoSize * 3) - offset, scanSide, 3));
                secondBorderActorsLastLayerAdded.add(createSecondBorderActor(isoX - (virtualBorderAssetIsoSize * 3) + offset2, isoY + (virtualBorderAssetIsoSize * 1) - offset, scanSide, 3));
                secondBorderActorsLastLayerAdded.add(createSecondBorderActor(isoX - (virtualBorderAssetIsoSize * 3) + offset2, isoY + (virtualBorderAssetIsoSize * 2) - offset, scanSide, 3));
                secondBorderActorsLastLayerAdded.add(createSecondBorderActor(isoX - (virtualBorderAssetIsoSize * 3) + offset2, isoY + (virtualBorderAssetIsoSize * 3) - offset, scanSide, 3));
                break;
            case 5:
                secondBorderActorsLastLayerAdded.addAll(addSecondBorderAssets(isoX, isoY + (actualBorderAssetIsoSize * 1), isoX, isoY + (virtualBorderAssetIsoSize * 2) - offset, isoX, isoY + (virtualBorderAssetIsoSize * 3) - offset, scanSide));

                secondBorderActorsLastLayerAdded.addAll(addSecondBorderAssets(isoX + (actualBorderAssetIsoSize * 1), isoY, isoX + (virtualBorderAssetIsoSize * 2) - offset, isoY, isoX + (virtualBorderAssetIsoSize * 3) - offset, isoY, scanSide));

                secondBorderActorsLastLayerAdded.addAll(addSecondBorderAssets(isoX + (actualBorderAssetIsoSize * 1), isoY + (actualBorderAssetIsoSize * 1), isoX + (virtualBorderAssetIsoSize * 1) - offset, isoY + (virtualBorderAssetIsoSize * 2) - offset, isoX + (virtualBorderAssetIsoSize * 1) - offset, isoY + (virtualBorderAssetIsoSize * 3) - offset, scanSide));

                createSecondBorderActor(isoX + (virtualBorderAssetIsoSize * 2) - offset, isoY + ((virtualBorderAssetIsoSize * 1)) - offset, scanSide, 2);
                createSecondBorderActor(isoX + (virtualBorderAssetIsoSize * 2) - offset, isoY + ((virtualBorderAssetIsoSize * 2)) - offset, scanSide, 2);
                secondBorderActorsLastLayerAdded.add(createSecondBorderActor(isoX + (virtualBorderAssetIsoSize * 2) - offset, isoY + (virtualBorderAssetIsoSize * 3) - offset, scanSide, 3));
                secondBorderActorsLastLayerAdded.add(createSecondBorderActor(isoX + (virtualBorderAssetIsoSize * 3) - offset, isoY + (virtualBorderAssetIsoSize * 1) - offset, scanSide, 3));
                secondBorderActorsLastLayerAdded.add(createSecondBorderActor(isoX + (virtualBorderAssetIsoSize * 3) - offset, isoY + (virtualBorderAssetIsoSize * 2) - offset, scanSide, 3));
                secondBorderActorsLastLayerAdded.add(createSecondBorderActor(isoX + (virtualBorderAssetIsoSize * 3) - offset, isoY + (virtualBorderAssetIsoSize * 3) - offset, scanSide, 3));
                break;
            case 6:
                secondBorderActorsLastLayerAdded.addAll(addSecondBorderAssets(isoX, isoY - (actualBorderAssetIsoSize * 1), isoX, isoY - (virtualBorderAssetIsoSize * 2) + offset2, isoX, isoY - (virtualBorderAssetIsoSize * 3) + offset2, scanSide));

                secondBorderActorsLastLayerAdded.addAll(addSecondBorderAssets(isoX + (actualBorderAssetIsoSize * 1), isoY, isoX + (virtualBorderAssetIsoSize * 2) - offset, isoY, isoX + (virtualBorderAssetIsoSize * 3) - offset, isoY, scanSide));

                secondBorderActorsLastLayerAdded.addAll(addSecondBorderAssets(isoX + (actualBorderAssetIsoSize * 1), isoY - (actualBorderAssetIsoSize * 1), isoX + (actualBorderAssetIsoSize * 1), isoY - (virtualBorderAssetIsoSize * 2) + offset2, isoX + (actualBorderAssetIsoSize * 1), isoY - (virtualBorderAssetIsoSize * 3) + offset2, scanSide));

                createSecondBorderActor(isoX + (virtualBorderAssetIsoSize * 2) - offset, isoY - (virtualBorderAssetIsoSize * 1) + offset2, scanSide, 2);
                createSecondBorderActor(isoX + (virtualBorderAssetIsoSize * 2) - offset, isoY - (virtualBorderAssetIsoSize * 2) + offset2, scanSide, 2);
                secondBorderActorsLastLayerAdded.add(createSecondBorderActor(isoX + (virtualBorderAssetIsoSize * 2) - offset, isoY - (virtualBorderAssetIsoSize * 3) + offset2, scanSide, 3));
                secondBorderActorsLastLayerAdded.add(createSecondBorderActor(isoX + (virtualBorderAssetIsoSize * 3) - offset, isoY - (virtualBorderAssetIsoSize * 1) + offset2, scanSide, 3));
                secondBorderActorsLastLayerAdded.add(createSecondBorderActor(isoX + (virtualBorderAssetIsoSize * 3) - offset, isoY - (virtualBorderAssetIsoSize * 2) + offset2, scanSide, 3));
                secondBorderActorsLastLayerAdded.add(createSecondBorderActor(isoX + (virtualBorderAssetIsoSize * 3) - offset, isoY - (virtualBorderAssetIsoSize * 3) + offset2, scanSide, 3));
                break;
            case 7:
                secondBorderActorsLastLayerAdded.addAll(addSecondBorderAssets(isoX, isoY - (actualBorderAssetIsoSize * 1), isoX, isoY - (virtualBorderAssetIsoSize * 2) + offset2, isoX, isoY - (virtualBorderAssetIsoSize * 3) + offset2, scanSide));

                secondBorderActorsLastLayerAdded.addAll(addSecondBorderAssets(isoX - (actualBorderAssetIsoSize * 1), isoY, isoX - (virtualBorderAssetIsoSize * 2) + offset2, isoY, isoX - (virtualBorderAssetIsoSize * 3) + offset2, isoY, scanSide));

                secondBorderActorsLastLayerAdded.addAll(addSecondBorderAssets(isoX - (actualBorderAssetIsoSize * 1), isoY - (actualBorderAssetIsoSize * 1), isoX - (actualBorderAssetIsoSize * 1), isoY - (virtualBorderAssetIsoSize * 2) + offset2, isoX - (actualBorderAssetIsoSize * 1), isoY - (virtualBorderAssetIsoSize * 3) + offset2, scanSide));

                createSecondBorderActor(isoX - (virtualBorderAssetIsoSize * 2) + offset2, isoY - (virtualBorderAssetIsoSize * 1) + offset2, scanSide, 2);
                createSecondBorderActor(isoX - (virtualBorderAssetIsoSize * 2) + offset2, isoY - (virtualBorderAssetIsoSize * 2) + offset2, scanSide, 2);
                secondBorderActorsLastLayerAdded.add(createSecondBorderActor(isoX - (virtualBorderAssetIsoSize * 2) + offset2, isoY - (virtualBorderAssetIsoSize * 3) + offset2, scanSide, 3));
                secondBorderActorsLastLayerAdded.add(createSecondBorderActor(isoX - (virtualBorderAssetIsoSize * 3) + offset2, isoY - (virtualBorderAssetIsoSize * 1) + offset2, scanSide, 3));
                secondBorderActorsLastLayerAdded.add(createSecondBorderActor(isoX - (virtualBorderAssetIsoSize * 3) + offset2, isoY - (virtualBorderAssetIsoSize * 2) + offset2, scanSide, 3));
                secondBorderActorsLastLayerAdded.add(createSecondBorderActor(isoX - (virtualBorderAssetIsoSize * 3) + offset2, isoY - (virtualBorderAssetIsoSize * 3) + offset2, scanSide, 3));
                break;
        }
        return secondBorderActorsLastLayerAdded;
    }

    /**
     * Pushes Config's map edges outward when a border actor is within 3 tiles of them: the start x
     * by 3 and the other three edges by 4.
     */
    public static void updateMapBoundryCoordinates(PlaceableActor borderActor) {
        if (borderActor.getBasePrimaryTile().isoX - 3 < Config.MAP_START_X)
            Config.MAP_START_X = Config.MAP_START_X - 3;
        if (borderActor.getBasePrimaryTile().isoY - 3 < Config.MAP_START_Y)
            Config.MAP_START_Y = Config.MAP_START_Y - 4;
        if (borderActor.getBasePrimaryTile().isoX + 3 > Config.MAP_END_X)
            Config.MAP_END_X = Config.MAP_END_X + 4;
        if (borderActor.getBasePrimaryTile().isoY + 3 > Config.MAP_END_Y)
            Config.MAP_END_Y = Config.MAP_END_Y + 4;
    }

    /**
     * Creates one actor per layer at the three given cells. Only the layer-3 actor, which may be
     * null, is returned for cloud edging.
     */
    public static List<SecondBorderActor> addSecondBorderAssets(int isoX1, int isoY1, int isoX2, int isoY2, int isoX3, int isoY3, int scanSide) {
        List<SecondBorderActor> secondBorderActorsLastLayer = new ArrayList<SecondBorderActor>();
        createSecondBorderActor(isoX1, isoY1, scanSide, 1);
        createSecondBorderActor(isoX2, isoY2, scanSide, 2);
        secondBorderActorsLastLayer.add(createSecondBorderActor(isoX3, isoY3, scanSide, 3));
        return secondBorderActorsLastLayer;
    }

    /**
     * Picks a random border asset by shuffling the list from AssetHelper and placing its first
     * entry on the tile.
     */
    public static BorderActor createBorderAsset(TileActor targetBaseTile) {
        List<Asset> borderAssets = AssetHelper.getBorderAssets();
        Collections.shuffle(borderAssets);
        return borderAssets.get(0).place(targetBaseTile, BorderActor.class);
    }

    /**
     * Picks one of the first two static border states at random.
     */
    public static StaticBorderActor createStaticBorderAsset(TileActor targetBaseTile) {
        AssetState assetState = StaticBorderActor.staticBorderAssetStates.get(random.nextInt(2));
        return assetState.place(targetBaseTile, StaticBorderActor.class);
    }

    /**
     * Places a second-border actor at the cell for the given layer, or returns null. Nothing is
     * placed below NO_BORDER_START_ISOY. With mixed sizes, x first moves one left when it equals
     * STATIC_BORDER_START_ISOX - 1; layers 2 and 3 then only use cells whose x and y share parity,
     * such as (3, 5) or (4, 6) but not (3, 4).
     */
    public static SecondBorderActor createSecondBorderActor(int isoX, int isoY, int scanSide, int layer) {
        SecondBorderActor actor = null;
        if (isoY >= Config.NO_BORDER_START_ISOY) {
            if(Config.BOTH_1x1_AND_2x2_BORDER_ASSETS) {
                if ((layer == 2 || layer == 3)) {
                    if (isoX == Config.STATIC_BORDER_START_ISOX-1) {
                        isoX--;
                    }
                    if ((isoX % 2 != 0 && isoY % 2 == 0) || (isoX % 2 == 0 && isoY % 2 != 0)) {
                        return actor;
                    }
                }
            }
            TileActor targetBaseTile = KiwiGame.gameStage.baseTileGroup.getTileAt(isoX, isoY);

            // A cloud asset actor on the cell is advanced: one transition out of its first state,
            // and one more from the cloud state when the layer is 1 or 2.
            if (targetBaseTile != null && targetBaseTile.placedActor != null && targetBaseTile.placedActor instanceof CloudAssetActor) {
                CloudAssetActor cloudAssetActor = (CloudAssetActor) targetBaseTile.placedActor;
                if (cloudAssetActor.isInFirstState()) {
                    cloudAssetActor.initializeStateTransitions();
                    cloudAssetActor.startStateTransition(null);
                    cloudAssetActor.completeStateTransition();
                }
                if (cloudAssetActor.isInCloudState() && layer <= 2) {
                    cloudAssetActor.startStateTransition(null);
                    cloudAssetActor.completeStateTransition();
                }
            }

            // The actor is placed when the cell has no tile, when the tile can make room for this
            // layer, or when it holds a final border actor. The tile is then fetched again, as a
            // 2x2 group for 2x2 borders or for mixed layers 2 and 3.
            if (targetBaseTile == null || targetBaseTile.makePlaceForSecondBorderForest(layer) || targetBaseTile.placedActor instanceof FinalBorderActor) {

                if (Config.BORDER_ASSET_ISO_SIZE == 2) {
                    targetBaseTile = TileActor.create2x2TileActorGroup(isoX, isoY);
                } else {
                    targetBaseTile = TileActor.getTileActorAt(isoX, isoY, true);
                }

                if (Config.BOTH_1x1_AND_2x2_BORDER_ASSETS && (layer == 2 || layer == 3)) {
                    targetBaseTile = TileActor.create2x2TileActorGroup(isoX, isoY);
                }
                actor = SecondBorderActor.createSecondBorderActor(targetBaseTile, scanSide, layer);
            }
        }
        return actor;
    }

    /**
     * Drops the id map after loading; the next initialize creates a new one.
     */
    public static void disposeAfterInitialize() {
        userAssetIdMap.clear();
        userAssetIdMap = null;
    }
    /**
     * Resets the static state kept between loads and drops the singleton, so the next
     * getUserAssetRenderInstance starts with zero bounds and empty lists.
     */
    public static void disposeOnFinish() {
        baseTileCoords.clear();
        userAssetRenderer = null;
        staticBaseTilesXPos.clear();
        staticBackgroundEndIsoX = 0;
        staticBackgroundStartIsoX = 0;
        fishGroup = null;
        neighborGiftUserAssetList.clear();
        lostCargoAssetList.clear();
    }
    /**
     * Visiting a neighbour resets the same state as finishing.
     */
    public static void disposeOnSocialVisiting() {
        disposeOnFinish();
    }

    /**
     * Covers the Config map's interior minus a two-tile margin. With 2x2 base tiles only cells
     * with both coordinates odd register; the remainder test also accepts -1, so negative odd
     * coordinates count too.
     */
    @Deprecated
    private void createTileActors() {

        for (int k = maxIsoY-2; k >= minIsoY+2; k--) {
            for (int j = minIsoX+2; j <= maxIsoX-2; j++) {
                TileActor tileActor = TileActor.getTileActorAt(j, k, true);
                if (Config.BASETILE_ISO_SIZE == 1) {
                    addToBaseTiles(TileType.LAND, new Integer[] {j, k});
                }
                else if ((tileActor.isoX %2 == 1 || tileActor.isoX % 2 == -1 )&& (tileActor.isoY %2 == 1 ||tileActor.isoY % 2== -1 )) {
                    addToBaseTiles(TileType.LAND, new Integer[] {j, k});
                }
            }
        }
    }

    /**
     * Builds a fixed starter scene: carson, two pumpkin crops in their last state, a tent and a
     * cafe in the first state whose next activity is HAPPYHARVEST, and large rocks. A database
     * error returns before the four assets below are placed, though the crops are already down.
     */
    @Deprecated
    public void createFirstAssets() {

        UserAsset tent = null;
        UserAsset cafe = null;
        UserAsset rockdebris = null;
        UserAsset bunny = null;
        try {
            Asset bunnyAsset = AssetHelper.getAsset("carson");
            bunny = new UserAsset(233L, bunnyAsset.getFirstState(), 2, 2);

            Asset crop = AssetHelper.getAsset("pumpkin");
            UserAsset carrotUserAsset = new UserAsset(251L, crop.getLastState(), 3, 5);
            carrotUserAsset.place();
            carrotUserAsset.associatedActor.initializeStateTransitions();
            UserAsset carrotUserAsset1 = new UserAsset(252L, crop.getLastState(), 3, 6);
            carrotUserAsset1.place();
            carrotUserAsset1.associatedActor.initializeStateTransitions();


            List<AssetState> states = AssetHelper.getAssetStateDao().queryForEq("asset_id", "tent");
            Iterator<AssetState> iterator = states.iterator();
            while (iterator.hasNext()) {
                AssetState state = iterator.next();
                if (Activity.findActivity(ActivityName.HAPPYHARVEST).isNextActivity(state)) {
                    tent = new UserAsset(237L, state, 7, 4);
                    break;
                }
            }

            iterator = AssetHelper.getAssetStateDao().queryForEq("asset_id", "cafe").iterator();
            while (iterator.hasNext()) {
                AssetState state = iterator.next();
                if (Activity.findActivity(ActivityName.HAPPYHARVEST).isNextActivity(state)) {
                    cafe = new UserAsset(238L, state, 7, 7);
                    break;
                }
            }


            Asset rockdebrisAsset = AssetHelper.getAsset("rocks_large");
            rockdebris = new UserAsset(239L, rockdebrisAsset.getFirstState(), 6, 6);
        } catch (SQLException e) {

            e.printStackTrace();
            return;
        }

        bunny.place();
        bunny.associatedActor.initializeStateTransitions();
        tent.place();
        tent.associatedActor.initializeStateTransitions();
        cafe.place();
        cafe.associatedActor.initializeStateTransitions();
        rockdebris.place();
        rockdebris.associatedActor.initializeStateTransitions();
    }

    /**
     * Records a misplaced actor's asset once. The singleton must already exist, and
     * afterAssetPlacement consumes the list.
     */
    public static void checkAndToMisPlacedAssets(PlaceableActor misPlacedActor){
        if(!userAssetRenderer.misPlacedAssets.contains(misPlacedActor.userAsset)){
            userAssetRenderer.misPlacedAssets.add(misPlacedActor.userAsset);
        }
    }

    public enum NonExpansionSide {

        LEFT, BOTTOM, RIGHT, TOP
    }

    ;

    /**
     * The bounds come from populateUserAssetPositionMap, or from the deprecated ring, for the
     * current load.
     */
    public int getMaxIsoX() {
        return maxIsoX;
    }

    public int getMaxIsoY() {
        return maxIsoY;
    }

    public int getMinIsoX() {
        return minIsoX;
    }

    public int getMinIsoY() {
        return minIsoY;
    }
    /**
     * Only carries a message into logHandledExceptions when border repair signals a reset.
     */
    public static class InConsistentDataException extends Exception {
        InConsistentDataException(String message) {
            super(message);
        }
    }

}
