/*
 * Shows a texture asset fitted and centered inside a parent container. The constructor takes the
 * container's width and height as the fit box, then scales and aligns once. Until the backing
 * asset is the actual asset rather than the fallback, act repeats the alignment every frame.
 */
package com.draviria.animaltown;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.draviria.animaltown.assets.GameAssetManager;
import com.draviria.animaltown.ui.common.Container;

public class AssetScaledCenterAlignedImage extends TextureAssetImage {
	
	private boolean aligned = false;
	Container parentContainer;
	float maxWidth, maxHeight;
	GameAssetManager.TextureAsset actualAsset;
	private float resScaledWidth = -1, resScaledHeight = -1;
	
	public AssetScaledCenterAlignedImage(GameAssetManager.TextureAsset actualAsset, GameAssetManager.TextureAsset fallbackAsset,
			boolean tryLoadingActualAsset, final Container parentContainer) {
		super(actualAsset, fallbackAsset, tryLoadingActualAsset);
		this.parentContainer = parentContainer;
		maxWidth = parentContainer.width;
		maxHeight = parentContainer.height;
		this.actualAsset = actualAsset;
		scale();
		align();
	}
	
	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);	
	}
	
	private void scale() {
		if(backedAsset != null && backedAsset.isLoaded()) {
			TextureRegion region = getRegion();
			if(region == null) {
				return;
			}
			
			// Applies RES_SCALE once per size: a width of 100 with a scale of 2 becomes 200 and is
			// recorded, so a repeat call sees 200 and skips.
			if (Config.HIGH_RESOLUTION  && !Config.FLUIDSTAGE_HIGH_RESOLUTION && !backedAsset.fileName.contains(Config.UI_ASSET_PATH_PREFIX)
					&& (width != resScaledWidth || height != resScaledHeight)) {
				width *= Config.RES_SCALE;
				height *= Config.RES_SCALE;
				resScaledWidth = width;
				resScaledHeight = height;
			}
			
			if(width > maxWidth || height > maxHeight) {
				// This only shrinks and never enlarges: a 200x50 image in a 100x100 box gives
				// min(0.5, 2) = 0.5.
				scaleX = scaleY = Math.min(maxWidth/width, maxHeight/height);
			}
		}
	}
	
	private void align() {
		if(actualAsset == backedAsset) {
			aligned = true;
		}
		scale();
		// Centers the scaled size in the box, shifted by the scaled offset.
		x = (maxWidth - width*scaleX)/2 - offsetX*scaleX;
		y = (maxHeight - height*scaleY)/2 - offsetY*scaleY;
	}

	@Override
	public void act(float delta) {
		if(!aligned) {
			align();
		}
		super.act(delta);
	}
}
