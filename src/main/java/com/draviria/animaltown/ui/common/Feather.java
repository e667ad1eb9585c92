package com.draviria.animaltown.ui.common;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.assets.UiAsset;

/**
 * The shaded edge laid over a scroll window so that items fade out at its border. Side feathers
 * run the window's height, top and bottom ones its width. The right feather is the left one
 * mirrored about its x, so x is the window's right edge.
 */
public class Feather extends Image {

	private static final int SIDE_WIDTH = 40;
	private static final int EDGE_HEIGHT = 25;

	public enum FeatherDirection {
		TOP, BOTTOM, LEFT, RIGHT
	}

	public enum FeatherSize {
		BACKGROUND_FULLSCREEN_WINDOW(InsetSize.BACKGROUND_FULLSCREEN_WINDOW),
		SHOP_SCROLL_WINDOW(InsetSize.SHOP_SCROLL_WINDOW),
		RESOURCE_SCROLL_WINDOW2(InsetSize.RESOURCE_SCROLL_WINDOW2),
		PROGRESSIVE_SALE_BG(InsetSize.PROGRESSIVE_SALE_BG),
		SETTINGS_POPUP(InsetSize.SETTINGS_WINDOW_BG);

		private final InsetSize window;

		FeatherSize(InsetSize window) {
			this.window = window;
		}
	}

	public Feather(FeatherSize size, FeatherDirection direction) {
		super(UiAsset.getNinePatchFeather(direction));
		touchable = false;
		if (direction == FeatherDirection.LEFT || direction == FeatherDirection.RIGHT) {
			width = Config.scale(SIDE_WIDTH);
			height = size.window.getHeight();
		} else {
			width = size.window.getWidth();
			height = Config.scale(EDGE_HEIGHT);
		}
		if (direction == FeatherDirection.RIGHT)
			scaleX = -1;
	}
}
