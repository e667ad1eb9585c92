package com.draviria.animaltown;

/**
 * Settings of the ad and analytics networks.
 */
public class AdNetworkConfig {
	public static final String GOOGLE_ANALYTICS_ACTIVITY_PAGE_CODE = "/animaltown/game";
}
