/*
 * A neighbour record filled from server data, with a static list holding the player's current
 * neighbours.
 */
package com.draviria.social.data;

import java.util.ArrayList;
import java.util.List;

/** A neighbour: another player of this or another game (gameId), known on a social network. */
public class SocialNeighbor {
	/**
	 * AllNeighborsDetail.update and disposeOnFinish both replace this list rather than clear it,
	 * so a reference kept to an older list stops reflecting current data.
	 */
	public static List<SocialNeighbor> all = new ArrayList<SocialNeighbor>();

	public int userId;
	public String gameId;
	public String networkSource;
	public String networkUserId;
	public String networkUserName;
	public String picture;
	public boolean isDefaultNeighbor;

	public SocialNeighbor() {
	}

	/**
	 * gameId and isDefaultNeighbor are not set here and keep their defaults, null and false.
	 */
	public SocialNeighbor(int userId, String networkSource, String networkUserId, String networkUserName, String picture) {
		this.userId = userId;
		this.networkSource = networkSource;
		this.networkUserId = networkUserId;
		this.networkUserName = networkUserName;
		this.picture = picture;
	}

	public static void disposeOnFinish() {
		all = new ArrayList<SocialNeighbor>();
	}
}
