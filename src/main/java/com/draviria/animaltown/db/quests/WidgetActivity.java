package com.draviria.animaltown.db.quests;

/**
 * What the player did with a widget, for WIDGET_ACTIVITY tasks (target: the widget id).
 */
public enum WidgetActivity {
	CLICK
}
