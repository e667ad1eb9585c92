package com.draviria.social.data;

/** The player as a social network knows them. */
public class SocialUser {
	public String networkUserId;
	public String name;
	public String networkSource;

	public SocialUser() {
	}

	public SocialUser(String networkUserId, String name, String networkSource) {
		this.networkUserId = networkUserId;
		this.name = name;
		this.networkSource = networkSource;
	}
}
