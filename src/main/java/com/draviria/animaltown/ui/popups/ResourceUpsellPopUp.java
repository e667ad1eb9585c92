/*
 * check() decides between an upsell and a direct purchase. The upsell needs a next plan in the
 * exclusive plan list, a random draw below the probability parameter, and more time since the last
 * showing than the reset timer. If any of these fails, the chosen plan is bought at once. In the
 * popup, yes buys the bigger plan and close buys the original. Any other widget id is ignored
 * without reaching super.click().
 */
package com.draviria.animaltown.ui.popups;

import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.Plan;
import com.draviria.animaltown.ui.Shop;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.Utility;

import java.util.List;

/**
 * The store purchase of a resource pack. Now and then (by the upsell probability, at most once per
 * upsell timer) the next bigger pack is offered first, for the difference in price; declined, the
 * chosen pack is bought.
 */
public class ResourceUpsellPopUp extends MessagePopUp {
	/**
	 * Holds the server epoch time of the last showing as a string.
	 */
	private static final String LAST_SHOWN_PREFERENCE_KEY = "resourceUpsellShown";
	private final Plan plan;
	private final Plan upsellPlan;
	private final String payload;

	private ResourceUpsellPopUp(Plan plan, Plan upsellPlan, DbResource.Resource resource, String payload) {
		// XX becomes the quantity difference plus the plural resource name, and YY becomes the
		// price difference to two decimals; for example, 100 coins at 0.99 against 250 at 1.99
		// gives "150" and "1.00".
		super(WidgetId.RESOURCE_UPSELL_POPUP, UiText.RESOURCE_UPSELL_TITLE.getText(), UiText.RESOURCE_UPSELL_DEAL_TEXT.getText()
				.replace("XX", (upsellPlan.getResourceQuantity(resource) - plan.getResourceQuantity(resource)) + " " + resource.getCamelNamePlural())
				.replace("YY", String.format("%.2f", upsellPlan.getActualCost() - plan.getActualCost())), true);
		this.plan = plan;
		this.upsellPlan = upsellPlan;
		this.payload = payload;
		addButton(WidgetId.YES_BUTTON, UiText.RESOURCE_UPSELL_SUBMIT_TEXT.getText());
	}

	public static void check(Plan plan, DbResource.Resource resource, String source, String assetName, String questId, String activityId) {
		// The four values are joined with commas, and a null part appears as "null".
		String payload = source + "," + assetName + "," + questId + "," + activityId;
		Plan upsellPlan = nextBiggerPlan(plan);
		long now = Utility.getCurrentEpochTimeOnServer();
		// When the parameter is absent, it defaults to "0"; Math.random() is never below 0, so no
		// upsell is shown.
		float probability = Float.parseFloat(GameParameter.GameParam.RESOURCE_UPSELL_PROBABILITY.getValue("0"));
		// On the first check the stored time defaults to "0", so only the timer's size against now
		// matters.
		if (upsellPlan != null && Math.random() < probability
				&& now - Long.parseLong(User.getPreference(LAST_SHOWN_PREFERENCE_KEY, "0")) > GameParameter.resourceUpsellResetTimer) {
			// Recorded before the popup is added, which starts the timer at this showing.
			User.setPreference(LAST_SHOWN_PREFERENCE_KEY, Long.toString(now));
			PopupGroup.addPopUp(new ResourceUpsellPopUp(plan, upsellPlan, resource, payload));
		} else {
			purchase(plan, payload);
		}
	}

	/**
	 * Example: for the list [A, B, C], B gives C; C gives null, as does a null list or a plan not
	 * in it.
	 */
	private static Plan nextBiggerPlan(Plan plan) {
		List<Plan> plans = Shop.getExclusivePlanList(plan.name);
		int index = plans == null ? -1 : plans.indexOf(plan);
		return index >= 0 && index + 1 < plans.size() ? plans.get(index + 1) : null;
	}

	private static void purchase(Plan plan, String payload) {
		// Without a billing manager, or with market purchases disabled, nothing happens.
		if (KiwiGame.appBillingManager != null && Config.MARKET_PURCHASE_ENABLED)
			KiwiGame.appBillingManager.requestPurchase(plan.productIdentificationNumber, payload);
	}

	@Override
	public void click(WidgetId widgetId) {
		if (widgetId == WidgetId.YES_BUTTON || widgetId == WidgetId.CLOSE_BUTTON) {
			// Passes true to stash only for close, and false for yes.
			stash(widgetId == WidgetId.CLOSE_BUTTON);
			purchase(widgetId == WidgetId.YES_BUTTON ? upsellPlan : plan, payload);
		}
	}
}
