/*
 * When the game parameter allows it, checkAndShowHelperOutfitIntro sets up the outfit HUD icon on
 * every call but schedules the intro popup only once, kept track of by a stored preference. The
 * popup's button stashes it and opens the market on the bound-helpers category.
 */
package com.draviria.animaltown.ui.popups;

import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.Utility;

import java.util.ArrayList;

/**
 * Introduces the helpers' costume shop once, when the game offers it, and sends the player to the
 * helpers in the market; its HUD icon stays as the way back.
 */
public class HelperOutfitIntroPopup extends MessagePopUp {
	private static final String SEEN_PREFERENCE_KEY = "helperOutfitIntroSeen";

	public HelperOutfitIntroPopup() {
		super(WidgetId.HELPER_OUTFIT_INTRO_POPUP, UiText.HELPER_COSTUMES.getText(), UiText.HELPER_WARDROBE.getText(), true);
		addButton(WidgetId.GO_TO_SHOP_BUTTON, UiText.GO.getText());
	}

	@Override
	public void click(WidgetId widgetId) {
		if (widgetId == WidgetId.GO_TO_SHOP_BUTTON) {
			stash(false);
			// The category suffix is the enum name BOUNDHELPERS in lower case.
			KiwiGame.uiStage.market.openShopView(WidgetId.MARKET_CATEGORY_BUTTON.setSuffix(Utility.toLowerCase(Config.AssetCategoryName.BOUNDHELPERS.name())));
			KiwiGame.uiStage.market.activate();
		} else {
			super.click(widgetId);
		}
	}

	public static void checkAndShowHelperOutfitIntro() {
		if (!GameParameter.showHelperOutfitIcon)
			return;
		KiwiGame.uiStage.initializeHelperOutfitHud();
		// The flag is written right after scheduling, before the popup appears, so a second call
		// skips scheduling even if the popup has not been shown yet.
		if (!User.getBooleanPreference(SEEN_PREFERENCE_KEY)) {
			PopupGroup.getInstance().schedulePopUp(HelperOutfitIntroPopup.class, new ArrayList<Object>());
			User.setPreference(SEEN_PREFERENCE_KEY, true);
		}
	}
}
