/*
 * Shows the last-chance version of the bundle sale popup for a plan. Both short constructors pick
 * the popup definition named after the plan if one exists, else the generic last-chance
 * definition. They then set a per-plan flag in the user preferences after the parent constructor
 * has finished. The four-argument constructor passes straight through and sets no flag, and
 * endTimer is replaced with an empty method.
 */
package com.draviria.animaltown.ui.sale;

import com.draviria.animaltown.db.Plan;
import com.draviria.animaltown.db.PopupDefinition;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;

public class LastChanceBundleSalePopup extends BundleSalePopUp {

    public LastChanceBundleSalePopup(Plan plan, Long currentTime) {
        // The definition lookup may run up to three times: once to test for a plan-specific entry
        // and again to fetch the chosen one.
        this(WidgetId.LAST_CHANCE_BUNDLE_SALE_POPUP, PopupDefinition.queryByName(LAST_CHANCE_BUNDLE_SALE_POPUP_ID + "_" + plan.name) == null ?
                PopupDefinition.queryByName(LAST_CHANCE_BUNDLE_SALE_POPUP_ID) : PopupDefinition.queryByName(LAST_CHANCE_BUNDLE_SALE_POPUP_ID + "_" + plan.name), plan, currentTime);
        // The flag is keyed by BundleSalePopUp.getLastChancePreferenceString for this plan and is
        // set only after construction succeeds.
        User.getUserPreferences().put(BundleSalePopUp.getLastChancePreferenceString(plan), true);
    }

    /**
     * Takes a primitive expiry time and forwards it to the same parameter position as the boxed
     * currentTime of the other constructor.
     */
    public LastChanceBundleSalePopup(Plan plan, long expiryTime){
        this(WidgetId.LAST_CHANCE_BUNDLE_SALE_POPUP, PopupDefinition.queryByName(LAST_CHANCE_BUNDLE_SALE_POPUP_ID + "_" + plan.name) == null ?
                PopupDefinition.queryByName(LAST_CHANCE_BUNDLE_SALE_POPUP_ID) : PopupDefinition.queryByName(LAST_CHANCE_BUNDLE_SALE_POPUP_ID + "_" + plan.name), plan, expiryTime);
        User.getUserPreferences().put(BundleSalePopUp.getLastChancePreferenceString(plan), true);
    }

    public LastChanceBundleSalePopup(WidgetId widgetId, PopupDefinition popupDef, Plan plan, long currentTime) {
        super(widgetId,  popupDef, plan, currentTime);

    }

    /**
     * Timer expiry does nothing in this popup.
     */
    @Override
    public void endTimer() {
    }
}
