/*
 * Holds the player's state in static fields that the whole game shares: the id and preferences,
 * the resource and collectable counts, the levels derived from those counts, the daily bonus, the
 * social data and the town snapshot in userData. The diff arrives in userDataWrapper and is spread
 * out by updateUserStats, initializeSocial, updateUserBonusData and initializeServerEpochTime.
 * Levels are computed from the counts, so the counts have to be loaded before initializeUserLevels
 * runs. Resource changes only touch local counts and the HUD, while collectable changes also go to
 * the server through ServerApi. Assets and helpers draw their ids from one counter that is reset
 * from the highest id in the diff.
 */
package com.draviria.animaltown.user;

import com.draviria.animaltown.EventLogger;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.UserAssetRenderer;
import com.draviria.animaltown.actors.DailyBonusCitizenActor;
import com.draviria.animaltown.actors.DailyBonusCitizenProducerActor;
import com.draviria.animaltown.actors.HelperActor;
import com.draviria.animaltown.actors.PlaceableActor;
import com.draviria.animaltown.actors.TileActor;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.backend.ServerConfig;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.AssetCategory;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.Helper;
import com.draviria.animaltown.db.Level;
import com.draviria.animaltown.db.UserDataWrapper;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.social.SocialNetworkName;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.popups.XpPopUp;
import com.draviria.animaltown.util.DistributedProbabilityModel;
import com.draviria.animaltown.util.Utility;
import com.draviria.backend.ServerAction;
import com.draviria.events.EventManager;
import com.draviria.util.Constants;
import com.draviria.util.UserPreference;
import com.draviria.util.Utilities;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The player: id, preferences, resources and levels, collectables, daily bonus, social data, and
 * the town data of the diff (userDataWrapper) with its local copy (userData).
 */
public class User {
	/**
	 * Means that no id exists yet. getUserId compares against it to decide whether to ask the
	 * server.
	 */
	public static final String DEFAULT_USER_ID_STRING = "0";
	private static final String USER_ID_KEY = "kiwi_user_id_007";
	private static final String NEW_USER_PATH = "/users/new?";
	private static final String SEEN_QUESTS_KEY = "kiwi_seen_quests";
	private static final String DEFAULT_TOWN_NAME = "Kiwi";
	/**
	 * Only these two resources get level maps, so no other resource ever triggers a level check.
	 */
	private static final DbResource.Resource[] LEVELED_RESOURCES = {DbResource.Resource.XP, DbResource.Resource.HAPPINESS};
	/**
	 * Makes sure that only one thread at a time asks the server for a new id.
	 */
	private static final Object userIdLock = new Object();

	private static UserPreference userPreferences;
	public static UserDataWrapper userDataWrapper;
	public static UserData userData = new UserData();
	public static String diffData;

	public static Map<DbResource.Resource, Level> currentLevelMap = new HashMap<DbResource.Resource, Level>();
	/**
	 * At the last level this map holds the same Level object as currentLevelMap, and checkLevelUp
	 * relies on that identity to stop.
	 */
	public static Map<DbResource.Resource, Level> nextLevelMap = new HashMap<DbResource.Resource, Level>();
	/**
	 * Filled by updateUserStats and addResourceCount. A missing key reads as a count of 0.
	 */
	private static Map<DbResource.Resource, Integer> resources = new HashMap<DbResource.Resource, Integer>();
	private static Map<String, Integer> collectables = new HashMap<String, Integer>();
	public static UserDailyBonus userDailyBonus = new UserDailyBonus();
	public static Map<SocialNetworkName, String> socialProfiles = new HashMap<SocialNetworkName, String>();
	public static int socialNotificationCount;
	/**
	 * Houses standing in the town, counted as they are placed and removed.
	 */
	public static int houseCount;
	public static PositionModel baseTilesPositionModel = new PositionModel(0.4f, 0.2f, 0.2f, 0.2f);
	public static PositionModel secondBorderActorPositionModel = new PositionModel(0.25f, 0.25f, 0.25f, 0.25f);
	public static DistributedProbabilityModel doradoRiverBankmodel = new DistributedProbabilityModel(Arrays.asList(0.5f, 0.5f), true);
	/**
	 * Shared by assets and helpers, and reset from the diff by resetNextUserAssetOrHelperId.
	 */
	private static long nextUserAssetOrHelperId = 1;
	/**
	 * Stays null until the first read, which loads it from the preferences.
	 */
	private static Set<String> seenQuests;

