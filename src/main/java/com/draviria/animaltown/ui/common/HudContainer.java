package com.draviria.animaltown.ui.common;

import com.draviria.animaltown.Config;

import java.util.Collection;

/**
 * The HUD icons (sales, events, mini-games) at the right edge of the screen: a row above the top
 * of the quest queue, and when they are more than fit beside the quest queue, further rows under
 * it, so none lies off the screen or under the quest queue.
 */
public class HudContainer extends Container {

	public void refresh(Collection<Container> hudIcons) {
		clear();
		float rowWidth = 0, rowHeight = 0;
		for (Container hudIcon : hudIcons) {
			if (hudIcon == null)
				continue;
			if (rowWidth > 0 && rowWidth + hudIcon.width + Config.scale(2) > Config.UI_VIEWPORT_WIDTH - Config.QUEST_HUD_WIDTH) {
				row();
				rowWidth = 0;
			}
			add(hudIcon).padRight(Config.scale(2));
			rowWidth += hudIcon.width + Config.scale(2);
			rowHeight = Math.max(rowHeight, hudIcon.height);
		}
		setDimensions(getPrefWidth(), getPrefHeight());
		x = Config.UI_VIEWPORT_WIDTH - width;
		y = Config.HUD_LEFT_HEIGHT + rowHeight - height;
	}
}
