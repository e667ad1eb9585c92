// Game server stand-in: one player as the stand-in keeps it in memory (towns by location, resources, collectables, social lists).
package server;

import com.draviria.animaltown.user.UserAnimalHelper;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.animaltown.user.UserDailyBonus;
import com.draviria.backend.ServerAction;
import com.draviria.social.data.PendingSocialGift;
import com.draviria.social.data.PendingSocialNbrHelper;
import com.draviria.social.data.PendingSocialNeighbor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

class Player {
	static final String DEFAULT_LOCATION = "default";
	private static final UserAsset BLANK = new UserAsset(0, 0, null, 0, 0, 0, 0, false, 0, false, 0, 0, 1, null, 0, false);

	static class Town {
		final Map<Long, UserAsset> assets = new LinkedHashMap<Long, UserAsset>();
		final Map<Long, UserAsset> gifts = new LinkedHashMap<Long, UserAsset>();
		final Map<Long, UserAnimalHelper> helpers = new LinkedHashMap<Long, UserAnimalHelper>();
		Set<String> expansions;

		Town(List<String> expansions) {
			this.expansions = new LinkedHashSet<String>(expansions);
		}

		/** A gift left by a visitor takes a fresh id when its own is taken in this town. */
		void addGift(UserAsset gift) {
			if (assets.containsKey(gift.id) || gifts.containsKey(gift.id)) {
				Set<Long> ids = new HashSet<Long>(assets.keySet());
				ids.addAll(gifts.keySet());
				gift.id = Collections.max(ids) + 1;
			}
			gifts.put(gift.id, gift);
		}
	}

	final long id;
	final String name;
	int level = 1;
	final Map<String, Town> towns = new HashMap<String, Town>();
	private final List<String> startExpansions = new ArrayList<String>();
	final HashMap<String, Integer> resources = new HashMap<String, Integer>();
	final HashMap<String, Integer> collectables = new HashMap<String, Integer>();
	UserDailyBonus dailyBonus;
	final HashMap<String, String> socialProfiles = new HashMap<String, String>();
	String picture;
	final Set<Long> removedNeighbors = new HashSet<Long>();
	final List<PendingSocialNeighbor> invites = new ArrayList<PendingSocialNeighbor>();
	final List<PendingSocialGift> gifts = new ArrayList<PendingSocialGift>();
	final List<PendingSocialNbrHelper> helps = new ArrayList<PendingSocialNbrHelper>();
	HashMap<String, Map<String, Integer>> pendingResources = new HashMap<String, Map<String, Integer>>();
	HashMap<String, HashMap<String, HashMap<String, Integer>>> pendingRewards = new HashMap<String, HashMap<String, HashMap<String, Integer>>>();
	Player visiting;

	/** A new player with the starting town: lines "resource NAME count", "collectable id count", "asset stateId x y", "expansion x y". */
	Player(long id, List<String> startingTown) {
		this.id = id;
		name = "Player " + id;
		List<String[]> assets = new ArrayList<String[]>();
		for (String line : startingTown) {
			String[] f = line.split("\\s+");
			if (f[0].equals("resource")) {
				resources.put(f[1], Integer.valueOf(f[2]));
			} else if (f[0].equals("collectable")) {
				collectables.put(f[1], Integer.valueOf(f[2]));
			} else if (f[0].equals("expansion")) {
				startExpansions.add(f[1] + "_" + f[2]);
			} else {
				assets.add(f);
			}
		}
		Town town = town(DEFAULT_LOCATION);
		for (String[] f : assets) {
			long assetId = town.assets.size() + 1;
			town.assets.put(assetId, new UserAsset(assetId, Integer.parseInt(f[1]), null, Integer.parseInt(f[2]), Integer.parseInt(f[3]),
					System.currentTimeMillis() / 1000, 0, false, 0, false, 0, 0, 1, null, 0, false));
		}
	}

	Town town(String location) {
		String key = location == null ? DEFAULT_LOCATION : location;
		Town town = towns.get(key);
		if (town == null) {
			town = new Town(startExpansions);
			towns.put(key, town);
		}
		return town;
	}

	int resource(String name) {
		Integer count = resources.get(name);
		return count == null ? 0 : count;
	}

