/*
 * Receives a clicked widget's id, and focus gain and loss.
 */
package com.draviria.animaltown.ui.common;

public interface IClickListener {
	void click(WidgetId widgetId);

	void focus();

	void unfocus();
}
