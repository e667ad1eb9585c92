/*
 * Offered when showRateAppPopUp gets a level that is a multiple of LEVEL_INTERVAL. The yes button
 * records the preference, opens the store page for APP_PACKAGE_NAME and hides the popup. Closing
 * without yes leaves the preference unset, so the popup comes back at the next multiple.
 */
package com.draviria.animaltown.ui.popups;

import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;

/**
 * Every few levels, until the player has gone to rate it, asks for a review in the store.
 */
public class RateAppPopup extends MessagePopUp {
	private static final String RATED_PREFERENCE_KEY = "rate_app_done";
	private static final int LEVEL_INTERVAL = 5;

	public RateAppPopup() {
		super(WidgetId.RATE_APP_POPUP, UiText.RATE_APP_POPUP_TITLE.getText(), UiText.RATE_APP_POPUP_DESC.getText(), true);
		addButton(WidgetId.YES_BUTTON, UiText.OKAY.getText());
	}

	public static void showRateAppPopUp(int level) {
		// Example: levels 5, 10 and 15 pass, level 7 does not, and level 0 also passes because 0 %
		// 5 is 0.
		if (level % LEVEL_INTERVAL == 0 && !User.getBooleanPreference(RATED_PREFERENCE_KEY))
			PopupGroup.addPopUp(new RateAppPopup());
	}

	@Override
	public void click(WidgetId widgetId) {
		if (widgetId == WidgetId.YES_BUTTON) {
			User.setPreference(RATED_PREFERENCE_KEY, true);
			KiwiGame.intentSender.goToGame(Config.APP_PACKAGE_NAME);
			stash(false);
		} else {
			super.click(widgetId);
		}
	}
}
