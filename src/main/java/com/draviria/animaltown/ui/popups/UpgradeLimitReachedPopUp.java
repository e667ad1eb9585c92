/*
 * Puts the asset's name between a prefix and a suffix text and adds an OK button that carries the
 * close button's id.
 */
package com.draviria.animaltown.ui.popups;

import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;

/**
 * Tells that the building has no further upgrade yet.
 */
public class UpgradeLimitReachedPopUp extends MessagePopUp {

	public UpgradeLimitReachedPopUp(Asset asset) {
		super(WidgetId.MAX_LIMIT_POPUP, UiText.UPGRADE.getText(), UiText.UPGRADE_LIMIT_REACHED_PREFIX.getText() + " " + asset.name + " " + UiText.UPGRADE_LIMIT_REACHED_SUFFIX.getText(), true);
		addButton(WidgetId.CLOSE_BUTTON, UiText.OKAY.getText());
	}
}
