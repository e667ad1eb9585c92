/*
 * Builds a travel popup for every location except the default one that has a portal asset, with
 * one button and one text line per location. A click on such a button hides the popup, then
 * switches to the location if the player owns its portal, or otherwise starts getting the portal.
 * checkAndShowLocationIntro runs without an instance: it puts a HUD icon on the first location in
 * enum order whose portal is missing, and it schedules this popup only while a user preference is
 * unset. Both paths use hasPortal, which looks up the user's assets by the portal's asset id.
 */
package com.draviria.animaltown.ui.popups;

import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.location.GameLocation;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.animaltown.util.Utility;

import java.util.ArrayList;

/**
 * The other locations: one whose portal stands in town is travelled to, one without its portal
 * has the portal bought and placed.
 */
public class LocationIntroPopup extends MessagePopUp {
	/**
	 * Set to true right after the intro is scheduled, so later calls to checkAndShowLocationIntro
	 * add only the HUD icon.
	 */
	private static final String SEEN_PREFERENCE_KEY = "locationIntroSeen";

	public LocationIntroPopup(WidgetId widgetId) {
		super(widgetId, UiText.LOCATION.getText(), "", true);
		StringBuilder text = new StringBuilder();
		for (GameLocation location : GameLocation.values()) {
			Asset portal = location.getPortalAsset();
			if (location != GameLocation.DEFAULT && portal != null) {
				// The location name travels as the button's suffix, and click() upper-cases it to
				// look up the enum constant.
				addButton(WidgetId.HUD_SWITCH_LOCATION_BUTTON.setSuffix(location.getName()), Utility.toUpperCase(location.getName()));
				// An owned portal shows the visit text, a missing one shows the portal's name,
				// which is what the player would buy.
				text.append(Utility.toUpperCase(location.getName())).append(": ").append(hasPortal(portal) ? UiText.VISIT.getText() : portal.name).append('\n');
			}
		}
		message.setText(text.length() > 0 ? text.toString() : UiText.COMING_SOON.getText());
	}

	/**
	 * True when the user holds at least one asset with the portal's id; the number held does not
	 * matter.
	 */
	private static boolean hasPortal(Asset portal) {
		return !UserAsset.getUserAssetsbyAssetId(portal.id).isEmpty();
	}

	@Override
	public void click(WidgetId widgetId) {
		if (widgetId != WidgetId.HUD_SWITCH_LOCATION_BUTTON) {
			super.click(widgetId);
			return;
		}
		// If the upper-cased suffix matches no GameLocation constant, valueOf throws
		// IllegalArgumentException.
		GameLocation location = GameLocation.valueOf(Utility.toUpperCase(widgetId.getSuffix()));
		Asset portal = location.getPortalAsset();
		stash(false);
		// If JamPopup.show returns false, the portal purchase starts directly.
		if (hasPortal(portal))
			KiwiGame.deviceApp.switchLocation(location);
		else if (!JamPopup.show(portal, null, 0, JamPopup.JamPopupSource.MARKET, "", ""))
			portal.startPurchase();
	}

	/**
	 * When the game shows locations, the first one whose portal the player lacks gets its HUD icon,
	 * and the intro opens once.
	 */
	public static void checkAndShowLocationIntro() {
		if (!GameParameter.showLocationIcon)
			return;
		for (GameLocation location : GameLocation.values()) {
			Asset portal = location.getPortalAsset();
			// The return at the end of this block means only the first matching location gets the
			// HUD icon, whether or not the intro is scheduled.
			if (location != GameLocation.DEFAULT && portal != null && !hasPortal(portal)) {
				KiwiGame.uiStage.initializeLocationHud(location);
				if (!User.getBooleanPreference(SEEN_PREFERENCE_KEY)) {
					ArrayList<Object> args = new ArrayList<Object>();
					// The list holds the widget id, matching the constructor's single WidgetId
					// parameter.
					args.add(WidgetId.LOCATION_INTRO_POPUP);
					PopupGroup.getInstance().schedulePopUp(LocationIntroPopup.class, args);
					User.setPreference(SEEN_PREFERENCE_KEY, true);
				}
				return;
			}
		}
	}
}
