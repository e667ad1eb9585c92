package com.draviria.animaltown.ui.popups;

import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;

/**
 * Asks before the game closes. Its YES and close clicks go to the listener the stage sets.
 */
public class ExitGamePopup extends MessagePopUp {

	private ExitGamePopup() {
		super(WidgetId.GAME_EXIT_POPUP, UiText.POPUP_EXIT_GAME_TITLE.getText(), UiText.EXIT_GAME_POPUP_DESC.getText(), true);
		addButton(WidgetId.YES_BUTTON, UiText.EXIT.getText());
	}

	/**
	 * Shows the exit popup, the one already open if there is one.
	 */
	public static ExitGamePopup get() {
		PopUp popUp = PopupGroup.findPopUp(WidgetId.GAME_EXIT_POPUP);
		if (popUp == null)
			popUp = new ExitGamePopup();
		PopupGroup.addPopUp(popUp);
		return (ExitGamePopup) popUp;
	}

	@Override
	public void click(WidgetId widgetId) {
		listener.click(widgetId);
	}
}
