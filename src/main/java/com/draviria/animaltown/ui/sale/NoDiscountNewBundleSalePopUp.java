package com.draviria.animaltown.ui.sale;

import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.Plan;
import com.draviria.animaltown.db.PopupDefinition;
import com.draviria.animaltown.ui.common.CustomLabel;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.Utility;

import java.util.ArrayList;
import java.util.List;

/**
 * A bundle sold for a time at its full price: laid out and bought like a bundle sale, with its
 * price in place of the discount.
 */
public class NoDiscountNewBundleSalePopUp extends BundleSalePopUp {
	private static final String NO_DISCOUNT_BUNDLE_SALE_SEEN = "no_discount_bundle_sale_seen";

	public NoDiscountNewBundleSalePopUp(Plan plan, long currentEpochTime) {
		super(WidgetId.BUNDLE_SALE_POPUP, definition(plan), plan, currentEpochTime);
		User.setPreference(getPreferenceString(plan), Long.toString(Utility.getCurrentEpochTimeOnServer()));
	}

	private static PopupDefinition definition(Plan plan) {
		PopupDefinition def = PopupDefinition.queryByName(BUNDLE_SALE_POPUP_ID + "_" + plan.name);
		return def != null ? def : PopupDefinition.queryByName(BUNDLE_SALE_POPUP_ID);
	}

	public static String getPreferenceString(Plan plan) {
		return NO_DISCOUNT_BUNDLE_SALE_SEEN + "_" + plan.id;
	}

	@Override
	protected void intializeCostDescription() {
		infoWindow.row();
		infoWindow.add(new CustomLabel(UiText.BUY_NOW.getText() + " $" + getPlan().getActualCost(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_28_LIGHT_YELLOW), false));
	}

	/**
	 * The first running plan the player qualifies for (payers only for payer plans; the level, or
	 * exactly it) gets its HUD icon, and its popup until it has been seen.
	 */
	public static void check(boolean checkForParticularLevel) {
		long currentDate = Utility.getCurrentEpochTimeOnServer();
		boolean payer = !User.getPreference("payer_flag", "0").equals("0") || !User.getPreference("kiwi_payer_flag_007", "0").equals("0");
		int userXpLevel = User.getLevel(DbResource.Resource.XP);
		for (Plan plan : Plan.getNoDiscountSalePlans(currentDate)) {
			if ((!plan.isForPayer && payer) || (checkForParticularLevel && userXpLevel != plan.minLevel) || userXpLevel < plan.minLevel || plan.getExpirySaleTime() <= currentDate)
				continue;
			KiwiGame.uiStage.initializeNoDiscountBundleSaleHud(plan, currentDate);
			if (Long.parseLong(User.getPreference(getPreferenceString(plan), "0")) == 0) {
				List<Object> args = new ArrayList<Object>();
				args.add(plan);
				args.add(currentDate);
				PopupGroup.getInstance().schedulePopUp(NoDiscountNewBundleSalePopUp.class, args);
			}
			return;
		}
	}
}
