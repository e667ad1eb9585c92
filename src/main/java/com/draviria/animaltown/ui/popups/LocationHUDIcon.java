/*
 * HUD button for a game location: it loads the location's icon, opens a new location intro popup
 * on each tap, and removes itself from the HUD once the user owns the location's portal asset.
 */
package com.draviria.animaltown.ui.popups;

import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.location.GameLocation;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.IClickListener;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.UserAsset;

import java.util.List;

public  class LocationHUDIcon extends Container implements IClickListener{
	String HUD = "hud.png";
	GameLocation location;
	public LocationHUDIcon(GameLocation location){
		super(UiAsset.QUEST_ICON_BG,WidgetId.LOCATION_HUD_ICON);
		this.location = location;
		// The icon path is the HUD folder plus the location prefix plus "hud.png"; the default
		// path uses the fixed "loc_atlantis_" prefix.
		String iconFullPath = Config.HUD_ICON_PATH + location.getPrefix() + HUD;
		String defaultPath = Config.HUD_ICON_PATH + "loc_atlantis_" + HUD;
		UiAsset iconBackground = UiAsset.getUiAsset(iconFullPath, defaultPath, 0, 0, 85, 71, false);
		setBackground(iconBackground);
		setListener(this);
	}
	
	@Override
	public void click(WidgetId widgetId) {
		switch (widgetId) {
			case LOCATION_HUD_ICON:
				PopupGroup.addPopUp(new LocationIntroPopup(WidgetId.LOCATION_INTRO_POPUP));
			break;
		default:
			break;
		}
	}

	@Override
	public void unfocus() {

	}

	@Override
	public void focus() {

	}


	/**
	 * Finding any user asset with the portal's id removes the stage's locationHudIcon and stashes
	 * an open intro popup; an empty list leaves both in place.
	 */
	public void checkAndRemoveHudIcon(){
		List<UserAsset> asset = UserAsset.getUserAssetsbyAssetId(location.getPortalAsset().id);
		if( !asset.isEmpty() ) {
			KiwiGame.uiStage.removeFromHudIcons(KiwiGame.uiStage.locationHudIcon);
			PopUp locationPopup = PopupGroup.findPopUp(WidgetId.LOCATION_INTRO_POPUP);
			if(locationPopup != null) {
				locationPopup.stash(false);
			}
		}
	}
}