	public static class InvalidDataException extends Exception {
		public InvalidDataException(String error) {
			super(error);
		}
	}

	public static class NegativeCountException extends Exception {
		public NegativeCountException(String error) {
			super(error);
		}
	}

	public static UserPreference getUserPreferences() {
		return userPreferences;
	}

	public static void setUserPreferences(UserPreference preferences) {
		userPreferences = preferences;
	}

	public static String getPreference(String key) {
		return userPreferences.getString(key);
	}

	public static String getPreference(String key, String defaultValue) {
		return userPreferences.getString(key, defaultValue);
	}

	public static boolean getBooleanPreference(String key) {
		return userPreferences.getBoolean(key);
	}

	/**
	 * Booleans are kept as booleans (read back with getBooleanPreference), anything else as text.
	 */
	public static void setPreference(String key, Object value) {
		// Any non-boolean is stored as its string form, so 5 becomes "5". Readers parse it back,
		// as processXPromoCampaign does.
		if (value instanceof Boolean) {
			userPreferences.put(key, ((Boolean) value).booleanValue());
		} else {
			userPreferences.put(key, String.valueOf(value));
		}
	}

	public static String getUserId() {
		return getUserId(true);
	}

	/**
	 * Without waiting this gives DEFAULT_USER_ID_STRING until the server has given an id. Waiting
	 * asks the server for a new numeric id until it answers one, then keeps it in the preferences
	 * with the creation time and a zero payer flag.
	 */
	public static String getUserId(boolean waitForServer) {
		// This first read takes no lock, so any caller that already has an id, or that does not
		// wait, returns at once.
		String userId = userPreferences.getString(USER_ID_KEY, DEFAULT_USER_ID_STRING);
		if (!waitForServer || !userId.equals(DEFAULT_USER_ID_STRING)) {
			return userId;
		}
		synchronized (userIdLock) {
			// The id is read again inside the lock, so a thread that waited sees the id another
			// thread stored and sends no second request.
			while ((userId = userPreferences.getString(USER_ID_KEY, DEFAULT_USER_ID_STRING)).equals(DEFAULT_USER_ID_STRING)) {
				try {
					String answer = Utilities.httpRequest(ServerConfig.SERVER_BASE_URL + NEW_USER_PATH + "device_id=" + userPreferences.getDeviceId(), null).trim();
					// The parse only rejects answers that are not numeric: the exception lands in
					// the catch block and the request is retried.
					Long.parseLong(answer);
					// The creation time and payer flag are written before the id, so anyone who
					// sees the id also finds them set.
					userPreferences.put("kiwi_creation_time_007", String.valueOf(Utility.getCurrentEpochTime()));
					userPreferences.put("kiwi_payer_flag_007", "0");
					userPreferences.put(USER_ID_KEY, answer);
				} catch (Exception e) {
					EventLogger.PREFERENCES.error("No user id from the server yet", e);
					try {
						// The request is retried once a second, without limit, until it succeeds.
						Thread.sleep(1000);
					} catch (InterruptedException ie) {
						// On interruption the method gives up and returns the default id, which
						// the loop condition has just read.
						return userId;
					}
				}
			}
		}
		return userId;
	}

	public static String getUserTownName() {
		String name = socialProfiles.get(SocialNetworkName.KIWI);
		return name == null ? DEFAULT_TOWN_NAME : name;
	}

	public static Map<DbResource.Resource, Integer> getResources() {
		return resources;
	}

	public static int getResourceCount(DbResource.Resource resource) {
		Integer count = resources.get(resource);
		// A resource the player has never had counts as 0.
		return count == null ? 0 : count;
	}

	public static Map<DbResource.Resource, Integer> getNewResourceDifferenceMap() {
		return new HashMap<DbResource.Resource, Integer>();
	}

	/**
	 * Local counts only: the callers send the same difference to the server themselves.
	 */
	public static void updateResourceCount(Map<DbResource.Resource, Integer> resourcesDifference) {
		for (Map.Entry<DbResource.Resource, Integer> entry : resourcesDifference.entrySet()) {
			// Each entry runs its own level check, but the HUD is refreshed only once, after all
			// entries.
			addResourceCount(entry.getKey(), entry.getValue());
		}
		afterResourceUpdate();
	}

