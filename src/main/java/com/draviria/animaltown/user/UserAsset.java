/*
 * Stores one asset of the player and builds or removes its actor in the town. The persisted fields
 * are what the diff saves, while the transient fields link the asset to its actor, its cached
 * state and the house count. Two static maps shared by every instance track explored assets by id
 * and inventory assets by asset id, and User.UserData.keepTown reads both when it saves the town.
 * Placing a house raises User.houseCount and removing it lowers the count again. The inventory
 * slot count in InventoryCombinedPopup rises when an asset kind's list goes from empty to one
 * entry and falls when that list empties.
 */
package com.draviria.animaltown.user;

import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.UserAssetRenderer;
import com.draviria.animaltown.actors.NeighborGiftActor;
import com.draviria.animaltown.actors.PlaceableActor;
import com.draviria.animaltown.actors.TileActor;
import com.draviria.animaltown.assets.SpriteAsset;
import com.draviria.animaltown.assets.TiledAsset;
import com.draviria.animaltown.db.Activity;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.AssetState;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.popups.InventoryCombinedPopup;
import com.draviria.animaltown.util.Utility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One asset of the player: its state, place on the iso map, flip, timers and properties, in the
 * form the diff brings it. place() builds its actor in the town.
 */
public class UserAsset {
	/**
	 * place compares the asset's category id against this value to decide what counts as a house.
	 */
	private static final String HOUSES_CATEGORY = "houses";

	/**
	 * Keyed by user asset id, so adding the same id again replaces the earlier entry.
	 */
	static Map<Long, UserAsset> exploredAssets = new HashMap<Long, UserAsset>();
	/**
	 * A list emptied by remove stays in the map as an empty list.
	 */
	static Map<String, List<UserAsset>> inventoryAssets = new HashMap<String, List<UserAsset>>();

	public long id;
	public int x;
	public int y;
	/**
	 * The saved reference to the state. The transient state field below only caches its lookup.
	 */
	private int assetStateId;
	private int prevAssetStateId;
	private long stateStartTime;
	private long activityStartTime;
	private boolean flipStatus;
	private int happiness;
	private boolean inventoryItem;
	private int regenerateCount;
	private int maxRegenerateCount;
	private int level = 1;
	private String craftitem;
	private int contractLevel;
	private boolean activityStartStatus;
	public Map<String, String> userAssetProperties;

	/**
	 * The transient fields stay out of serialization and are rebuilt at run time.
	 */
	public transient PlaceableActor associatedActor;
	private transient AssetState state;
	/**
	 * Ensures that remove lowers the house count only once, and only for an asset that place
	 * counted.
	 */
	private transient boolean countedAsHouse;

	UserAsset() {
	}

	public UserAsset(AssetState state, int x, int y) {
		// Draws a fresh id from the counter that User shares between assets and helpers.
		this(User.getNextUserAssetOrHelperId(), state, x, y);
	}

	public UserAsset(long id, AssetState state, int x, int y) {
		this(id, state, x, y, false);
	}

	public UserAsset(long id, AssetState state, int x, int y, boolean flip) {
		// Defaults: the state starts now on the server clock, with no activity started and level
		// 1.
		this(id, state.id, state, x, y, Utility.getCurrentEpochTimeOnServer(), 0, flip, 0, false, 0, 0, 1, null, 0, false);
	}

	public UserAsset(long id, int assetStateId, AssetState state, int x, int y, long stateStartTime, long activityStartTime, boolean flipStatus, int happiness,
			boolean inventoryItem, int regenerateCount, int maxRegenerateCount, int level, String craftitem, int contractLevel, boolean activityStartStatus) {
		this.id = id;
		this.assetStateId = assetStateId;
		this.state = state;
		this.x = x;
		this.y = y;
		this.stateStartTime = stateStartTime;
		this.activityStartTime = activityStartTime;
		this.flipStatus = flipStatus;
		this.happiness = happiness;
		this.inventoryItem = inventoryItem;
		this.regenerateCount = regenerateCount;
		this.maxRegenerateCount = maxRegenerateCount;
		this.level = level;
		this.craftitem = craftitem;
		this.contractLevel = contractLevel;
		this.activityStartStatus = activityStartStatus;
	}

	public AssetState getState() {
		return getState(false);
	}

	/**
	 * The state is looked up once from its id; reload looks it up again.
	 */
	public AssetState getState(boolean reload) {
		// The cache is also filled when it is null, so an unknown id is looked up again on every
		// call.
		if (state == null || reload) {
			state = AssetHelper.getAssetState(assetStateId);
		}
		return state;
	}

	/**
	 * Null when the state id names no known state.
	 */
	public Asset getAsset() {
		AssetState assetState = getState();
		return assetState == null ? null : assetState.getAsset();
	}

	public int getAssetStateId() {
		return assetStateId;
	}

	public void moveToSpecifiedState(AssetState newState) {
		state = newState;
		// The id and the cache change together and the start time restarts. prevAssetStateId is
		// set separately, through setPrevAssetState.
		assetStateId = newState.id;
		stateStartTime = Utility.getCurrentEpochTimeOnServer();
	}

