package com.draviria.animaltown.ui.popups;

import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.PopupDefinition;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.SaleSystem;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.Utility;

import java.util.ArrayList;

/**
 * The holiday event: its popup (text from the "holiday" popup definition) sends the player to
 * the featured items; its HUD icon stays while the event runs.
 */
public class HolidayPopUp extends MessagePopUp {
	public static final String HOLIDAY_POPUP_ID = "holiday";
	private static final String LAST_SHOWN_PREFERENCE_KEY = "holidayPopupSeen";

	public HolidayPopUp(PopupDefinition def) {
		super(WidgetId.HOLIDAY_POPUP, def.title, def.description, true);
		addButton(WidgetId.GO_TO_SHOP_BUTTON, UiText.GO_TO_MARKET.getText());
	}

	@Override
	public void click(WidgetId widgetId) {
		if (widgetId == WidgetId.GO_TO_SHOP_BUTTON) {
			stash(false);
			KiwiGame.uiStage.market.openShopView(WidgetId.MARKET_CATEGORY_BUTTON.setSuffix(Utility.toLowerCase(Config.AssetCategoryName.FEATUREDS.name())));
			KiwiGame.uiStage.market.activate();
		} else {
			super.click(widgetId);
		}
	}

	/**
	 * While the holiday runs its HUD icon is shown, and the popup opens once per holiday timer.
	 */
	public static void check() {
		PopupDefinition def = PopupDefinition.queryByName(HOLIDAY_POPUP_ID);
		if (!SaleSystem.isHolidayOn() || def == null)
			return;
		KiwiGame.uiStage.holidayHudIcon = (HolidayHUDIcon) KiwiGame.uiStage.initializeHud(KiwiGame.uiStage.holidayHudIcon, HolidayHUDIcon.class);
		long currentTime = Utility.getCurrentEpochTimeOnServer();
		if (currentTime >= GameParameter.holidayProgressiveTimer + Long.parseLong(User.getPreference(LAST_SHOWN_PREFERENCE_KEY, "0"))) {
			ArrayList<Object> args = new ArrayList<Object>();
			args.add(def);
			PopupGroup.getInstance().schedulePopUp(HolidayPopUp.class, args);
			User.setPreference(LAST_SHOWN_PREFERENCE_KEY, Long.toString(currentTime));
		}
	}
}
