/*
 * A +1 request, offered on levels that are multiples of LEVEL_INTERVAL until its YES button is
 * pressed. Pressing it stores a preference flag before calling the device's +1 action, so every
 * later check skips the popup.
 */
package com.draviria.animaltown.ui.popups;

import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;

/**
 * Every few levels, until the player has given it, asks for a Google +1.
 */
public class GooglePlusAppPopup extends MessagePopUp {
	private static final String PLUS_ONE_PREFERENCE_KEY = "gplus_one_done";
	private static final int LEVEL_INTERVAL = 3;

	public GooglePlusAppPopup() {
		super(WidgetId.GOOGLE_PLUS_POPUP, "+1", UiText.GPLUS_APP_POPUP_DESC.getText(), true);
		addButton(WidgetId.YES_BUTTON, "+1");
	}

	public static void showGooglePlusAppPopUp(int level) {
		// With an interval of 3, levels 3, 6 and 9 pass and level 4 does not; once the flag is
		// set, no level passes.
		if (level % LEVEL_INTERVAL == 0 && !User.getBooleanPreference(PLUS_ONE_PREFERENCE_KEY))
			PopupGroup.addPopUp(new GooglePlusAppPopup());
	}

	@Override
	public void click(WidgetId widgetId) {
		if (widgetId == WidgetId.YES_BUTTON) {
			User.setPreference(PLUS_ONE_PREFERENCE_KEY, true);
			KiwiGame.deviceApp.gplusone();
			stash(false);
		} else {
			super.click(widgetId);
		}
	}
}
