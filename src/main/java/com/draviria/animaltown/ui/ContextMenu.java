package com.draviria.animaltown.ui;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.WidgetId;

/**
 * The row of buttons shown over the item selected in edit or purchase mode (flip, sell, store;
 * cancel, confirm). Its listener is the selected item.
 */
public class ContextMenu extends Container {

	public ContextMenu(WidgetId widgetId) {
		super(UiAsset.CONTEXT_MENU_BG_3, widgetId);
	}

	/**
	 * Shows the button, or leaves it out, for the item selected now; a menu without that button
	 * (the purchase menu has no sell or store button) is left as it is.
	 */
	public void configureButton(WidgetId widgetId, boolean shown) {
		Actor button = findActor(widgetId.getName());
		if (button != null) {
			button.visible = shown;
			button.touchable = shown;
		}
	}
}
