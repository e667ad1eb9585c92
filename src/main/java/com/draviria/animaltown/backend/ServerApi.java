/*
 * Each public method builds one private Request, which starts the URL with the common user,
 * location and time fields, appends its own fields in call order and hands the finished URL to the
 * shared ServerSyncManager in send. The manager must be set through setSyncManager first; while it
 * is null, send drops every request. sendAbsResourcesToServer compares the user's current resource
 * map with a copy of the last one sent, and also resends when send has flagged an action that
 * needs a resource sync. disposeOnFinish clears that comparison state so the next call sends the
 * counts again.
 */
package com.draviria.animaltown.backend;

import com.draviria.animaltown.Config;
import com.draviria.animaltown.actors.ActionActor;
import com.draviria.animaltown.actors.BorderActor;
import com.draviria.animaltown.actors.HelperActor;
import com.draviria.animaltown.actors.PlaceableActor;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.Plan;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.db.quests.QuestTask;
import com.draviria.animaltown.ui.popups.JackpotPopup;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.animaltown.user.UserDailyBonus;
import com.draviria.animaltown.user.UserExpansion;
import com.draviria.animaltown.util.Utility;
import com.draviria.backend.GameServerNotifier;
import com.draviria.backend.ServerAction;
import com.draviria.backend.ServerSyncManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * The player's actions as requests to the game server, queued through the ServerSyncManager.
 * <p>
 * An action goes to SERVER_BASE_URL + the action's path, or "/actions/&lt;action in lower case&gt;?"
 * when it has none, with the query parameters user_id, location (e.g. "default") and time (server
 * epoch seconds), then those of the action:
 * <ul>
 * <li>a user asset: user_asset_id, asset_id, asset_state_id, x, y, flip, state_start_time,
 * activity_start_time, level, inventory; several of them: assets=&lt;user_asset_id&gt;_&lt;x&gt;_&lt;y&gt;_&lt;flip&gt;:...</li>
 * <li>resources=gold_-10:silver_5 (changes) or absolute_resources=gold_120:... (the whole count)</li>
 * <li>collectable_id, count (change), total; plan_id, order_id and the purchase fields; quest_id;
 * quest_task_id; helper_id, user_helper_id, target_user_asset_id; existing/added/deleted expansions
 * as x_y:x_y; new_session; jackpot_action; source</li>
 * <li>every extra parameter as given.</li>
 * </ul>
 * Values are URL-encoded.
 */
public class ServerApi {
	/**
	 * Used by send and diffCall; it is kept until replaced and is not cleared by disposeOnFinish.
	 */
	private static ServerSyncManager syncManager;
	/**
	 * Copy of the resources at the last absolute send; it is null at start, so the first
	 * comparison always differs and the counts go out.
	 */
	private static Map<DbResource.Resource, Integer> lastSentResources;
	/**
	 * Forces the next absolute send even when the maps compare equal; send sets it and
	 * sendAbsResourcesToServer clears it.
	 */
	private static boolean resourcesChanged;

	public static void setSyncManager(ServerSyncManager manager) {
		syncManager = manager;
	}

	/** A diff request (the URL is complete), sent at once with the queued actions; its answer goes to the notifier. */
	public static void diffCall(String url, GameServerNotifier notifier) {
		// With no action and no Request, the URL goes in exactly as the caller built it, and
		// SEND_ACTION_TO_SERVER is not consulted.
		syncManager.addRequest(new ServerSyncManager.ServerRequest(null, url, notifier), true);
		syncManager.forceSync();
	}

	public static void takeAction(ServerAction action, boolean async) {
		Request request = new Request(action);
		// Only the resource action gets the whole counts; any other action here sends just
		// user_id, location and time.
		if (action == ServerAction.SEND_RESOURCES_TO_SERVER) {
			request.add("absolute_resources", absoluteResources());
		}
		request.send(null, async);
	}

