/*
 * The message lists each plan item that is an Asset as its quantity and name, followed by the
 * description text. The inventory button hides the popup and opens the combined inventory; other
 * clicks go to the parent.
 */
package com.draviria.animaltown.ui.popups;

import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.Plan;
import com.draviria.animaltown.db.PlanItem;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;

/**
 * After a bought plan's items went to the inventory: names them and opens the inventory.
 */
public class SaleAssetBuyPopup extends MessagePopUp {

	public SaleAssetBuyPopup(Plan plan) {
		super(WidgetId.SALE_ASSET_BUY_POPUP, UiText.BOGO_ASSET_PURCHASE_TITLE.getText(), items(plan) + UiText.BOGO_ASSET_PURCHASE_DESC.getText(), true);
		addButton(WidgetId.HUD_STORAGE_BUTTON, UiText.GO_TO_INVENTORY.getText());
	}

	/**
	 * Items that are not an Asset are skipped. Example: 2 of an asset named Fence gives "2 x
	 * Fence" and a newline. With no asset items, only the description is shown.
	 */
	private static String items(Plan plan) {
		StringBuilder text = new StringBuilder();
		for (PlanItem item : plan.getPlanItems()) {
			if (item.getItem() instanceof Asset)
				text.append(item.getQuantity()).append(" x ").append(((Asset) item.getItem()).name).append('\n');
		}
		return text.toString();
	}

	@Override
	public void click(WidgetId widgetId) {
		if (widgetId == WidgetId.HUD_STORAGE_BUTTON) {
			stash(false);
			KiwiGame.uiStage.initializeInventoryCombined(true);
		} else {
			super.click(widgetId);
		}
	}
}