	public void setPrevAssetState(AssetState prevState) {
		prevAssetStateId = prevState.id;
	}

	public Activity getNextActivity() {
		return getState().getActivity();
	}

	public String getAssetStateActivityName() {
		return getNextActivity().name;
	}

	public boolean hasSameAsset(UserAsset other) {
		// Both states must resolve to an asset, because getAsset is dereferenced on each side.
		return other != null && getAsset().id.equals(other.getAsset().id);
	}

	public int getNumTilesX() {
		// Flipping swaps the footprint, so a 3×2 asset covers 2 tiles along X and 3 along Y.
		return flipStatus ? getAsset().numTilesY : getAsset().numTilesX;
	}

	public int getNumTilesY() {
		return flipStatus ? getAsset().numTilesX : getAsset().numTilesY;
	}

	public long getStateStartTime() {
		return stateStartTime;
	}

	public void setStateStartTime(long stateStartTime) {
		this.stateStartTime = stateStartTime;
	}

	public long getActivityStartTime() {
		return activityStartTime;
	}

	public void setActivityStartTime(long activityStartTime) {
		this.activityStartTime = activityStartTime;
	}

	public boolean getFlipStatus() {
		return flipStatus;
	}

	public void setFlipStatus(boolean flipStatus) {
		this.flipStatus = flipStatus;
	}

	public int getHappiness() {
		return happiness;
	}

	public boolean isInventoryItem() {
		return inventoryItem;
	}

	public void setInventoryItem(boolean inventoryItem) {
		this.inventoryItem = inventoryItem;
	}

	public int getRegenerateCount() {
		return regenerateCount;
	}

	public void setRegenerateCount(int regenerateCount) {
		this.regenerateCount = regenerateCount;
	}

	public int getMaxRegenerateCount() {
		return maxRegenerateCount;
	}

