/*
 * HUD icon that is its own click listener: a click on its id adds the helper outfit intro popup to
 * the popup group, and focus and unfocus do nothing.
 */
package com.draviria.animaltown.ui.popups;

import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.IClickListener;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.WidgetId;

/**
 * HUD button of the helpers' costume shop: it opens its intro popup.
 */
public class HelperOutfitHUDIcon extends Container implements IClickListener {

	public HelperOutfitHUDIcon() {
		super(UiAsset.HELPER_OUTFIT_HUD_ICON, WidgetId.HELPER_OUTFIT_HUD_ICON);
		setListener(this);
	}

	@Override
	public void click(WidgetId widgetId) {
		// Each click builds a fresh popup instance.
		if (widgetId == WidgetId.HELPER_OUTFIT_HUD_ICON)
			PopupGroup.addPopUp(new HelperOutfitIntroPopup());
	}

	@Override
	public void unfocus() {
	}

	@Override
	public void focus() {
	}
}
