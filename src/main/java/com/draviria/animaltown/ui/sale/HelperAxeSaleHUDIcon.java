/*
 * Draws the HUD button for the helper axe sale: an axe image, a timer icon and a countdown from
 * the current server time to GameParameter.helperAxeSaleEndTime. Tapping it looks up the helper
 * axe popup definition and opens a HelperAxeSalePopup when one exists. When the countdown ends,
 * the icon leaves the HUD and any open helper axe popup is stashed, so neither outlives the sale.
 */
package com.draviria.animaltown.ui.sale;

import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.PopupDefinition;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.IClickListener;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.TimeCounter;
import com.draviria.animaltown.ui.common.TimerListenter;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.util.Utility;

public class HelperAxeSaleHUDIcon extends Container implements IClickListener, TimerListenter {

	public HelperAxeSaleHUDIcon() {
		super(UiAsset.QUEST_ICON_BG, WidgetId.HELPER_AXE_SALE_HUD_ICON);
		long currentEpochTime = Utility.getCurrentEpochTimeOnServer();
		
		TextureAssetImage helperAxeImage = new TextureAssetImage(UiAsset.HELPER_AXE_SALE_ICON);
		helperAxeImage.y = Config.scale(13);
		helperAxeImage.x = Config.scale(9);
		addActor(helperAxeImage);
		
		TextureAssetImage timerIcon = new TextureAssetImage(UiAsset.SALE_TIMER);
		timerIcon.x = Config.scale(0);
		timerIcon.y = Config.scale(-8);
		addActor(timerIcon);

		TimeCounter timeCounter = new TimeCounter(KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_12_WHITE, false), GameParameter.helperAxeSaleEndTime, this, false, false, currentEpochTime);
		timeCounter.x = Config.scale(18);
		timeCounter.y = Config.scale(2);
		addActor(timeCounter);
		
		setListener(this);
	}

	@Override
	public void click(WidgetId widgetId) {
		// The widget id is not checked, so any click this listener receives opens the popup; a
		// missing definition makes the click do nothing.
		PopupDefinition popDef = AssetHelper.getInstance(PopupDefinition.class, HelperAxeSalePopup.HELPER_AXE_SALE_POPUP_ID);
		if(popDef != null)
			PopupGroup.addPopUp(new HelperAxeSalePopup(popDef));
	}

	@Override
	public void unfocus() { }

	@Override
	public void focus() { }

	@Override
	public void endTimer() {
		KiwiGame.uiStage.removeFromHudIcons(KiwiGame.uiStage.helperAxeSaleHudIcon);
		// Finds the helper axe popup only if it is already on screen; when none is found there is
		// nothing to close.
		PopUp popup=PopupGroup.findPopUp(WidgetId.HELPER_AXE_SALE_POPUP);
		if(popup!=null) {
			popup.stash();
		}
	}

	@Override
	public void notifyTimerUpdate() { }
	
	@Override
	public void remove() {
		if(parent != null)
			parent.removeActor(this);
	}
}
