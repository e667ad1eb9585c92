package com.draviria.animaltown;

import com.draviria.animaltown.util.Utility;

/**
 * Names of text button styles in the skin; each is the lower-cased constant name.
 */
public enum TextButtonStyleName {
	ABANDON_TASK_POPUP_BUTTON,
	BOLD_18_CUSTOMBROWN,
	BOLD_20_CUSTOMBROWN,
	BOLD_24_CUSTOMBROWN,
	BOLD_24_CUSTOMWHITE,
	BOLD_24_WHITE,
	CHECKOUT_BUTTON,
	COMPLETE_ASSET_SUB_BUTTON_LABEL,
	CUSTOM_20_YELLOW2_BUTTON,
	EVERYONE_BUSY_POPUP_BUTTON,
	FUE_OKAY_BUTTON,
	GAME_UPDATE_FORCED_POPUP_BUTTON,
	GAME_UPDATE_OPTIONAL_POPUP_BUTTON,
	JAM_POPUP_OPTION_BUTTON,
	RATE_APP_POPUP_BUTTON,
	SALE_TO_SHOP,
	SPEEDUP_POPUP_CONFIRM_SUB_BUTTON;

	public String getName() {
		return Utility.toLowerCase(name());
	}
}
