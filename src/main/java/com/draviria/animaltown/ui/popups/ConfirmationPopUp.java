package com.draviria.animaltown.ui.popups;

import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;

/**
 * Asks before the daily bonus closes with spins left; YES closes it, NO goes back to it.
 */
public class ConfirmationPopUp extends MessagePopUp {
	private final PopUp popUp;

	public ConfirmationPopUp(PopUp popUp) {
		super(WidgetId.CONFIRMATION_POPUP, UiText.EXIT_DAILY_BONUS.getText(), UiText.EXIT_DAILY_BONUS_TEXT.getText(), false);
		this.popUp = popUp;
		addButton(WidgetId.YES_BUTTON, UiText.DAILY_BONUS_CONFIRM.getText());
		addButton(WidgetId.CLOSE_BUTTON, UiText.DAILY_BONUS_CANCLE.getText());
	}

	@Override
	public void click(WidgetId widgetId) {
		if (widgetId == WidgetId.YES_BUTTON) {
			stash(false);
			popUp.stash(false);
		} else {
			super.click(widgetId);
		}
	}
}
