package com.draviria.animaltown.ui.common;

import java.util.EnumMap;
import java.util.Map;

/**
 * Stacking rules of the popups the game opens on its own. A popup listed here with canOverride
 * false waits while a popup of the same or higher priority is visible; every other popup opens
 * on top of what is shown, at priority 0.
 */
public enum PopUpMetaData {
	GAME_UPDATE_POPUP_FORCED(100, true),
	XP_POPUP(60, false),
	QUEST_COMPLETE_POPUP(55, false),
	FUE_OUTRO_POPUP(55, false),
	QUEST_INTRO_POPUP(50, false),
	NEW_ANIMAL_HELPER_POPUP(45, false),
	GAME_UPDATE_POPUP_OPTIONAL(40, false),
	WELCOME_SCREEN_POP_UP(40, false),
	LOCATION_INTRO_POPUP(30, false),
	MG_JACKPOT_REWARD_POPUP(25, false),
	MG_JACKPOT_INTRO_POPUP(20, false),
	XPROMO_NEW_GAME_POPUP(20, false),
	BUNDLE_SALE_POPUP(10, false),
	LAST_CHANCE_BUNDLE_SALE_POPUP(10, false),
	SALE_POPUP(10, false),
	RESOURCE_SALE_POPUP(10, false),
	PROGRESSIVE_SALE_POPUP(10, false),
	HELPER_SALE_POPUP(10, false),
	HELPER_AXE_SALE_POPUP(10, false),
	TAPJOY_SALE_POPUP(10, false),
	GOLDEN_SEED_INTRO_POPUP(10, false),
	LOST_CARGO_INTRO_POPUP(10, false);

	private static final Map<WidgetId, PopUpMetaData> byWidget = new EnumMap<WidgetId, PopUpMetaData>(WidgetId.class);

	static {
		for (PopUpMetaData data : values()) {
			byWidget.put(WidgetId.valueOf(data.name()), data);
		}
	}

	private final int priority;
	private final boolean canOverride;

	PopUpMetaData(int priority, boolean canOverride) {
		this.priority = priority;
		this.canOverride = canOverride;
	}

	public static int getPriority(WidgetId widgetId) {
		PopUpMetaData data = byWidget.get(widgetId);
		return data == null ? 0 : data.priority;
	}

	public static boolean getCanOverride(WidgetId widgetId) {
		PopUpMetaData data = byWidget.get(widgetId);
		return data == null || data.canOverride;
	}
}