	/** Sends the player's whole resource counts when they changed since last sent, or an action asked for it. */
	public static void sendAbsResourcesToServer() {
		// Returns before touching the flag, so a pending resource sync survives until a manager
		// and resources exist.
		if (syncManager == null || User.getResources() == null) {
			return;
		}
		// A copy, so later changes to the user's map show up as a difference. E.g. gold 120 was
		// sent and gold is now 110: the maps differ and the counts are sent.
		Map<DbResource.Resource, Integer> resources = new HashMap<DbResource.Resource, Integer>(User.getResources());
		if (resourcesChanged || !resources.equals(lastSentResources)) {
			// Cleared before takeAction, since send may set it again for the action it queues.
			resourcesChanged = false;
			lastSentResources = resources;
			takeAction(ServerAction.SEND_RESOURCES_TO_SERVER, true);
		}
	}

	public static void takeAction(ServerAction action, Set<PlaceableActor> actors, boolean async) {
		// Entries follow the set's iteration order; an empty set sends assets with an empty value.
		StringBuilder assets = new StringBuilder();
		for (PlaceableActor actor : actors) {
			UserAsset userAsset = actor.userAsset;
			if (assets.length() > 0) {
				assets.append(':');
			}
			assets.append(userAsset.id).append('_').append(userAsset.x).append('_').append(userAsset.y).append('_').append(userAsset.getFlipStatus());
		}
		new Request(action).add("assets", assets).send(null, async);
	}

	public static void takeAction(ServerAction action, GameServerNotifier notifier, boolean newSession, boolean async) {
		// This and the jackpot overload are the only takeAction forms that pass a notifier on; the
		// others queue with null.
		new Request(action).add("new_session", newSession ? 1 : 0).send(notifier, async);
	}

	public static void takeAction(ServerAction action, PlaceableActor actor, Map<DbResource.Resource, Integer> resourceDifference,
			boolean async, Map<String, String> extraParams) {
		// The actor must be non-null; a null userAsset only leaves the asset fields out.
		takeAction(action, actor.userAsset, resourceDifference, async, extraParams);
	}

	public static void takeAction(ServerAction action, UserAsset userAsset, Map<DbResource.Resource, Integer> resourceDifference,
			boolean async, Map<String, String> extraParams) {
		// Fields go asset, resources, then extras, so an extra whose key is already used appears
		// twice in the query.
		new Request(action).userAsset(userAsset).resources(resourceDifference).extra(extraParams).send(null, async);
	}

	public static void saveUserAssetProperties(UserAsset userAsset) {
		// The asset's property map is sent as extra parameters, with its keys used as parameter
		// names.
		new Request(ServerAction.SAVE_USER_ASSET_PROPERTIES).add("user_asset_id", userAsset.id).extra(userAsset.userAssetProperties).send(null, true);
	}

	public static void takeAction(ServerAction action, String collectableId, int count, int total,
			Map<DbResource.Resource, Integer> resourceDifference, boolean async, Map<String, String> extraParams) {
		new Request(action).add("collectable_id", collectableId).add("count", count).add("total", total)
				.resources(resourceDifference).extra(extraParams).send(null, async);
	}

	public static void takeAction(ServerAction action, String source, Map<DbResource.Resource, Integer> resourceDifference,
			Map<String, String> extraParams, boolean async) {
		new Request(action).add("source", source).resources(resourceDifference).extra(extraParams).send(null, async);
	}

	/**
	 * Same request as the source-first overload; only the argument order differs.
	 */
	public static void takeAction(ServerAction action, Map<DbResource.Resource, Integer> resourceDifference, String source,
			Map<String, String> extraParams, boolean async) {
		takeAction(action, source, resourceDifference, extraParams, async);
	}

	public static void takeAction(ServerAction action, UserDailyBonus dailyBonus, Map<DbResource.Resource, Integer> resourceDifference,
			Map<String, String> extraParams, boolean async) {
		new Request(action).add("last_app_played_time", dailyBonus.getLastAppPlayedTime())
				.add("last_bonus_showed_time", dailyBonus.getLastBonusShowedTime()).add("minigame_odds", dailyBonus.getMiniGameOdd())
				.resources(resourceDifference).extra(extraParams).send(null, async);
	}

	public static void takeAction(ServerAction action, Quest quest, Map<DbResource.Resource, Integer> resourceDifference, boolean async) {
		new Request(action).add("quest_id", quest.id).resources(resourceDifference).send(null, async);
	}

	public static void takeAction(ServerAction action, QuestTask questTask, Map<DbResource.Resource, Integer> resourceDifference, boolean async) {
		new Request(action).add("quest_task_id", questTask.id).resources(resourceDifference).send(null, async);
	}

