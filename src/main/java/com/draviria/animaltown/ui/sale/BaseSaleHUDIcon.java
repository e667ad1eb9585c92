/*
 * Shows the HUD icon for a general item sale, with a countdown to GameParameter.saleEndTime. A tap
 * chooses between the last-chance popup and the general sale popup, depending on whether less than
 * a day remains. Both endTimer and checkAndRemoveHudIcon remove the icon stored in
 * uiStage.baseSaleHudIcon and stash any open SALE_POPUP. checkAndRemoveHudIcon does this only when
 * SaleSystem reports that no asset is on sale.
 */
package com.draviria.animaltown.ui.sale;

import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.IClickListener;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.TimeCounter;
import com.draviria.animaltown.ui.common.TimerListenter;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.SaleSystem;
import com.draviria.animaltown.util.Utility;

public class BaseSaleHUDIcon extends Container implements IClickListener, TimerListenter {

	private long currentEpochTime;
	
	public BaseSaleHUDIcon (){
		super(UiAsset.QUEST_ICON_BG, WidgetId.BASE_SALE_HUD_ICON);
		// Server time is captured once and passed to the counter below.
		currentEpochTime = Utility.getCurrentEpochTimeOnServer();
		
		TextureAssetImage treasureChest = new TextureAssetImage(UiAsset.SALE_TREASURE_CHEST);
		TextureAssetImage timerIcon = new TextureAssetImage(UiAsset.SALE_TIMER);
		
		treasureChest.y = Config.scale(7);
		treasureChest.x = Config.scale(7);
		addActor(treasureChest);
		timerIcon.x = -Config.scale(2);
		timerIcon.y = -Config.scale(7);
		addActor(timerIcon);
		// The counter targets saleEndTime with this icon as listener. Its first boolean flag is
		// false here, while the resource sale icon passes true.
		TimeCounter counter = new TimeCounter(KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_12_WHITE, false), GameParameter.saleEndTime, this, false, false, currentEpochTime);
		counter.x = Config.scale(15);
		counter.y = Config.scale(2);
		
		addActor(counter);
		
		setListener(this);
	}
	@Override
	public void click(WidgetId widgetId) {
		switch (widgetId) {
		case BASE_SALE_HUD_ICON:
			long currenTime = Utility.getCurrentEpochTimeOnServer();
			// less than one day (in seconds) left
			if(GameParameter.saleEndTime - currenTime < 86400L){
				LastChanceSalePopUp.addLastChanceSalePopUp(false);
			}else {
				GeneralSalePopUp.addGeneralSalePopUp(false);
			}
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
	
	@Override
	public void endTimer() {
		// Removes the instance that BaseSalePopUp.check stored in uiStage, then stashes the sale
		// popup if it is open.
		KiwiGame.uiStage.removeFromHudIcons(KiwiGame.uiStage.baseSaleHudIcon);
		PopUp salePopup = PopupGroup.findPopUp(WidgetId.SALE_POPUP);
		if (salePopup != null) {
			salePopup.stash(false);
		}
	}

	public void checkAndRemoveHudIcon(){
		// Unlike endTimer, this method leaves the icon and popup in place while any asset is still
		// on sale.
		if (!SaleSystem.isAnyAssetOnSale()) {
			KiwiGame.uiStage.removeFromHudIcons(KiwiGame.uiStage.baseSaleHudIcon);
			PopUp salePopup = PopupGroup.findPopUp(WidgetId.SALE_POPUP);
			if (salePopup != null) {
				salePopup.stash(false);
			}
		}
	}
	
	@Override
	public void notifyTimerUpdate() {
		
	}
	
	@Override
	public void act(float delta) {
		super.act(delta);
	}

}
