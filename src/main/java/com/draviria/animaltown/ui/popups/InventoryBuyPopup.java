/*
 * Offers inventory slots for sale through the refill popup's three buy options. The constructor
 * relabels those options from the first three refill plans, so at least three plans, each with at
 * least one plan item, must exist. checkAndPurchase charges the plan's gold cost in the active
 * resource, reports the new slot count to the server, updates the local collectable count and
 * resources, refreshes the inventory view and resource bar, and stashes the popup. When the player
 * cannot afford the cost, it opens the jam popup instead.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.Plan;
import com.draviria.animaltown.db.intl.IntlTranslation;
import com.draviria.animaltown.ui.Shop;
import com.draviria.animaltown.ui.common.IClickListener;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.backend.ServerAction;
import com.draviria.intl.IntlFontGenerator;
import com.draviria.intl.IntlUtils;

import java.util.HashMap;
import java.util.Map;

public class InventoryBuyPopup extends ReFillPopup implements IClickListener
{
	private InventoryCombinedPopup inventoryView = null;

	public InventoryBuyPopup(DbResource.Resource resource, JamPopup.JamPopupSource source, UiText uitext, String planName, InventoryCombinedPopup inventoryView) {
		super(resource, source, null, uitext, planName, WidgetId.INVENTORY_BUY_POPUP);
		// Replaces the subtitle text set by the base popup.
		subTitle.setText(UiText.WOULD_YOU_LIKE_SOME_MORE.getText());
		this.inventoryView = inventoryView;
		resetPurchaseText();
		setTapjoyListeners(this);
	}

	public void resetPurchaseText() {
		String s = refillPlans.get(0).getPlanItems().get(0).itemId+"s";
		int quantity = refillPlans.get(0).getPlanItems().get(0).getQuantity();
		Label.LabelStyle style = KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_WHITE);
		// Default order is the translated buy text, the quantity, then the translated slots text,
		// separated by spaces; for example, a quantity of 10 sits between the two texts.
		String optionText = IntlTranslation.getTranslation(UiText.BUY.getText()) + " " + quantity + " " + IntlTranslation.getTranslation(UiText.INVENTORY_SLOTS.getText());
		// For a Japanese locale the text becomes slots text, quantity and buy text with no spaces,
		// taken untranslated.
		if (IntlUtils.LOCALE.equalsIgnoreCase(IntlFontGenerator.IntlLanguages.JAPANESE.getLocaleCode())) {
			optionText = UiText.INVENTORY_SLOTS.getText() + quantity + UiText.INVENTORY_BUY.getText();
		}
		buyOptionLabel1.setStyle(style);
		buyOptionLabel2.setStyle(style);
		buyOptionLabel3.setStyle(style);
		buyOptionLabel1.setText(optionText);
		// Options two and three repeat the same labelling for plans 1 and 2.
		quantity = refillPlans.get(1).getPlanItems().get(0).getQuantity();
		optionText = IntlTranslation.getTranslation(UiText.BUY.getText()) + " " + quantity + " " + IntlTranslation.getTranslation(UiText.INVENTORY_SLOTS.getText());
		if (IntlUtils.LOCALE.equalsIgnoreCase(IntlFontGenerator.IntlLanguages.JAPANESE.getLocaleCode())) {
			optionText = UiText.INVENTORY_SLOTS.getText() + quantity + UiText.INVENTORY_BUY.getText();
		}
		buyOptionLabel2.setText(optionText);
		quantity = refillPlans.get(2).getPlanItems().get(0).getQuantity();
		optionText = IntlTranslation.getTranslation(UiText.BUY.getText()) + " " + quantity + " " + IntlTranslation.getTranslation(UiText.INVENTORY_SLOTS.getText());
		if (IntlUtils.LOCALE.equalsIgnoreCase(IntlFontGenerator.IntlLanguages.JAPANESE.getLocaleCode())) {
			optionText = UiText.INVENTORY_SLOTS.getText() + quantity + UiText.INVENTORY_BUY.getText();
		}
		buyOptionLabel3.setText(optionText);
	}

	@Override
	public void checkAndPurchase(Plan selectedPlan) {
		if(selectedPlan != null) {
			DbResource.Resource res = getActiveResource();
			Map<DbResource.Resource, Integer> resourcesDifference = User.getNewResourceDifferenceMap();
			int value, buySlotCount = 0;
			value = selectedPlan.getCostGold();
			buySlotCount = selectedPlan.getPlanItems().get(0).getQuantity();
			// Affordability check: with 40 held and a cost of 50, the jam popup opens instead of
			// the purchase.
			if(User.getResourceCount(res) >= value) {
				// The resource difference is negative, so a cost of 50 is recorded as -50.
				resourcesDifference.put(res, 0-value);
				User.getCollectables();
				// With 20 slots owned and a plan of 10, the new count of 30 is both sent to the
				// server and stored locally.
				int newSlotCount = User.getCollectableCount("inventorycollectable") + buySlotCount;
				Map<String, String> extraParams = new HashMap<String, String>();
				ServerApi.takeAction(ServerAction.COLLECTABLE_UPDATE, "inventorycollectable", buySlotCount, newSlotCount, resourcesDifference, true, extraParams);
				User.getCollectables().put("inventorycollectable", newSlotCount);
				User.updateResourceCount(resourcesDifference);
				if (inventoryView != null) {
					inventoryView.refreshInventoryView();
				}
				Shop.updateResources(InventoryCombinedPopup.resourceBar);
				// The popup is stashed only after a purchase; the shortfall path leaves it open
				// beneath the jam popup.
				stash(true);
			}
			else {
				JamPopup.show(null, res, value,  JamPopup.JamPopupSource.INVENTORY_BUY_SLOT, "", "");
			}
		}
	}
	
	@Override
	public void click(WidgetId widgetId) {
		switch (widgetId) {
		case CLOSE_BUTTON:
			super.click(widgetId);
			// After the base close handling, the inventory's resource bar is refreshed.
			InventoryCombinedPopup.updateResourcesBar();
			break;
		default:
			super.click(widgetId);
			break;
		}
	}
	
	/**
	 * Always returns true once the popup has been queued.
	 */
	public static boolean show(DbResource.Resource resource, JamPopup.JamPopupSource source, UiText uitext, String planName,
			InventoryCombinedPopup inventoryView) {
		PopupGroup.addPopUp(new InventoryBuyPopup(resource, source, uitext, planName, inventoryView));
		return true;
	}
}