	public static void takeAction(ServerAction action, Map<String, String> extraParams, GameServerNotifier notifier, boolean async,
			JackpotPopup.JackpotAction jackpotAction) {
		// The enum constant's name is lower-cased for the query; jackpotAction must be non-null.
		new Request(action).add("jackpot_action", Utility.toLowerCase(jackpotAction.name())).extra(extraParams).send(notifier, async);
	}

	public static void takeAction(ServerAction action, Plan plan, String orderId, String payload1, String payload2, String payload3,
			String payload4, Map<DbResource.Resource, Integer> resourceDifference, boolean async) {
		planRequest(action, plan, orderId, payload1, payload2, payload3, payload4, resourceDifference).send(null, async);
	}

	public static void takeAction(ServerAction action, Plan plan, String orderId, String payload1, String payload2, String payload3,
			String payload4, Map<DbResource.Resource, Integer> resourceDifference, String packageName, String purchaseToken,
			String notificationId, String developerPayload, long purchaseTime, long nonce, String billingApiVersion, boolean async) {
		// Store purchase fields follow the common plan fields, each passed through as given; null
		// ones go as empty values.
		planRequest(action, plan, orderId, payload1, payload2, payload3, payload4, resourceDifference).add("package_name", packageName)
				.add("purchase_token", purchaseToken).add("notification_id", notificationId).add("developer_payload", developerPayload)
				.add("purchase_time", purchaseTime).add("nonce", nonce).add("billing_api_version", billingApiVersion).send(null, async);
	}

	/**
	 * Common to both plan overloads; a null order id or payload is sent as an empty value by add.
	 */
	private static Request planRequest(ServerAction action, Plan plan, String orderId, String payload1, String payload2,
			String payload3, String payload4, Map<DbResource.Resource, Integer> resourceDifference) {
		return new Request(action).add("plan_id", plan.id).add("order_id", orderId).add("payload1", payload1).add("payload2", payload2)
				.add("payload3", payload3).add("payload4", payload4).resources(resourceDifference);
	}

	public static void takeAction(ServerAction action, String existingUserExpansions, Collection<UserExpansion> addedUserExpansions,
			Collection<UserExpansion> deletedUserExpansions, Map<DbResource.Resource, Integer> resourceDifference, boolean async,
			BorderActor actorInExpansion) {
		// existing is sent as the caller built it, while added and deleted go through expansions;
		// both collections must be non-null, and an empty one gives an empty value.
		Request request = new Request(action).add("existing", existingUserExpansions).add("added", expansions(addedUserExpansions))
				.add("deleted", expansions(deletedUserExpansions)).resources(resourceDifference);
		if (actorInExpansion != null && actorInExpansion.userAsset != null) {
			request.add("border_user_asset_id", actorInExpansion.userAsset.id);
		}
		request.send(null, async);
	}

	public static void takeResetExpansionAction(ServerAction action, boolean async, String location) {
		new Request(action).add("reset_location", location).send(null, async);
	}

	public static void takeAction(ServerAction action, ActionActor helperActor, PlaceableActor target,
			Map<DbResource.Resource, Integer> resourceDifference, boolean async) {
		Request request = new Request(action).resources(resourceDifference);
		// Helper fields come only from a HelperActor; other actors send just the resources and the
		// target. x and y here are the helper's base tile iso coordinates, not a user asset's
		// position.
		if (helperActor instanceof HelperActor) {
			HelperActor helper = (HelperActor) helperActor;
			request.add("helper_id", helper.getHelperId());
			if (helper.getUserAnimalHelper() != null) {
				request.add("user_helper_id", helper.getUserAnimalHelper().id);
			}
			request.add("x", helper.getBasePrimaryTile().isoX).add("y", helper.getBasePrimaryTile().isoY);
		}
		if (target != null && target.userAsset != null) {
			request.add("target_user_asset_id", target.userAsset.id);
		}
		request.send(null, async);
	}

