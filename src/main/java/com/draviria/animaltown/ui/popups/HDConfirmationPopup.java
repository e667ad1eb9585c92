package com.draviria.animaltown.ui.popups;

import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.UserGameSettings;

/**
 * HD art takes effect only at the next start: confirming switches the setting and closes the game.
 */
public class HDConfirmationPopup extends MessagePopUp {

	public HDConfirmationPopup(UiAsset background, WidgetId widgetId) {
		super(background, widgetId, UiText.RESTART_GAME.getText(), UiText.RESTART_GAME_DESC2.getText(), true);
		addButton(WidgetId.YES_BUTTON, UiText.RESTART.getText());
	}

	@Override
	public void click(WidgetId widgetId) {
		if (widgetId == WidgetId.YES_BUTTON) {
			UserGameSettings.setHDSupport(!UserGameSettings.getHDSupport());
			KiwiGame.deviceApp.exit();
		} else {
			super.click(widgetId);
		}
	}
}
