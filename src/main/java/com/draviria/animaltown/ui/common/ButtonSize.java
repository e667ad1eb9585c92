package com.draviria.animaltown.ui.common;

import com.draviria.animaltown.Config;

/**
 * Widths of the stretched base buttons, unscaled; the height is the button art's own.
 */
public enum ButtonSize {
	SMALL(110),
	MEDIUM(150),
	MEDIUM_LARGE(180),
	LARGE_MEDIUM(200),
	LARGE(220),
	XLARGE(250),
	XXLARGE(300);

	private final int width;

	ButtonSize(int width) {
		this.width = width;
	}

	public int getWidth() {
		return Config.scale(width);
	}
}
