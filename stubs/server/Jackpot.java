// Game server stand-in: the jackpot all players share (tickets bought, the draw, each player's result).
package server;

import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;

class Jackpot {
	private String id = "", start = "", end = "", resource = "", winner = "", winnerName = "", lastWinner = "", previousResource = "";
	private int total, previousTotal;
	private final Map<Long, Integer> tickets = new LinkedHashMap<Long, Integer>();
	private final Map<Long, String> rewards = new HashMap<Long, String>();

	/** Tickets bought (a collectable update with jackpot_id): each adds juc to the jackpot. */
	synchronized void buy(Player player, Map<String, String> q) {
		int count = (int) GameServer.number(q, "count");
		tickets.merge(player.id, count, Integer::sum);
		total += count * (int) GameServer.number(q, "juc");
	}

	/**
	 * The jackpot as JackpotNotifier reads it, with the player's result as JackpotUserNotifier reads it (user_reward,
	 * "resource:amount" or empty); a fetch with a new jackpot_id starts a new jackpot. The draw comes with the first
	 * reward call, or any call after the end: the winner, picked by tickets, gets the whole jackpot.
	 */
	synchronized String answer(Player player, Map<String, String> q, Map<Long, Player> players) {
		if (q.containsKey("jackpot_id") && !q.get("jackpot_id").equals(id)) {
			previousTotal = total;
			previousResource = resource;
			lastWinner = winner;
			id = q.get("jackpot_id");
			start = q.get("jackpot_start_time").replace('-', '/') + " CDT";
			end = q.get("jackpot_end_time").replace('-', '/') + " CDT";
			resource = q.get("jackpot_resource");
			total = Integer.parseInt(q.get("jackpot_initial_reward"));
			winner = "";
			tickets.clear();
			rewards.clear();
		}
		if (winner.isEmpty() && !tickets.isEmpty() && ("reward".equals(q.get("jackpot_action")) || !end.isEmpty() && System.currentTimeMillis() >= Date.parse(end))) {
			int pick = new Random().nextInt(tickets.values().stream().mapToInt(Integer::intValue).sum());
			for (Map.Entry<Long, Integer> entry : tickets.entrySet()) {
				if ((pick -= entry.getValue()) < 0 && winner.isEmpty()) {
					winner = String.valueOf(entry.getKey());
					winnerName = players.get(entry.getKey()).name;
					rewards.put(entry.getKey(), resource + ":" + total);
				}
			}
		}
		return "{\"data\":[{\"jackpot_id\":\"" + id + "\",\"jackpot_start_time\":\"" + start + "\",\"jackpot_end_time\":\"" + end
				+ "\",\"total_jackpot\":\"" + total + "\",\"jackpot_resource\":\"" + resource + "\",\"previous_jackpot_total\":\"" + previousTotal
				+ "\",\"previous_jackpot_resource\":\"" + previousResource + "\",\"winner_user_id\":\"" + winner + "\",\"last_winner_user_id\":\""
				+ lastWinner + "\",\"network_user_name\":\"" + winnerName + "\",\"profile_pic_id\":\"\",\"user_reward\":\""
				+ rewards.getOrDefault(player.id, "") + "\"}]}";
	}
}