	public static void updateResourceCount(DbResource.Resource resource, int difference) {
		addResourceCount(resource, difference);
		afterResourceUpdate();
	}

	private static void addResourceCount(DbResource.Resource resource, int difference) {
		// A missing count starts from 0, so a first difference of +5 gives a count of 5.
		resources.put(resource, getResourceCount(resource) + difference);
		// Level checks start only after initializeUserLevels has filled nextLevelMap.
		if (nextLevelMap.containsKey(resource)) {
			checkLevelUp(resource);
		}
	}

	private static void afterResourceUpdate() {
		// The counts still change before the UI exists. Only the display refresh is skipped.
		if (KiwiGame.uiStage != null) {
			KiwiGame.uiStage.updateResources();
		}
	}

	public static int getLevel(DbResource.Resource resource) {
		Level level = currentLevelMap.get(resource);
		// Reads as level 1 until the levels have been computed.
		return level == null ? 1 : level.level;
	}

	/**
	 * Houses allowed in the town: one per happiness level.
	 */
	public static int getCurrentMaxHouseCount() {
		return getLevel(DbResource.Resource.HAPPINESS);
	}

	public static void initializeUserLevels() {
		for (DbResource.Resource resource : LEVELED_RESOURCES) {
			updateLevels(resource);
		}
	}

	/**
	 * The current level is the highest whose minimum the count reaches; the next one is the level
	 * after it, or the current one at the last level.
	 */
	private static void updateLevels(DbResource.Resource resource) {
		// The level list must not be empty, because levels.get(0) is always read.
		List<Level> levels = AssetHelper.getLevels(resource);
		int current = 0;
		// With minimums 0, 100 and 250 and a count of 120, index 1 is reached, because 100 ≤ 120
		// and 250 > 120.
		while (current + 1 < levels.size() && levels.get(current + 1).minQuantity <= getResourceCount(resource)) {
			current++;
		}
		currentLevelMap.put(resource, levels.get(current));
		// At the last index the min clamps next to the same object as current. For example, a
		// count of 300 gives index 2 for both.
		nextLevelMap.put(resource, levels.get(Math.min(current + 1, levels.size() - 1)));
	}

	private static void checkLevelUp(DbResource.Resource resource) {
		Level next = nextLevelMap.get(resource);
		// The reference check ends level-ups at the last level. A count that jumps past several
		// minimums lands on the highest in one step, so only one level-up follows.
		if (next != currentLevelMap.get(resource) && getResourceCount(resource) >= next.minQuantity) {
			updateLevels(resource);
			if (resource == DbResource.Resource.XP) {
				// Only an XP level-up has side effects. A happiness change only updates the two
				// maps.
				onXpLevelUp(currentLevelMap.get(resource));
			}
		}
	}

	private static void onXpLevelUp(Level level) {
		ServerApi.takeAction(ServerAction.LEVEL_UPDATE, String.valueOf(level.level), null, null, true);
		List<Asset> unlockedAssets = new ArrayList<Asset>();
		for (AssetCategory category : AssetHelper.getAllAssetCategories()) {
			// The new level is passed as both level arguments, so each category is asked for the
			// assets tied to this level.
			unlockedAssets.addAll(AssetHelper.getCategoryAssets(category.id, level.level, level.level));
		}
		PopupGroup.addPopUp(new XpPopUp(new HashMap<DbResource.Resource, Integer>(), null, unlockedAssets, level));
		Quest.activateInitialQuests();
		// The HUD may not exist yet, so its progress bar and level-up hook are only called when it
		// does.
		if (KiwiGame.uiStage.activeModeHud != null) {
			KiwiGame.uiStage.activeModeHud.namePlate.reInitializeXPProgressBar();
			KiwiGame.uiStage.activeModeHud.onLevelUp();
		}
	}

	public static Map<String, Integer> getCollectables() {
		return collectables;
	}

	public static int getCollectableCount(String collectableId) {
		Integer count = collectables.get(collectableId);
		return count == null ? 0 : count;
	}

