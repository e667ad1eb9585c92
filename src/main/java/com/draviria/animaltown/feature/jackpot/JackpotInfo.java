/*
 * Holds the state of the current jackpot in one lazily created shared instance: its id, start and
 * end times, running total and resource, the previous round's total and resource, and the winner's
 * ids, network user name and profile picture id. JackpotNotifier fills it from server data and the
 * UI reads it back through the getters. Every field starts at 0 or an empty string until it is
 * set. A separate static flag chooses which popup the notifier opens.
 */
package com.draviria.animaltown.feature.jackpot;

public class JackpotInfo {

	/**
	 * Created on the first getInstance call and kept afterwards; nothing in this class clears it.
	 */
	private static JackpotInfo jackpotInfo = null;
	/**
	 * Read by JackpotNotifier when it first builds the jackpot HUD: true opens the intro popup,
	 * false the reward popup.
	 */
	public static boolean	showJackpotPopup = false;
	private JackpotInfo() {

	}

	private int jackpot_id = 0;
	/**
	 * JackpotNotifier stores epoch seconds here, not milliseconds, and does the same for the end
	 * time below.
	 */
	private long jackpot_start_time  = 0;
	private long jackpot_end_time = 0;
	private int total_jackpot = 0;
	private String winner_user_id = "";
	private String last_winner_user_id = "";
	
	private String profile_pic_id = "";
	private String network_user_name = "";
	private String jackpot_resource = "";
	private String previous_jackpot_resource = "";
	private int previous_jackpot_total = 0;

	
	public String getPrevious_jackpot_resource() {
		return previous_jackpot_resource;
	}

	public void setPrevious_jackpot_resource(String previous_jackpot_resource) {
		this.previous_jackpot_resource = previous_jackpot_resource;
	}

	public int getPrevious_jackpot_total() {
		return previous_jackpot_total;
	}

	public void setPrevious_jackpot_total(int previous_jackpot_total) {
		this.previous_jackpot_total = previous_jackpot_total;
	}

	public String getJackpot_resource() {
		return jackpot_resource;
	}

	public void setJackpot_resource(String jackpot_resource) {
		this.jackpot_resource = jackpot_resource;
	}

	public String getProfile_pic_id() {
		return profile_pic_id;
	}

	public void setProfile_pic_id(String profile_pic_id) {
		this.profile_pic_id = profile_pic_id;
	}

	public String getNetwork_user_name() {
		return network_user_name;
	}

	public void setNetwork_user_name(String network_user_name) {
		this.network_user_name = network_user_name;
	}


	public int getJackpot_id() {
		return jackpot_id;
	}
	public void setJackpot_id(int jackpot_id) {
		this.jackpot_id = jackpot_id;
	}
	public long getJackpot_start_time() {
		return jackpot_start_time;
	}
	public void setJackpot_start_time(long jackpot_start_time) {
		this.jackpot_start_time = jackpot_start_time;
	}
	public long getJackpot_end_time() {
		return jackpot_end_time;
	}
	public void setJackpot_end_time(long jackpot_end_time) {
		this.jackpot_end_time = jackpot_end_time;
	}
	public int getTotal_jackpot() {
		return total_jackpot;
	}
	public void setTotal_jackpot(int total_jackpot) {
		this.total_jackpot = total_jackpot;
	}
	public String getWinner_user_id() {
		return winner_user_id;
	}
	public void setWinner_user_id(String winner_user_id) {
		this.winner_user_id = winner_user_id;
	}
	public String getLast_winner_user_id() {
		return last_winner_user_id;
	}
	public void setLast_winner_user_id(String last_winner_user_id) {
		this.last_winner_user_id = last_winner_user_id;
	}
	
	/**
	 * Synchronized so that two threads calling at the same moment cannot each build their own
	 * instance and later overwrite each other's values.
	 */
	public static synchronized JackpotInfo getInstance() {
		if(jackpotInfo == null)
			jackpotInfo = new JackpotInfo();
		return jackpotInfo;
	}
	
	/**
	 * Resets only the popup flag; the shared instance and every value in it stay as last set.
	 */
	public static void disposeOnFinish() {
		showJackpotPopup = false;
	}
	
}
