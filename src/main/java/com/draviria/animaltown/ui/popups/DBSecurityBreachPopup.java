package com.draviria.animaltown.ui.popups;

import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;

/**
 * Shown when game data failed its check: the game data is dropped and the game closes, so the
 * next start loads it afresh.
 */
public class DBSecurityBreachPopup extends MessagePopUp {

	public DBSecurityBreachPopup() {
		super(WidgetId.DB_SECURITY_POPUP, UiText.DB_SECURITY_POPUP_TITLE.getText(), UiText.DB_SECURITY_POPUP_TEXT.getText(), false);
		addButton(WidgetId.YES_BUTTON, UiText.RESTART.getText());
	}

	@Override
	public void click(WidgetId widgetId) {
		if (widgetId == WidgetId.YES_BUTTON)
			onBackPressed();
	}

	@Override
	public void onBackPressed() {
		KiwiGame.deviceApp.onDbSecurityError();
		KiwiGame.deviceApp.exit();
	}
}