	public static void addCollectableCount(Collectable collectable, int count, Map<DbResource.Resource, Integer> resourcesDifference, Map<String, String> extraParams) {
		changeCollectableCount(ServerAction.COLLECTABLE_UPDATE, collectable, count, resourcesDifference, true, extraParams);
	}

	public static void addCollectableCountDailyBonus(Collectable collectable, int count, Map<DbResource.Resource, Integer> resourcesDifference, Map<String, String> extraParams) {
		changeCollectableCount(ServerAction.DAILYBONUS_COLLECTABLE_UPDATE, collectable, count, resourcesDifference, true, extraParams);
	}

	public static void addCollectableCountFromMinigame(Collectable collectable, int count, Map<DbResource.Resource, Integer> resourcesDifference, Map<String, String> extraParams) {
		changeCollectableCount(ServerAction.MINIGAME_COLLECTABLE_UPDATE, collectable, count, resourcesDifference, true, extraParams);
	}

	public static void reduceCollectableCountFromMinigame(Collectable collectable, int count, Map<DbResource.Resource, Integer> resourcesDifference, boolean async, Map<String, String> extraParams) throws NegativeCountException {
		// The check runs before anything is sent or stored. Going down to exactly 0 is allowed,
		// while 3 minus 5 throws "id: 3 < 5".
		if (getCollectableCount(collectable.id) < count) {
			throw new NegativeCountException(collectable.id + ": " + getCollectableCount(collectable.id) + " < " + count);
		}
		changeCollectableCount(ServerAction.MINIGAME_COLLECTABLE_UPDATE, collectable, -count, resourcesDifference, async, extraParams);
	}

	private static void changeCollectableCount(ServerAction action, Collectable collectable, int difference, Map<DbResource.Resource, Integer> resourcesDifference, boolean async, Map<String, String> extraParams) {
		int newCount = getCollectableCount(collectable.id) + difference;
		// The server gets the difference and the resulting count before the local map changes.
		ServerApi.takeAction(action, collectable.id, difference, newCount, resourcesDifference, async, extraParams);
		collectables.put(collectable.id, newCount);
	}

	public static void resetNextUserAssetOrHelperId() {
		long maxId = 0;
		// userAssets is read without a null check, so the diff must carry it. The helpers are
		// optional.
		for (UserAsset userAsset : userDataWrapper.userAssets) {
			maxId = Math.max(maxId, userAsset.id);
		}
		if (userDataWrapper.userAnimalHelpers != null) {
			for (UserAnimalHelper helper : userDataWrapper.userAnimalHelpers) {
				maxId = Math.max(maxId, helper.id);
			}
		}
		// For example, assets 4 and 9 and helper 12 give a next id of 13, and an empty town gives
		// 1.
		nextUserAssetOrHelperId = maxId + 1;
	}

	public static synchronized long getNextUserAssetOrHelperId() {
		// Synchronized so that concurrent callers get distinct ids. The post-increment returns the
		// current id and then advances it.
		return nextUserAssetOrHelperId++;
	}

	/**
	 * Counts are read as numbers: json-io gives plain JSON numbers in a map as Long.
	 */
	public static void updateUserStats() {
		// The maps are cleared first. An unknown resource name makes valueOf throw and leaves the
		// map partly filled.
		resources.clear();
		if (userDataWrapper.userResources != null) {
			Map<String, ?> counts = userDataWrapper.userResources;
			for (Map.Entry<String, ?> entry : counts.entrySet()) {
				resources.put(DbResource.Resource.valueOf(entry.getKey()), ((Number) entry.getValue()).intValue());
			}
		}
		collectables.clear();
		if (userDataWrapper.userCollectables != null) {
			Map<String, ?> counts = userDataWrapper.userCollectables;
			for (Map.Entry<String, ?> entry : counts.entrySet()) {
				collectables.put(entry.getKey(), ((Number) entry.getValue()).intValue());
			}
		}
	}

	public static void initializeServerEpochTime() {
		Utility.setServerEpochTime(userDataWrapper.serverEpochTime);
	}

	public static void updateUserBonusData() {
		if (userDataWrapper.userDailyBonus != null) {
			// The current bonus object is kept when the diff has none, and its items are set up in
			// either case.
			userDailyBonus = userDataWrapper.userDailyBonus;
		}
		userDailyBonus.initializeDailyBonusItems();
	}

