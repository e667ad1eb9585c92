package com.draviria.animaltown.social;

/**
 * Settings of the social features; the keys and links come from the build properties.
 */
public class SocialConfig {
	public static String NEWS_FEED_DEFAULT_LINK_URL;
	public static float SHARE_BUTTON_ICON_SCALE = 0.6f;

	public static class FacebookConfig {
		public static String APP_KEY;
	}
}
