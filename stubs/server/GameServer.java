// Stands in for the game's server on this machine's loopback: user ids, diffs, player actions (alone or batched), social calls, events and asset downloads.
package server;

import com.cedarsoftware.util.io.JsonObject;
import com.cedarsoftware.util.io.JsonWriter;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.UserDataWrapper;
import com.draviria.animaltown.user.UserAnimalHelper;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.animaltown.user.UserExpansion;
import com.draviria.backend.GameResponse;
import com.draviria.backend.ServerAction;
import com.draviria.social.data.AllNeighborsDetail;
import com.draviria.social.data.PendingSocialGift;
import com.draviria.social.data.PendingSocialNbrHelper;
import com.draviria.social.data.PendingSocialNeighbor;
import com.draviria.social.data.SocialNeighbor;
import com.draviria.social.data.SocialUser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Writer;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class GameServer {
	private static final String NETWORK_SOURCE = "KIWI";
	private static HttpServer http;
	private static final List<String> events = Collections.synchronizedList(new ArrayList<String>());
	/** The server's static data: its market version, and the rows (game database entities) changed up to it; a static diff from an older version brings them. */
	public static long staticVersion;
	public static Object[] staticRows = {};

	private final File assetFolder;
	private final List<String> startingTown = new ArrayList<String>();
	private final Map<Long, Player> players = new LinkedHashMap<Long, Player>();
	private final Jackpot jackpot = new Jackpot();
	private long nextPlayerId = 1;
	private long nextSocialId = 1;

	static {
		JsonWriter.addWriter(Integer.class, new JsonWriter.JsonClassWriter() {
			public void write(Object value, boolean showType, Writer out) throws IOException {
				out.write("\"value\":" + value);
			}

			public boolean hasPrimitiveForm() {
				return true;
			}

			public void writePrimitiveForm(Object value, Writer out) throws IOException {
				out.write(value.toString());
			}
		});
	}

	private GameServer(File assetFolder) throws IOException {
		this.assetFolder = assetFolder;
		BufferedReader in = new BufferedReader(new InputStreamReader(GameServer.class.getResourceAsStream("town.txt"), "UTF-8"));
		for (String line; (line = in.readLine()) != null;) {
			line = line.replaceAll("#.*", "").trim();
			if (!line.isEmpty()) {
				startingTown.add(line);
			}
		}
		in.close();
	}

	/** Listens on 127.0.0.1:port; asset downloads come from assetFolder, or are not found when it is null. */
	public static synchronized void start(int port, File assetFolder) throws IOException {
		final GameServer server = new GameServer(assetFolder);
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		http.createContext("/", server::handle);
		http.start();
	}

	/** The queries of the events the client sent, oldest first. */
	public static List<String> events() {
		return events;
	}

	public static synchronized void stop() {
		http.stop(0);
		http = null;
	}

	/** The port of the server base URL that the build properties give for their build_env_type. */
	public static int port(File buildEnvProperties) throws IOException {
		Properties properties = new Properties();
		InputStream in = new FileInputStream(buildEnvProperties);
		properties.load(in);
		in.close();
		return URI.create(properties.getProperty(properties.getProperty("build_env_type").toLowerCase() + ".server_base_url")).getPort();
	}

	/** Arguments: the build properties file (data/buildenv.properties), then the asset folder if any. */
	public static void main(String[] args) throws IOException {
		int port = port(new File(args[0]));
		start(port, args.length > 1 ? new File(args[1]) : null);
		System.out.println("Game server stand-in listening on 127.0.0.1:" + port);
	}

	private void handle(HttpExchange exchange) throws IOException {
		Thread.currentThread().setContextClassLoader(GameServer.class.getClassLoader());
		byte[] body = new byte[0];
		int status = 200;
		try {
			body = body(exchange, path(exchange.getRequestURI()));
		} catch (RuntimeException e) {
			e.printStackTrace();
			status = 500;
		}
		if (body == null) {
			status = 404;
			body = new byte[0];
		}
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	/** The body of the answer; null when there is nothing at that path. */
	private byte[] body(HttpExchange exchange, String path) throws IOException {
		if (path.startsWith("/assets/")) {
			File file = assetFolder == null ? null : new File(assetFolder, path.substring(8)).getCanonicalFile();
			return file != null && file.isFile() && file.getPath().startsWith(assetFolder.getCanonicalPath()) ? Files.readAllBytes(file.toPath()) : null;
		} else if (path.equals("/users/new")) {
			return String.valueOf(player(String.valueOf(nextPlayerId)).id).getBytes("UTF-8");
		} else if (path.equals("/events")) {
			events.add(exchange.getRequestURI().getQuery());
			return new byte[0];
		} else if (path.equals("/batch")) {
			List<Object> answers = new ArrayList<Object>();
			for (String line : new String(exchange.getRequestBody().readAllBytes(), "UTF-8").split("\n")) {
				if (!line.trim().isEmpty()) {
					URI uri = URI.create(line.trim());
					answers.add(answer(path(uri), query(uri.getRawQuery())));
				}
			}
			return JsonWriter.objectToJson(answers.toArray()).getBytes("UTF-8");
		}
		GameResponse response = answer(path, query(exchange.getRequestURI().getRawQuery()));
		return response == null ? null : JsonWriter.objectToJson(response).getBytes("UTF-8");
	}

	/** The answer to a diff, action or social request; null for a path the client has none of. */
	private GameResponse answer(String path, Map<String, String> q) throws IOException {
		GameResponse response = new GameResponse();
		if (path.startsWith("/diff/")) {
			response.jsonObject = diff(path.substring(6), player(q.get("user_id")), q);
			return response;
		}
		ServerAction action = null;
		for (ServerAction candidate : ServerAction.values()) {
			if ((candidate.path.isEmpty() ? "/actions/" + candidate.name().toLowerCase() + "?" : candidate.path).equals(path + "?")) {
				action = candidate;
			}
		}
		if (action == null) {
			return null;
		}
		Player player = player(q.get("user_id"));
		if (action == ServerAction.RESOURCES_DIFF) {
			response.sourceResources = player.pendingResources;
			player.pendingResources = new HashMap<String, Map<String, Integer>>();
		} else if (action == ServerAction.REWARDS_DIFF) {
			response.sourceTypeRewards = player.pendingRewards;
			player.pendingRewards = new HashMap<String, HashMap<String, HashMap<String, Integer>>>();
		} else if (action.name().startsWith("SOCIAL_")) {
			response.jsonObject = social(action, player, q);
		} else if (action == ServerAction.JACKPOT) {
			response.itemId = jackpot.answer(player, q, players);
		} else {
			player.apply(action, q);
			if (q.containsKey("jackpot_id")) {
				jackpot.buy(player, q);
			}
		}
		return response;
	}

	/**
	 * The player's data as a UserDataWrapper: user, total and neighbor diffs bring a town (a neighbor diff the neighbour's,
	 * with the visiting friend's own counts), a static diff the server's static data when newer than the client's.
	 */
	private Object diff(String kind, Player player, Map<String, String> q) throws IOException {
		UserDataWrapper wrapper = new UserDataWrapper();
		wrapper.version = number(q, "version");
		if (kind.equals("static")) {
			if (staticVersion > wrapper.version) {
				wrapper.version = staticVersion;
				wrapper.staticData = staticRows;
			}
			return wrapper;
		}
		Player self = player;
		Player.Town town;
		if (kind.equals("neighbor")) {
			self = player(q.get("friend_id"));
			self.visiting = player;
			town = player.town(Player.DEFAULT_LOCATION);
		} else {
			player.visiting = null;
			town = player.town(q.get("location"));
		}
		wrapper.serverEpochTime = System.currentTimeMillis() / 1000;
		wrapper.userAssets = town.assets.values().toArray(new UserAsset[0]);
		wrapper.userNeighborGifts = town.gifts.values().toArray(new UserAsset[0]);
		wrapper.userAnimalHelpers = town.helpers.values().toArray(new UserAnimalHelper[0]);
		wrapper.userResources = self.resources;
		wrapper.userCollectables = self.collectables;
		wrapper.userDailyBonus = self.dailyBonus;
		wrapper.socialProfiles = self.socialProfiles;
		wrapper.socialNotificationCount = self.invites.size() + self.gifts.size() + self.helps.size();
		wrapper.neighborStat = player.resource("HAPPINESS") + "," + player.resource("XP");
		wrapper.neighborLevel = "0," + player.level;

		// UserExpansion objects are not made here: loading that class reads the client's own user id.
		JsonObject<String, Object> json = new JsonObject<String, Object>();
		json.setType(UserDataWrapper.class.getName());
		try {
			for (Field field : UserDataWrapper.class.getFields()) {
				json.put(field.getName(), field.get(wrapper));
			}
		} catch (IllegalAccessException e) {
			throw new IOException(e);
		}
		List<Object> expansions = new ArrayList<Object>();
		for (String point : town.expansions) {
			JsonObject<String, Object> expansion = new JsonObject<String, Object>();
			expansion.setType(UserExpansion.class.getName());
			expansion.put("x", Integer.valueOf(point.split("_")[0]));
			expansion.put("y", Integer.valueOf(point.split("_")[1]));
			expansion.put("location", q.containsKey("location") ? q.get("location") : Player.DEFAULT_LOCATION);
			expansions.add(expansion);
		}
		JsonObject<String, Object> array = new JsonObject<String, Object>();
		array.setType(UserExpansion[].class.getName());
		array.put("@items", expansions.toArray());
		json.put("userExpansions", array);
		return json;
	}

	/**
	 * Neighbours are all other players but those removed. Parameters: neighbor_ids (a:b), neighbor_id, gift_id, gift_ids,
	 * quantity, asset_id, request_id, accept (1 or 0), name, picture. The answer is the player's social data after the call (for a search,
	 * the players found as neighbors), or the player's SocialUser for SOCIAL_REGISTER_USER.
	 */
	private Object social(ServerAction action, Player player, Map<String, String> q) {
		switch (action) {
		case SOCIAL_REGISTER_USER:
			player.socialProfiles.put(q.get("network_source"), player.name);
			player.picture = q.getOrDefault("picture", player.picture);
			return new SocialUser(String.valueOf(player.id), player.name, q.get("network_source"));
		case SOCIAL_SEARCH_NEIGHBORS:
			AllNeighborsDetail found = new AllNeighborsDetail();
			List<SocialNeighbor> matches = new ArrayList<SocialNeighbor>();
			for (Player other : players.values()) {
				if (other != player && other.name.toLowerCase().contains(q.getOrDefault("name", "").toLowerCase())) {
					matches.add(neighbor(new SocialNeighbor(), other));
				}
			}
			found.neighbors = matches.toArray(new SocialNeighbor[0]);
			return found;
		case SOCIAL_INVITE_FRIENDS:
			for (Player other : players(q.get("neighbor_ids"))) {
				other.invites.add(neighbor(new PendingSocialNeighbor(), player));
			}
			break;
		case SOCIAL_INVITE_REQUESTS_RESPONSE:
			Player inviter = player(q.get("neighbor_id"));
			for (Iterator<PendingSocialNeighbor> it = player.invites.iterator(); it.hasNext();) {
				if (it.next().userId == inviter.id) {
					it.remove();
				}
			}
			if ("1".equals(q.get("accept"))) {
				player.removedNeighbors.remove(inviter.id);
				inviter.removedNeighbors.remove(player.id);
			}
			break;
		case SOCIAL_REMOVE_NEIGHBOURS:
			for (Player other : players(q.get("neighbor_ids"))) {
				player.removedNeighbors.add(other.id);
				other.removedNeighbors.add(player.id);
			}
			break;
		case SOCIAL_SEND_GIFTS:
			for (Player other : players(q.get("neighbor_ids"))) {
				PendingSocialGift gift = new PendingSocialGift();
				gift.id = String.valueOf(nextSocialId++);
				gift.sender = neighbor(new SocialNeighbor(), player);
				gift.giftId = q.get("gift_id");
				gift.quantity = (int) number(q, "quantity");
				other.gifts.add(gift);
			}
			break;
		case SOCIAL_GIFT_ACCEPT:
		case SOCIAL_MULTIPLE_GIFT_ACCEPT:
			List<String> ids = Player.list(q.containsKey("gift_ids") ? q.get("gift_ids") : q.get("gift_id"));
			for (Iterator<PendingSocialGift> it = player.gifts.iterator(); it.hasNext();) {
				PendingSocialGift gift = it.next();
				if (ids.contains(gift.id)) {
					it.remove();
					reward(player, gift);
				}
			}
			break;
		case SOCIAL_REQUEST_NBR_HELPER:
			for (SocialNeighbor neighbor : neighbors(player)) {
				players.get((long) neighbor.userId).helps.add(help(player, q.get("asset_id"), (int) number(q, "quantity"),
						PendingSocialNbrHelper.PendingSocialNbrHelperStatus.REQUESTED));
			}
			break;
		case SOCIAL_NBR_HELPER_ACCEPT:
			for (PendingSocialNbrHelper help : new ArrayList<PendingSocialNbrHelper>(player.helps)) {
				if (help.id.equals(q.get("request_id"))) {
					player.helps.remove(help);
					if (help.getStatus() == PendingSocialNbrHelper.PendingSocialNbrHelperStatus.REQUESTED) {
						players.get((long) help.sender.userId).helps.add(help(player, help.asset_id, help.quantity,
								PendingSocialNbrHelper.PendingSocialNbrHelperStatus.HELPERSENTFROMREQUEST));
					}
				}
			}
			break;
		case SOCIAL_VISIT_NEIGHBOR:
			player.visiting = player(q.get("neighbor_id"));
			break;
		default:
		}
		AllNeighborsDetail detail = new AllNeighborsDetail();
		detail.neighbors = neighbors(player).toArray(new SocialNeighbor[0]);
		detail.pendingNeighbors = player.invites.toArray(new PendingSocialNeighbor[0]);
		detail.pendingGifts = player.gifts.toArray(new PendingSocialGift[0]);
		detail.pendingHelpers = player.helps.toArray(new PendingSocialNbrHelper[0]);
		return detail;
	}

	/** An accepted gift reaches the player with the next RESOURCES_DIFF (a resource) or REWARDS_DIFF (a collectable). */
	private static void reward(Player player, PendingSocialGift gift) {
		for (DbResource.Resource resource : DbResource.Resource.values()) {
			if (resource.name().equalsIgnoreCase(gift.giftId)) {
				Map<String, Integer> resources = player.pendingResources.computeIfAbsent("gift", k -> new HashMap<String, Integer>());
				resources.merge(gift.giftId.toLowerCase(), gift.quantity, Integer::sum);
				return;
			}
		}
		player.pendingRewards.computeIfAbsent("gift", k -> new HashMap<String, HashMap<String, Integer>>())
				.computeIfAbsent("collectable", k -> new HashMap<String, Integer>()).merge(gift.giftId, gift.quantity, Integer::sum);
	}

	private PendingSocialNbrHelper help(Player sender, String assetId, int quantity, PendingSocialNbrHelper.PendingSocialNbrHelperStatus status) {
		PendingSocialNbrHelper help = new PendingSocialNbrHelper();
		help.id = String.valueOf(nextSocialId++);
		help.sender = neighbor(new SocialNeighbor(), sender);
		help.asset_id = assetId;
		help.quantity = quantity;
		help.status = status.name();
		return help;
	}

	private List<SocialNeighbor> neighbors(Player player) {
		List<SocialNeighbor> neighbors = new ArrayList<SocialNeighbor>();
		for (Player other : players.values()) {
			if (other != player && !player.removedNeighbors.contains(other.id)) {
				neighbors.add(neighbor(new SocialNeighbor(), other));
			}
		}
		return neighbors;
	}

	private static <T extends SocialNeighbor> T neighbor(T neighbor, Player player) {
		neighbor.userId = (int) player.id;
		neighbor.networkSource = NETWORK_SOURCE;
		neighbor.networkUserId = String.valueOf(player.id);
		neighbor.networkUserName = player.name;
		neighbor.picture = player.picture;
		return neighbor;
	}

	private List<Player> players(String ids) {
		List<Player> list = new ArrayList<Player>();
		for (String id : Player.list(ids)) {
			list.add(player(id));
		}
		return list;
	}

	/** The player with that id; one the stand-in has not seen yet starts with the starting town. */
	private Player player(String id) {
		long playerId = Long.parseLong(id);
		Player player = players.get(playerId);
		if (player == null) {
			player = new Player(playerId, startingTown);
			players.put(playerId, player);
			nextPlayerId = Math.max(nextPlayerId, playerId + 1);
		}
		return player;
	}

	/** The path under the server base URL; another game's requests come under /games/&lt;game id&gt;. */
	private static String path(URI uri) {
		return uri.getRawPath().replaceFirst("^/games/[^/]+", "");
	}

	static long number(Map<String, String> q, String key) {
		String value = q.get(key);
		return value == null || value.isEmpty() ? 0 : Long.parseLong(value);
	}

	private static Map<String, String> query(String raw) throws IOException {
		Map<String, String> q = new HashMap<String, String>();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				int at = pair.indexOf('=');
				if (at > 0) {
					q.put(URLDecoder.decode(pair.substring(0, at), "UTF-8"), URLDecoder.decode(pair.substring(at + 1), "UTF-8"));
				}
			}
		}
		return q;
	}
}