	private static String expansions(Collection<UserExpansion> expansions) {
		StringBuilder sb = new StringBuilder();
		for (UserExpansion expansion : expansions) {
			// The separator depends on whether anything was written yet, so there is no leading or
			// trailing ':'; e.g. expansions at (2,3) and (4,1) give 2_3:4_1.
			sb.append(sb.length() > 0 ? ":" : "").append(expansion.x).append('_').append(expansion.y);
		}
		return sb.toString();
	}

	private static String absoluteResources() {
		StringBuilder sb = new StringBuilder();
		// Same name_value form as the resources diff, but with the user's full counts; this needs
		// User.getResources() to be non-null.
		for (Map.Entry<DbResource.Resource, Integer> entry : User.getResources().entrySet()) {
			sb.append(sb.length() > 0 ? ":" : "").append(entry.getKey().getAbsoluteName()).append('_').append(entry.getValue());
		}
		return sb.toString();
	}

	/**
	 * After this the first sendAbsResourcesToServer sends the counts again; the sync manager is
	 * kept.
	 */
	public static void disposeOnFinish() {
		lastSentResources = null;
		resourcesChanged = false;
	}

	/**
	 * Builds one URL: every add appends &key=value, so the order of calls is the order in the
	 * query; the URL leaves only through send.
	 */
	private static class Request {
		private final ServerAction action;
		private final StringBuilder url = new StringBuilder();

		Request(ServerAction action) {
			this.action = action;
			// user_id is written without add because it follows the path directly, so a path of
			// the action's own must end where a query can begin, like the default's '?'.
			url.append(ServerConfig.SERVER_BASE_URL)
					.append(action.path.length() > 0 ? action.path : "/actions/" + Utility.toLowerCase(action.name()) + "?")
					.append("user_id=").append(encode(User.getUserId()));
			// time is the server's current epoch seconds when the request is built.
			add("location", Config.CURRENT_LOCATION.getName()).add("time", Utility.getCurrentEpochTimeOnServer());
		}

		Request add(String key, Object value) {
			// A null value becomes an empty one; others go through String.valueOf, so booleans
			// give true or false. Only values are encoded, not keys.
			url.append('&').append(key).append('=').append(encode(value == null ? "" : String.valueOf(value)));
			return this;
		}

		Request userAsset(UserAsset userAsset) {
			if (userAsset != null) {
				add("user_asset_id", userAsset.id).add("asset_id", userAsset.getAsset().id).add("asset_state_id", userAsset.getAssetStateId())
						.add("x", userAsset.x).add("y", userAsset.y).add("flip", userAsset.getFlipStatus())
						.add("state_start_time", userAsset.getStateStartTime()).add("activity_start_time", userAsset.getActivityStartTime())
						.add("level", userAsset.getLevel()).add("inventory", userAsset.isInventoryItem());
			}
			return this;
		}

		Request resources(Map<DbResource.Resource, Integer> resourceDifference) {
			// A null or empty map adds no resources parameter at all; entries follow the map's
			// iteration order.
			if (resourceDifference != null && !resourceDifference.isEmpty()) {
				StringBuilder sb = new StringBuilder();
				for (Map.Entry<DbResource.Resource, Integer> entry : resourceDifference.entrySet()) {
					sb.append(sb.length() > 0 ? ":" : "").append(entry.getKey().getAbsoluteName()).append('_').append(entry.getValue());
				}
				add("resources", sb);
			}
			return this;
		}

		Request extra(Map<String, String> extraParams) {
			if (extraParams != null) {
				for (Map.Entry<String, String> entry : extraParams.entrySet()) {
					add(entry.getKey(), entry.getValue());
				}
			}
			return this;
		}

		void send(GameServerNotifier notifier, boolean async) {
			// Dropped quietly when sending is off in ServerConfig or no manager is set, and then
			// the resource flag is not raised either.
			if (!ServerConfig.SEND_ACTION_TO_SERVER || syncManager == null) {
				return;
			}
			if (ServerAction.requireResourceSync(action)) {
				resourcesChanged = true;
			}
			syncManager.addRequest(new ServerSyncManager.ServerRequest(action, url.toString(), notifier), async);
		}

		private static String encode(String value) {
			try {
				// UTF-8 is always supported by Java, so the catch only wraps the checked
				// exception; URLEncoder writes a space as '+'.
				return URLEncoder.encode(value, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				throw new IllegalStateException(e);
			}
		}
	}
}
