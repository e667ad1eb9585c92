package com.draviria.animaltown.social;

import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.util.Utility;

/**
 * The social networks the player can connect to; KIWI is the game's own.
 */
public enum SocialNetworkName {
	KIWI("Kiwi"), FACEBOOK("Facebook");

	public final String title;

	SocialNetworkName(String title) {
		this.title = title;
	}

	/** The network's icon, "icon-facebook" in the social pack. */
	public UiAsset getIconAsset() {
		return UiAsset.getSocialIconAsset(Utility.toLowerCase(name()));
	}

	/** The icon of the network a neighbour comes from, by its network source name. */
	public static UiAsset getIconAsset(String networkSource) {
		return valueOf(Utility.toUpperCase(networkSource)).getIconAsset();
	}
}
