package com.draviria.animaltown.ui.popups;

import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.db.ContentBundle;
import com.draviria.animaltown.db.PopupDefinition;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.util.Utility;

/**
 * A themed content bundle while it is live: its popup definition's text (the one named by the
 * bundle id), how long it lasts, and the way to its items among the featured ones.
 */
public class ThemedContentPopup extends MessagePopUp {

	public ThemedContentPopup(ContentBundle bundle) {
		super(WidgetId.THEMED_CONTENT_POPUP, title(bundle), text(bundle), true);
		addButton(WidgetId.GO_TO_SHOP_BUTTON, UiText.GO_TO_MARKET.getText());
	}

	private static String title(ContentBundle bundle) {
		PopupDefinition def = PopupDefinition.queryByName(bundle.id);
		return def != null ? def.title : UiText.LIMITED_EDITION.getText();
	}

	private static String text(ContentBundle bundle) {
		PopupDefinition def = PopupDefinition.queryByName(bundle.id);
		return (def != null ? def.description + "\n" : "") + bundle.getExpiryText();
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
}
