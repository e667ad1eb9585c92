package com.draviria.animaltown.ui.popups;

import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.WidgetId;

/**
 * Opens the popups the HUD, the MENU key and the first start ask for by name.
 */
public class PopUpCallOuts {

	public static void showFueIntroPopUp() {
		PopupGroup.addPopUp(new FUEIntroPopUp());
	}

	/**
	 * Brings back the settings popup a sub-page hid, or opens a new one.
	 */
	public static void showSettings() {
		PopUp settings = PopupGroup.findPopUp(WidgetId.SETTINGS_POPUP);
		PopupGroup.addPopUp(settings != null ? settings : new SettingsPopUp());
	}

	public static boolean isSettingsActive() {
		PopUp settings = PopupGroup.findPopUp(WidgetId.SETTINGS_POPUP);
		return settings != null && settings.visible;
	}

	public static void stashSettings() {
		PopUp settings = PopupGroup.findPopUp(WidgetId.SETTINGS_POPUP);
		if (settings != null)
			settings.stash(false);
	}
}
