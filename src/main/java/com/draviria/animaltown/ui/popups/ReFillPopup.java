/*
 * The constructor loads the plans of the given name and adds up to three rows, each with a label
 * reading buy plus the quantity and a small button showing the plan's gold cost. Each button
 * carries its row index as a suffix, which click() turns back into a plan. The free option sits in
 * its own container below the rows, and setTapjoyListeners can hand its clicks to another
 * listener. checkAndPurchase compares the plan's gold cost with the count of the popup's resource.
 * It then raises the user asset's max regenerate count, sends the new total to the server, updates
 * the local resources and hides the popup.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.Plan;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.common.ButtonSize;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.IClickListener;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.backend.ServerAction;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Sells a refill in up to three sizes, the plans of the given name, for the given resource, or
 * sends the player to earn it free on the offer wall. Here a refill gives a limited generator more
 * uses; subclasses sell other things the same way.
 */
public class ReFillPopup extends MessagePopUp {
	protected Label subTitle;
	/**
	 * The list order fixes which plan each button index selects.
	 */
	protected List<Plan> refillPlans;
	protected Label buyOptionLabel1, buyOptionLabel2, buyOptionLabel3;
	private final DbResource.Resource resource;
	private final JamPopup.JamPopupSource source;
	private final UserAsset userAsset;
	/**
	 * Kept apart from buttons so its listener can be replaced without affecting the buy buttons.
	 */
	private final Container tapjoyContainer = new Container();

	public ReFillPopup(DbResource.Resource resource, JamPopup.JamPopupSource source, UserAsset userAsset, UiText uitext, String planName, WidgetId widgetId) {
		// The message starts with the recharge text, which subclasses can reach through subTitle.
		super(UiAsset.BACKGROUND_LARGE, widgetId, uitext.getText(), UiText.RECHARGE.getText(), true);
		this.resource = resource;
		this.source = source;
		this.userAsset = userAsset;
		subTitle = message;
		refillPlans = AssetHelper.getPlansWithName(planName);
		Label.LabelStyle style = KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_WHITE);
		buyOptionLabel1 = new Label("", style);
		buyOptionLabel2 = new Label("", style);
		buyOptionLabel3 = new Label("", style);
		Label[] labels = { buyOptionLabel1, buyOptionLabel2, buyOptionLabel3 };
		// Stops at three rows or at the number of plans; with two plans, the third label is never
		// added.
		for (int i = 0; i < labels.length && i < refillPlans.size(); i++) {
			Plan plan = refillPlans.get(i);
			// Reads the quantity of the plan's first item; a plan with no items throws here.
			labels[i].setText(UiText.BUY.getText() + " " + plan.getPlanItems().get(0).getQuantity());
			buttons.add(labels[i]).left().padRight(Config.scale(20));
			buttons.addTextButton(ButtonSize.SMALL, UiAsset.BUTTON_BASE, UiAsset.BUTTON_BASE_H, WidgetId.GOLD_BUY_BUTTON.setSuffix("" + i), "" + plan.getCostGold(), KiwiGame.getSkin().getStyle(TextButtonStyleName.RATE_APP_POPUP_BUTTON), false);
			buttons.row();
		}
		tapjoyContainer.setListener(this);
		tapjoyContainer.addTextButton(ButtonSize.MEDIUM, UiAsset.BUTTON_BASE, UiAsset.BUTTON_BASE_H, WidgetId.JAMPOPUP_TAPJOY_OPTION, UiText.FREE.getText(), KiwiGame.getSkin().getStyle(TextButtonStyleName.RATE_APP_POPUP_BUTTON), true);
		// Spans both columns, the label and the button, of the rows above.
		buttons.add(tapjoyContainer).colspan(2).padTop(Config.scale(10));
	}

	/**
	 * Always returns true once the popup is added.
	 */
	public static boolean show(DbResource.Resource resource, JamPopup.JamPopupSource source, UserAsset userAsset, UiText uitext, String planName) {
		PopupGroup.addPopUp(new ReFillPopup(resource, source, userAsset, uitext, planName, WidgetId.REFILL_POPUP));
		return true;
	}

	/**
	 * Affects only the free button; buy clicks still reach this popup's click().
	 */
	public void setTapjoyListeners(IClickListener listener) {
		tapjoyContainer.setListener(listener);
	}

	public DbResource.Resource getActiveResource() {
		return resource;
	}

	/**
	 * Buys more uses of the generator: its limit rises by the plan's quantity for the plan's gold
	 * price; short of gold, the jam popup opens instead.
	 */
	public void checkAndPurchase(Plan selectedPlan) {
		int value = selectedPlan.getCostGold();
		// Example: a cost of 20 with 15 owned opens the jam popup asking for 20, and the count
		// stays unchanged.
		if (User.getResourceCount(resource) < value) {
			JamPopup.show(null, resource, value, source, "", "");
			return;
		}
		Map<DbResource.Resource, Integer> resourcesDifference = User.getNewResourceDifferenceMap();
		resourcesDifference.put(resource, -value);
		// Example: a limit of 5 plus a plan quantity of 3 gives 8. The local change happens before
		// the server call.
		userAsset.setMaxRegenerateCount(userAsset.getMaxRegenerateCount() + selectedPlan.getPlanItems().get(0).getQuantity());
		Map<String, String> extraParams = new HashMap<String, String>();
		// Sends the new total as a string, not the increment.
		extraParams.put("max_regenerate_count", "" + userAsset.getMaxRegenerateCount());
		ServerApi.takeAction(ServerAction.UPDATE_MAX_REGENERATE_COUNT, userAsset, resourcesDifference, true, extraParams);
		User.updateResourceCount(resourcesDifference);
		stash(true);
	}

	@Override
	public void click(WidgetId widgetId) {
		switch (widgetId) {
		case GOLD_BUY_BUTTON:
			checkAndPurchase(refillPlans.get(Integer.parseInt(widgetId.getSuffix())));
			break;
		case JAMPOPUP_TAPJOY_OPTION:
			stash(false);
			// Hides the popup first, then passes the resource and the source name with "|||"
			// appended.
			KiwiGame.tapjoyInstance.displayTapjoyOfferWall(resource, source.getName() + "|||");
			break;
		default:
			super.click(widgetId);
			break;
		}
	}
}