	/** What an action the client reports changes in this player's data. */
	void apply(ServerAction action, Map<String, String> q) {
		for (String entry : list(q.get("resources"))) {
			String name = entry.substring(0, entry.lastIndexOf('_')).toUpperCase();
			resources.put(name, resource(name) + Integer.parseInt(entry.substring(entry.lastIndexOf('_') + 1)));
		}
		for (String entry : list(q.get("absolute_resources"))) {
			resources.put(entry.substring(0, entry.lastIndexOf('_')).toUpperCase(), Integer.valueOf(entry.substring(entry.lastIndexOf('_') + 1)));
		}
		if (q.containsKey("collectable_id")) {
			collectables.put(q.get("collectable_id"), Integer.valueOf(q.get("total")));
		}
		Town town = town(q.get("location"));
		long assetId = GameServer.number(q, "user_asset_id");
		switch (action) {
		case SELL:
		case DELETE:
		case HARVEST_AND_REMOVE:
		case AUTO_GENERATED_ACTOR_CLEAR:
			if (town.assets.remove(assetId) == null) {
				town.gifts.remove(assetId);
			}
			break;
		case ADD_GIFT:
			if (visiting != null) {
				visiting.town(DEFAULT_LOCATION).addGift(asset(action, q, BLANK));
			}
			break;
		case REMOVE_GIFT:
			if (visiting != null) {
				visiting.town(DEFAULT_LOCATION).gifts.remove(assetId);
			}
			break;
		case DRAG:
		case FLIP:
			if (!q.containsKey("assets")) {
				town.assets.put(assetId, asset(action, q, town.assets.getOrDefault(assetId, BLANK)));
			}
			for (String entry : list(q.get("assets"))) {
				String[] f = entry.split("_");
				UserAsset o = town.assets.get(Long.valueOf(f[0]));
				if (o != null) {
					town.assets.put(o.id, copy(o, o.getAssetStateId(), Integer.parseInt(f[1]), Integer.parseInt(f[2]), o.getStateStartTime(),
							o.getActivityStartTime(), Boolean.parseBoolean(f[3]), o.isInventoryItem(), o.getLevel(), o.isActivityStartStatus()));
				}
			}
			break;
		case SAVE_USER_ASSET_PROPERTIES:
			UserAsset asset = town.assets.get(assetId);
			if (asset != null) {
				asset.userAssetProperties = new HashMap<String, String>(q);
				asset.userAssetProperties.keySet().removeAll(Arrays.asList("user_id", "location", "time", "user_asset_id"));
			}
			break;
		case EXPANSION:
			town.expansions = new LinkedHashSet<String>(list(q.get("existing")));
			town.expansions.removeAll(list(q.get("deleted")));
			town.expansions.addAll(list(q.get("added")));
			break;
		case RESET_USER_EXPANSION:
			town(q.get("reset_location")).expansions = new LinkedHashSet<String>(startExpansions);
			break;
		case LEVEL_UPDATE:
			level = Integer.parseInt(q.get("source"));
			break;
		case DAILY_BONUS_UPDATE:
			dailyBonus = new UserDailyBonus(GameServer.number(q, "last_app_played_time"), GameServer.number(q, "last_bonus_showed_time"),
					(int) GameServer.number(q, "minigame_odds"));
			break;
		case HELPER_ADD:
		case HELPER_ACT:
		case HELPER_FINISH_ACT:
			long helperId = GameServer.number(q, "user_helper_id");
			UserAnimalHelper helper = town.helpers.get(helperId);
			if (helper == null) {
				helper = new UserAnimalHelper(helperId);
				town.helpers.put(helperId, helper);
			}
			helper.helperId = q.get("helper_id");
			helper.x = (int) GameServer.number(q, "x");
			helper.y = (int) GameServer.number(q, "y");
			helper.userAssetId = action == ServerAction.HELPER_ACT ? GameServer.number(q, "target_user_asset_id") : 0;
			break;
		case COLLECT_RESOURCE:
			break;
		default:
			if (q.containsKey("asset_state_id")) {
				UserAsset old = town.assets.get(assetId);
				town.assets.put(assetId, asset(action, q, old == null ? BLANK : old));
			}
		}
	}

	/** The asset as the request gives it; what the request does not carry stays as it was. */
	private static UserAsset asset(ServerAction action, Map<String, String> q, UserAsset o) {
		boolean activity = action == ServerAction.ACTIVITY_START
				|| (action != ServerAction.ACTIVITY_CANCEL && action != ServerAction.CHANGE_ASSET_STATE && o.isActivityStartStatus());
		UserAsset asset = copy(o, (int) GameServer.number(q, "asset_state_id"), (int) GameServer.number(q, "x"), (int) GameServer.number(q, "y"),
				GameServer.number(q, "state_start_time"), GameServer.number(q, "activity_start_time"), Boolean.parseBoolean(q.get("flip")),
				action == ServerAction.INVENTORY || Boolean.parseBoolean(q.get("inventory")), (int) GameServer.number(q, "level"), activity);
		asset.id = GameServer.number(q, "user_asset_id");
		if (q.containsKey("max_regenerate_count")) {
			asset.setMaxRegenerateCount(Integer.parseInt(q.get("max_regenerate_count")));
		}
		return asset;
	}

	private static UserAsset copy(UserAsset o, int stateId, int x, int y, long stateStart, long activityStart, boolean flip, boolean inventory,
			int level, boolean activity) {
		UserAsset asset = new UserAsset(o.id, stateId, null, x, y, stateStart, activityStart, flip, o.getHappiness(), inventory, o.getRegenerateCount(),
				o.getMaxRegenerateCount(), level, o.getCraftitem(), o.getContractLevel(), activity);
		asset.userAssetProperties = o.userAssetProperties;
		return asset;
	}

	/** A ':'-separated parameter as a list; none when absent or empty. */
	static List<String> list(String value) {
		return value == null || value.isEmpty() ? Collections.<String>emptyList() : Arrays.asList(value.split(":"));
	}
}