	public static void initializeSocial() {
		socialProfiles.clear();
		if (userDataWrapper.socialProfiles != null) {
			for (Map.Entry<String, String> entry : userDataWrapper.socialProfiles.entrySet()) {
				// A network name that SocialNetworkName does not know makes valueOf throw.
				socialProfiles.put(SocialNetworkName.valueOf(entry.getKey()), entry.getValue());
			}
		}
		socialNotificationCount = userDataWrapper.socialNotificationCount;
	}

	/**
	 * Reads the game parameters again after a diff may have changed them.
	 */
	public static void initDynamicGameConfig() {
		GameParameter.initializeOnCreate();
	}

	public static void setUserShards(int userShard, int userSocialShard) {
		// The ints are stored as text, through the non-boolean branch of setPreference.
		setPreference("kiwi_user_shard_007", userShard);
		setPreference("kiwi_social_user_shard_007", userSocialShard);
	}

	/**
	 * The server keeps the install referrer of the first install; it is taken when this install
	 * has none, so later diffs report the same source.
	 */
	public static void setInstallSourceInfo(String installReferrer) {
		// A null referrer never overwrites anything, and a referrer that is already stored wins
		// over any later one.
		if (installReferrer != null && getPreference(Constants.REFERRER_KEY) == null) {
			setPreference(Constants.REFERRER_KEY, installReferrer);
		}
	}

	/**
	 * Before the town is placed: its houses are counted afresh, and without a diff the levels come
	 * from the counts at hand.
	 */
	public static void initialize() {
		// Placing assets counts houses up from here, so the count has to start at 0 before each
		// town is placed.
		houseCount = 0;
		// Levels that have already been computed are kept, and only an empty map is filled from
		// the current counts.
		if (currentLevelMap.isEmpty()) {
			initializeUserLevels();
		}
	}

	public static void initializeUserHelpers(UserAnimalHelper[] userAnimalHelpers) throws InvalidDataException {
		// The first unknown helper stops the loop. Helpers placed before it stay placed.
		for (UserAnimalHelper userAnimalHelper : userAnimalHelpers) {
			Helper helper = AssetHelper.getHelper(userAnimalHelper.helperId);
			if (helper == null) {
				throw new InvalidDataException("Unknown helper " + userAnimalHelper.helperId);
			}
			HelperActor helperActor = helper.initialize(TileActor.getTileActorAt(userAnimalHelper.x, userAnimalHelper.y), true);
			// When initialize gives no actor, the saved helper is not linked to anything.
			if (helperActor != null) {
				helperActor.setUserAnimalHelper(userAnimalHelper);
			}
		}
	}

	/**
	 * Starts the state timers of the assets the renderer has just placed.
	 */
	public static void initializeAssetStateTransition() {
		for (UserAsset userAsset : UserAssetRenderer.userAssetIdMap.values()) {
			// Assets without an actor are skipped, since nothing placed them in the town.
			if (userAsset.associatedActor != null) {
				userAsset.associatedActor.initializeStateTransitions();
			}
		}
	}

	public static Set<String> getSeenQuests() {
		if (seenQuests == null) {
			seenQuests = new HashSet<String>();
			String stored = getPreference(SEEN_QUESTS_KEY, "");
			// The guard is needed because "".split(",") yields one empty element, which would
			// become a quest id.
			if (!stored.equals("")) {
				// The stored text "q1,q2" gives the set {q1, q2}.
				seenQuests.addAll(Arrays.asList(stored.split(",")));
			}
		}
		return seenQuests;
	}

	public static void addToSeenQuests(Quest quest) {
		// The preference is written only when the set really changed. The joined order follows the
		// HashSet's iteration.
		if (getSeenQuests().add(quest.id)) {
			setPreference(SEEN_QUESTS_KEY, String.join(",", seenQuests));
		}
	}

	public static void deleteFromSeenQuests(Quest quest) {
		if (getSeenQuests().remove(quest.id)) {
			setPreference(SEEN_QUESTS_KEY, String.join(",", seenQuests));
		}
	}

	public static void startQuestSystem() {
		Quest.activateInitialQuests();
	}

