// Stands in for the cross-promotion library's XpromoAssetManager: there is no promotion, so no images resolve.
package com.kiwiup.promotion;

public final class XpromoAssetManager {
	public static boolean resolveImages(String assetsRootPath, Object game, Object deviceApp, boolean qa, boolean highResolution) {
		return false;
	}
}
