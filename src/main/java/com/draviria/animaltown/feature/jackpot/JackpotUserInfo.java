package com.draviria.animaltown.feature.jackpot;

/**
 * The player's own result of the current jackpot, filled by JackpotUserNotifier: the reward as
 * "resource:amount", empty when the player won nothing.
 */
public class JackpotUserInfo {
	private static JackpotUserInfo jackpotUserInfo;
	private String user_reward = "";

	private JackpotUserInfo() {
	}

	public static synchronized JackpotUserInfo getInstance() {
		if (jackpotUserInfo == null) {
			jackpotUserInfo = new JackpotUserInfo();
		}
		return jackpotUserInfo;
	}

	public String getUser_reward() {
		return user_reward;
	}

	public void setUser_reward(String user_reward) {
		this.user_reward = user_reward;
	}

	public static void disposeOnFinish() {
		jackpotUserInfo = null;
	}
}