	/**
	 * The daily bonus wheel comes once a server day. Playing on the day after the last wheel
	 * raises the day streak, a longer gap starts it again; the streak stays as it was when no
	 * wheel could be put up (outside the home town).
	 */
	public static void checkAndShowBonus() {
		// Server epoch seconds divided by 86400 give a day number.
		long today = Utility.getCurrentEpochTimeOnServer() / 86400;
		if (today > userDailyBonus.getLastBonusShowedTime() / 86400) {
			int streak = userDailyBonus.getMiniGameOdd();
			// If the last wheel came on day 100, playing on day 101 raises the streak by 1, and
			// playing on day 103 sets it back to 1.
			userDailyBonus.setMiniGameOdds(today - userDailyBonus.getLastBonusShowedTime() / 86400 == 1 ? streak + 1 : 1);
			if (!new DailyBonusCitizenProducerActor().produceCitizen()) {
				// The streak is only restored when produceCitizen reports that it could not put up
				// the wheel.
				userDailyBonus.setMiniGameOdds(streak);
			}
		}
	}

	public static void logFaceBookShareEvent(String source, String payload) {
		EventManager.logGenericPopupEvent("facebook_share", getLevel(DbResource.Resource.XP), source, payload, null);
	}

	public static void disposeOnFinish() {
		// userData, diffData, the preferences and the id counter are left as they are.
		userDataWrapper = null;
		currentLevelMap.clear();
		nextLevelMap.clear();
		resources.clear();
		collectables.clear();
		// A fresh object is used, so nothing stays tied to the old wrapper's bonus.
		userDailyBonus = new UserDailyBonus();
		socialProfiles.clear();
		socialNotificationCount = 0;
		houseCount = 0;
		// Reset to null, so the next read loads the set from the preferences again.
		seenQuests = null;
	}

	/**
	 * The houses are counted again as the next town is placed.
	 */
	public static void disposeOnSocialVisiting() {
		// Only the house count is reset. Everything else stays for the way back to the home town.
		houseCount = 0;
	}

	/**
	 * Picks the image variant of a map position. A position gives the same variant every time for
	 * the same player, so the town looks the same at each start; each variant takes its share of
	 * the positions.
	 */
	public static class PositionModel {
		private final float[] shares;

		PositionModel(float... shares) {
			this.shares = shares;
		}

		public int getIndexForPosition(int x, int y) {
			// Only the number of shares matters here. With 4 shares, a draw of 0.6 gives index 2.
			return (int) (positionDraw(x, y) * shares.length);
		}

		public int getIndexForPositionWithPercentage(int x, int y) {
			float draw = positionDraw(x, y);
			int index = 0;
			// With shares 0.4, 0.2, 0.2, 0.2: a draw of 0.3 stops at 0, a draw of 0.5 leaves 0.1
			// and then goes negative at index 1, and a draw of 0.95 runs to the cap of index 3.
			while (index < shares.length - 1 && (draw -= shares[index]) >= 0) {
				index++;
			}
			return index;
		}

		private float positionDraw(int x, int y) {
			// The int hash of the id and the coordinates are widened to long and mixed, so the
			// same id and the same x and y always give the same value. Without an id from the
			// server, the default "0" is what gets hashed.
			long hash = getUserId(false).hashCode() * 0x9E3779B97F4A7C15L ^ x * 0xC2B2AE3D27D4EB4FL ^ y * 0x165667B19E3779F9L;
			hash ^= hash >>> 33;
			hash *= 0xFF51AFD7ED558CCDL;
			hash ^= hash >>> 33;
			// The top 24 bits are divided by 2^24, which gives a value in [0, 1) that never
			// reaches 1, so the index stays below shares.length.
			return (hash >>> 40) / (float) (1 << 24);
		}
	}

	/**
	 * The player's data kept on the device: filled from the diff, and refreshed from the town on a
	 * location switch (used as the next wrapper when the data is kept locally) and before a visit
	 * to a neighbour (restored on the way back).
	 */
	public static class UserData extends UserDataWrapper {
		/**
		 * Assets that belong to the other location are carried across switches and put back in
		 * front by keepTown.
		 */
		public List<UserAsset> otherLocationUserAssets = new ArrayList<UserAsset>();
		public UserAnimalHelper[] helperActors = new UserAnimalHelper[0];
		public Map<Integer, List<UserExpansion>> userExpansionXPositionMap = new HashMap<Integer, List<UserExpansion>>();
		public Map<Integer, List<UserExpansion>> userExpansionYPositionMap = new HashMap<Integer, List<UserExpansion>>();
		/**
		 * Set by keepTown and read by activateSinkActorWithQuestData after the visit.
		 */
		private boolean bonusWheelShown;