	public void setMaxRegenerateCount(int maxRegenerateCount) {
		this.maxRegenerateCount = maxRegenerateCount;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public String getCraftitem() {
		return craftitem;
	}

	public int getContractLevel() {
		return contractLevel;
	}

	public void setContractLevel(int contractLevel) {
		this.contractLevel = contractLevel;
	}

	public boolean isActivityStartStatus() {
		return activityStartStatus;
	}

	public void setActivityStartStatus(boolean activityStartStatus) {
		this.activityStartStatus = activityStartStatus;
	}

	/**
	 * Cost to finish the running activity (elapsedTime in seconds) at once: the whole hours and
	 * the started minutes left, at the game parameter rates, never below the minimum cost.
	 */
	public int getSpeedCost(long elapsedTime) {
		// A finished activity leaves 0 remaining, so the minimum cost applies.
		long remaining = Math.max(0, getState().getActivityDuration() - elapsedTime);
		// With 4200 s left this is 1 hour plus (600 + 59) / 60 = 10 minutes, and with 61 s left it
		// is 0 hours and 2 minutes.
		int cost = (int) (remaining / 3600 * GameParameter.GameParam.SPEED_UP_PER_HOUR_COST.getIntValue(1)
				+ (remaining % 3600 + 59) / 60 * GameParameter.GameParam.SPEED_UP_PER_MIN_COST.getIntValue(0));
		return Math.max(cost, GameParameter.GameParam.SPEED_UP_MINIMUM_COST.getIntValue(1));
	}

	public void initProperties() {
		if (userAssetProperties == null) {
			userAssetProperties = new HashMap<String, String>();
		}
	}

	public String getProperty(String key, String defaultValue) {
		// A missing map and a missing key both fall back to the default.
		String value = userAssetProperties == null ? null : userAssetProperties.get(key);
		return value == null ? defaultValue : value;
	}

	public int getIntProperty(String key, int defaultValue) {
		// A stored value that is not a number makes the parse throw.
		return Integer.parseInt(getProperty(key, String.valueOf(defaultValue)));
	}

	public void setIntProperty(String key, int value) {
		// The map is created on the first write.
		initProperties();
		userAssetProperties.put(key, String.valueOf(value));
	}

	public long getLongProperty(String key, long defaultValue) {
		return Long.parseLong(getProperty(key, String.valueOf(defaultValue)));
	}

	public void setLongProperty(String key, long value) {
		initProperties();
		userAssetProperties.put(key, String.valueOf(value));
	}

	/**
	 * An asset that stands on land but is saved below the land rows is moved up to the first land
	 * row; the border ring keeps its place.
	 */
	public void checkAndRectifyPosition() {
		Asset asset = getAsset();
		// Only y moves and x is kept. An asset whose state is unknown is left where it is.
		if (asset != null && !asset.isFirstBorder() && asset.getTileType() == TileActor.TileType.LAND && TileActor.getTileTypeFromY(y) != TileActor.TileType.LAND) {
			y = UserAssetRenderer.BOTTOM_EXPANSION_LIMIT + Config.BASETILE_ISO_SIZE + 2;
		}
	}

	public PlaceableActor place() {
		return place(false);
	}

	public PlaceableActor place(boolean neighborGift) {
		// A neighbour gift uses its own actor class instead of the asset's own class.
		Class<? extends PlaceableActor> actorClass = neighborGift ? NeighborGiftActor.class : getAsset().getActorClass();
		return place(actorClass);
	}

	/**
	 * Builds the actor of the given class on the tile at this asset's place and adds it to the
	 * town. The sprite of the state at this asset's level is drawn once loaded.
	 */
	public <T extends PlaceableActor> T place(Class<T> actorClass) {
		T actor;
		try {
			// The actor class must have this six-argument constructor. A missing constructor, or
			// any exception inside it, is rethrown with this asset's description.
			actor = actorClass.getConstructor(String.class, TiledAsset.class, TiledAsset.class, UserAsset.class, TileActor.class, boolean.class)
					.newInstance(getAsset().id, getState().getTiledAsset(level), SpriteAsset.getLoadingAsset(), this, TileActor.getTileActorAt(x, y), flipStatus);
		} catch (Exception e) {
			throw new RuntimeException("Cannot place " + this, e);
		}
		// The link is set before the actor joins the stage.
		associatedActor = actor;
		KiwiGame.gameStage.addPlaceableActor(actor, true);
		if (HOUSES_CATEGORY.equals(getAsset().getAssetCategory().id)) {
			countedAsHouse = true;
			User.houseCount++;
		}
		return actor;
	}

	/**
	 * Takes the asset out of the town and out of the inventory.
	 */
	public void remove() {
		if (associatedActor != null) {
			KiwiGame.gameStage.removeActor(associatedActor);
			associatedActor = null;
		}
		if (countedAsHouse) {
			countedAsHouse = false;
			User.houseCount--;
		}
		Asset asset = getAsset();
		// The chain short-circuits. The list removal matches this exact object, and a slot is
		// freed only when that removal empties the list.
		if (asset != null && inventoryAssets.containsKey(asset.id) && inventoryAssets.get(asset.id).remove(this) && inventoryAssets.get(asset.id).isEmpty()) {
			InventoryCombinedPopup.occupiedSlotCount--;
		}
	}

	public void addUserAssetToInventory() {
		inventoryItem = true;
		// The state must resolve to an asset, because its id is the map key.
		List<UserAsset> stored = inventoryAssets.get(getAsset().id);
		if (stored == null) {
			stored = new ArrayList<UserAsset>();
			inventoryAssets.put(getAsset().id, stored);
		}
		// The first asset of a kind takes an inventory slot, and further ones share it.
		if (stored.isEmpty()) {
			InventoryCombinedPopup.occupiedSlotCount++;
		}
		stored.add(this);
	}

	/**
	 * Null when none of that asset is stored.
	 */
	public static Map<String, List<UserAsset>> getInventoryUserAssets() {
		// The live map is returned, so any change the caller makes alters the inventory itself.
		return inventoryAssets;
	}

	public static List<UserAsset> getInventoryUserAssetList(Asset asset) {
		List<UserAsset> stored = inventoryAssets.get(asset.id);
		// null covers both a kind that was never stored and a list that has been emptied.
		// Otherwise the live list is returned.
		return stored == null || stored.isEmpty() ? null : stored;
	}

	/**
	 * The assets of that kind standing in the town now.
	 */
	public static List<UserAsset> getUserAssetsbyAssetId(String assetId) {
		List<UserAsset> userAssets = new ArrayList<UserAsset>();
		// Only assets standing on the stage are found here, not those in the inventory or the
		// explored map.
		for (PlaceableActor actor : KiwiGame.gameStage.placeableActorsList) {
			if (actor.userAsset != null && actor.userAsset.getAsset() != null && actor.userAsset.getAsset().id.equals(assetId)) {
				userAssets.add(actor.userAsset);
			}
		}
		return userAssets;
	}

	public static void addExploredAsset(UserAsset userAsset) {
		// A null asset is ignored.
		if (userAsset != null) {
			exploredAssets.put(userAsset.id, userAsset);
		}
	}

	public static UserAsset getExploredUserAsset(long id) {
		return exploredAssets.get(id);
	}

	public static void removeExploredAsset(UserAsset userAsset) {
		exploredAssets.remove(userAsset.id);
	}

	public static void disposeOnFinish() {
		exploredAssets.clear();
		inventoryAssets.clear();
	}

	public static void disposeOnSocialVisiting() {
		// A visit clears both maps. They have to be cleared after
		// User.UserData.onVisitingNeighbor, because keepTown reads them.
		disposeOnFinish();
	}

	@Override
	public String toString() {
		// Used in the error message thrown by place.
		return "UserAsset[" + id + ", state " + assetStateId + ", (" + x + "," + y + "), flip " + flipStatus + ", level " + level + ", properties " + userAssetProperties + "]";
	}
}
