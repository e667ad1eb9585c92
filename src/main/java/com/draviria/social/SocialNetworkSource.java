package com.draviria.social;

/** The social networks a neighbour can come from (SocialNeighbor.networkSource holds the name). */
public enum SocialNetworkSource {
	KIWI(new KiwiNetwork()), FACEBOOK(new FacebookNetwork());

	private final ISocialNetwork socialNetwork;

	SocialNetworkSource(ISocialNetwork socialNetwork) {
		this.socialNetwork = socialNetwork;
	}

	public ISocialNetwork getSocialNetwork() {
		return socialNetwork;
	}
}
