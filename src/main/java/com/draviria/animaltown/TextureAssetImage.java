/*
 * Shows a texture asset in a scene2d Image, falling back to a second asset until the first is
 * ready. Each act calls refresh, which picks the asset to show, advances sprite frames while
 * isAnimating is set, and takes the asset's size whenever the shown asset changes. backedAsset
 * records the asset last shown; setAsset and unLoad null it, so the next refresh treats the asset
 * as new. flip and showRegion share shownRegion, so the mirroring can be reapplied to the current
 * frame.
 */
package com.draviria.animaltown;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Scaling;
import com.draviria.animaltown.assets.GameAssetManager.TextureAsset;
import com.draviria.animaltown.assets.SpriteAsset;
import com.draviria.animaltown.assets.UiAsset;

/**
 * An Image of a texture asset. Until the asset is loaded its fallback asset is shown; a sprite
 * asset is played frame by frame while the image is animating.
 */
public class TextureAssetImage extends Image {
	protected TextureAsset backedAsset;
	protected float offsetX, offsetY;
	public boolean isAnimating = true;
	private TextureAsset actualAsset, fallbackAsset;
	private final boolean tryLoadingActualAsset;
	private boolean flipped;
	private TextureRegion shownRegion;
	/**
	 * Plays left for playAnimation. It is decremented each time the end of the animation is seen
	 * while animating: playAnimation(2) drops to 1 at the first end and replays, then drops to 0
	 * at the second end and stops.
	 */
	private int remainingPlays;

	public TextureAssetImage(UiAsset asset) {
		this(asset.getAsset());
	}

	public TextureAssetImage(TextureAsset asset) {
		this(asset, null, true);
	}

	public TextureAssetImage(TextureAsset asset, TextureAsset fallbackAsset, boolean tryLoadingActualAsset) {
		this(asset, fallbackAsset, tryLoadingActualAsset, Scaling.stretch, 1, null);
	}

	public TextureAssetImage(TextureAsset asset, TextureAsset fallbackAsset, boolean tryLoadingActualAsset, Scaling scaling, int align, String name) {
		// The image starts with nothing to draw; the refresh(0) inside setAsset fills it when
		// either asset is ready.
		super(null, scaling, align, name);
		this.tryLoadingActualAsset = tryLoadingActualAsset;
		setAsset(asset, fallbackAsset);
	}

	public TextureAsset getAsset() {
		return actualAsset;
	}

	public void setAsset(TextureAsset asset) {
		setAsset(asset, null);
	}

	public void setAsset(TextureAsset asset, TextureAsset fallbackAsset) {
		actualAsset = asset;
		this.fallbackAsset = fallbackAsset;
		backedAsset = null;
		refresh(0);
	}

	/** Drops the asset's texture; the image shows it again once it is loaded anew. */
	public void unLoad() {
		if (actualAsset != null) {
			actualAsset.unLoad();
		}
		backedAsset = null;
	}

	public TextureRegion getTextureRegion() {
		return getRegion();
	}

	/** Mirrors the image left to right. */
	public void flip() {
		flipped = !flipped;
		if (shownRegion != null) {
			showRegion(shownRegion);
		}
	}

	/** Plays a sprite asset from its start, the given number of times. */
	public void playAnimation(int times) {
		remainingPlays = times;
		if (backedAsset instanceof SpriteAsset) {
			((SpriteAsset) backedAsset).playAnimation();
		}
	}

	@Override
	public void act(float delta) {
		super.act(delta);
		refresh(delta);
	}

	private void refresh(float delta) {
		// With tryLoadingActualAsset set, the actual asset must be loaded; otherwise it only needs
		// a region. The fallback must be loaded. When neither is ready, the region shown before
		// stays.
		TextureAsset shown = isReady(actualAsset, tryLoadingActualAsset) ? actualAsset
				: isReady(fallbackAsset, true) ? fallbackAsset : null;
		if (shown == null) {
			return;
		}
		boolean changed = shown != backedAsset;
		backedAsset = shown;
		if (shown instanceof SpriteAsset) {
			if (isAnimating && ((SpriteAsset) shown).isAnimationOver() && --remainingPlays > 0) {
				((SpriteAsset) shown).playAnimation();
			}
			if (isAnimating || changed) {
				// With animation off, a delta of 0 still gives a newly shown sprite a frame
				// without advancing it.
				TextureRegion frame = ((SpriteAsset) shown).getNextFrame(isAnimating ? delta : 0);
				if (frame != null) {
					showRegion(frame);
				}
			}
		} else {
			TextureRegion region = shown.getTextureRegion();
			// A plain texture is shown again when its region object changes, such as after a
			// reload.
			if (changed || region != shownRegion) {
				showRegion(region);
			}
		}
		if (changed) {
			width = shown.getWidth();
			height = shown.getHeight();
			TextureRegion region = shown.getTextureRegion();
			// An atlas region gives its own offsetX; any other region gives 0.
			offsetX = region instanceof TextureAtlas.AtlasRegion ? ((TextureAtlas.AtlasRegion) region).offsetX : 0;
		}
	}

	private static boolean isReady(TextureAsset asset, boolean load) {
		return asset != null && (load ? asset.isLoaded() : asset.getTextureRegion() != null);
	}

	private void showRegion(TextureRegion region) {
		shownRegion = region;
		if (flipped) {
			// Flips a copy, so the asset's own region is not mirrored; shownRegion keeps the
			// unflipped region so that flip() can toggle back.
			region = new TextureRegion(region);
			region.flip(true, false);
		}
		setRegion(region);
	}
}
