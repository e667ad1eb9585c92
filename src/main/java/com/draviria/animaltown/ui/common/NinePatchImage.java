package com.draviria.animaltown.ui.common;

import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.draviria.animaltown.assets.GameAssetManager;
import com.draviria.animaltown.assets.UiAsset;

/**
 * Builds stretchable nine-patches from UI images; left, right, top and bottom are the fixed
 * border sizes.
 */
public class NinePatchImage {

	/**
	 * From the region x, y, width, height of an image file, taken as given (no resolution
	 * rewrite).
	 */
	public static NinePatch get(String fileName, int x, int y, int width, int height, int left, int right, int top, int bottom) {
		return get(new UiAsset(GameAssetManager.TextureAsset.get(fileName, x, y, width, height, false)), left, right, top, bottom);
	}

	/**
	 * The whole image, stretched as one piece; the image is loaded when it is not yet.
	 */
	public static NinePatch get(UiAsset image) {
		return new NinePatch(image.getTextureRegion());
	}

	public static NinePatch get(UiAsset image, int left, int right, int top, int bottom) {
		return new NinePatch(image.getTextureRegion(), left, right, top, bottom);
	}
}
