package com.draviria.animaltown;

/**
 * Where the animations around the town run: the fish swim along a river row below the land, more
 * of them the wider the town.
 */
public class ISOSpaceAnimationConfig {
	private static final int TILES_PER_FISH = 8;
	public static int STATIC_ISO_Y_FISH = UserAssetRenderer.BOTTOM_EXPANSION_LIMIT - 2 * Config.BASETILE_ISO_SIZE;
	public static int numberOfFish = 1;

	public static void initialize(int minIsoX, int maxIsoX, int minIsoY, int maxIsoY) {
		STATIC_ISO_Y_FISH = Math.min(minIsoY, UserAssetRenderer.BOTTOM_EXPANSION_LIMIT) - 2 * Config.BASETILE_ISO_SIZE;
		numberOfFish = Math.max(1, (maxIsoX - minIsoX) / TILES_PER_FISH);
	}

	public static void disposeOnFinish() {
		STATIC_ISO_Y_FISH = UserAssetRenderer.BOTTOM_EXPANSION_LIMIT - 2 * Config.BASETILE_ISO_SIZE;
		numberOfFish = 1;
	}
}