		public void onInitialization(UserDataWrapper wrapper) {
			try {
				for (Field field : UserDataWrapper.class.getFields()) {
					// getFields includes the public inherited fields. Each value is assigned by
					// reference, so maps and arrays are shared with the wrapper.
					field.set(this, field.get(wrapper));
				}
			} catch (IllegalAccessException e) {
				throw new RuntimeException(e);
			}
			// Clearing it drops anything carried over from an earlier location, since a fresh diff
			// describes the whole town.
			otherLocationUserAssets.clear();
		}

		public void onLocationSwitch() {
			keepTown();
			// Keys are stored as enum names, the same shape the diff uses, so updateUserStats can
			// read the snapshot back.
			userResources = new HashMap<String, Integer>();
			for (Map.Entry<DbResource.Resource, Integer> entry : resources.entrySet()) {
				userResources.put(entry.getKey().name(), entry.getValue());
			}
			// A copy, so later changes to the live counts do not reach the snapshot.
			userCollectables = new HashMap<String, Integer>(collectables);
			userDailyBonus = User.userDailyBonus;
			serverEpochTime = Utility.getCurrentEpochTimeOnServer();
		}

		public void onVisitingNeighbor() {
			keepTown();
		}

		/**
		 * Puts the daily bonus wheel back if it stood in the town before the visit.
		 */
		public void activateSinkActorWithQuestData() {
			if (bonusWheelShown) {
				new DailyBonusCitizenProducerActor().produceCitizen();
			}
		}

		private void keepTown() {
			// Starts with the other location's assets. The LinkedHashSet keeps the order and drops
			// an asset that appears twice, which here means the same object, since UserAsset does
			// not override equals.
			Set<UserAsset> assets = new LinkedHashSet<UserAsset>(otherLocationUserAssets);
			bonusWheelShown = false;
			for (PlaceableActor actor : KiwiGame.gameStage.placeableActorsList) {
				// The wheel is only noted, not saved as an asset.
				if (actor instanceof DailyBonusCitizenActor) {
					bonusWheelShown = true;
				} else if (actor.userAsset != null && actor.userAsset.getAsset() != null && !actor.userAsset.getAsset().isFinalBorder()) {
					assets.add(actor.userAsset);
				}
			}
			// Explored and inventory assets are not on the stage, so they are added from the
			// static maps.
			assets.addAll(UserAsset.exploredAssets.values());
			for (List<UserAsset> stored : UserAsset.inventoryAssets.values()) {
				assets.addAll(stored);
			}
			userAssets = assets.toArray(new UserAsset[assets.size()]);

			List<UserAnimalHelper> helpers = new ArrayList<UserAnimalHelper>();
			for (HelperActor helperActor : Helper.getAllHelpers()) {
				UserAnimalHelper userAnimalHelper = helperActor.getUserAnimalHelper();
				if (userAnimalHelper != null) {
					// Only a helper that stands on a tile gets its position refreshed. Any other
					// keeps its last saved x and y.
					if (helperActor.getBasePrimaryTile() != null) {
						userAnimalHelper.x = helperActor.getBasePrimaryTile().isoX;
						userAnimalHelper.y = helperActor.getBasePrimaryTile().isoY;
					}
					helpers.add(userAnimalHelper);
				}
			}
			// Both fields end up holding the same array.
			helperActors = userAnimalHelpers = helpers.toArray(new UserAnimalHelper[helpers.size()]);
			// These are new maps, but the lists inside them are still shared with UserExpansion.
			userExpansionXPositionMap = new HashMap<Integer, List<UserExpansion>>(UserExpansion.userExpansionXPositionMap);
			userExpansionYPositionMap = new HashMap<Integer, List<UserExpansion>>(UserExpansion.userExpansionYPositionMap);
		}
	}
}
