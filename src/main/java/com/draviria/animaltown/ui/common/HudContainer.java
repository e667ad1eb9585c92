package com.draviria.animaltown.ui.common;

import com.draviria.animaltown.Config;

import java.util.Collection;

/**
 * The row of HUD icons (sales, events, mini-games) at the right edge of the screen, under the
 * top of the quest queue.
 */
public class HudContainer extends Container {

	public void refresh(Collection<Container> hudIcons) {
		clear();
		for (Container hudIcon : hudIcons) {
			if (hudIcon != null)
				add(hudIcon).padRight(Config.scale(2));
		}
		setDimensions(getPrefWidth(), getPrefHeight());
		x = Config.UI_VIEWPORT_WIDTH - width;
		y = Config.HUD_LEFT_HEIGHT - height;
	}
}
