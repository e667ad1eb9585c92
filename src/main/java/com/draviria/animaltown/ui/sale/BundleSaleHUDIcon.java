/*
 * Shows a HUD button for a running bundle sale: a chest, a timer picture and a countdown to the
 * plan's sale expiry, counted from the given epoch time. Creating the icon marks the plan's sale
 * ACTIVE, and when the countdown ends endTimer marks it EXPIRED. The plan's sale status is the
 * state the icon, its popups and the timer share. A click reads it: ACTIVE opens the sale popup,
 * EXPIRED removes the icon (first showing a last-chance popup for starter_pack plans) and
 * PURCHASED removes it. On each frame act also removes the icon once the plan is PURCHASED.
 */
package com.draviria.animaltown.ui.sale;

import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.Plan;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.IClickListener;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.TimeCounter;
import com.draviria.animaltown.ui.common.TimerListenter;
import com.draviria.animaltown.ui.common.WidgetId;

public class BundleSaleHUDIcon extends Container implements IClickListener,TimerListenter{

	private Plan planBundle;
	private long currentEpochTime;
	public BundleSaleHUDIcon(Plan plan, long currentEpochTime)
	{
		
		super(UiAsset.QUEST_ICON_BG, WidgetId.BUNDLE_SALE_HUD_ICON);
		this.currentEpochTime = currentEpochTime;
		planBundle = plan;
		TextureAssetImage mixedChest =  new TextureAssetImage(UiAsset.SALE_TREASURE_CHEST_MIXED);
		TextureAssetImage saleTimer  =  new TextureAssetImage(UiAsset.SALE_TIMER);
		
		
		
		mixedChest.y = Config.scale(10.0);
		mixedChest.x = Config.scale(8.0);
		
		this.addActor(mixedChest);
		
		saleTimer.x = Config.scale(-2.0);
		// The timer picture and the countdown both sit 7 scaled units higher when
		// showDiscountInSalePopup is set (-2 against -9, and 7 against 0).
		if(GameParameter.showDiscountInSalePopup)
			saleTimer.y = Config.scale(-2.0);
		else
			saleTimer.y = Config.scale(-9.0);
		
		
		this.addActor(saleTimer);
		TimeCounter timeCount =  new TimeCounter(KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_12_WHITE, false),this.planBundle.getExpirySaleTime(),this, false, false,this.currentEpochTime);
		timeCount.x = Config.scale(15.0);
		
		if(GameParameter.showDiscountInSalePopup)
			timeCount.y = Config.scale(7.0);
		else
			timeCount.y = Config.scale(0.0);
		
		this.addActor(timeCount);
		// Runs at the end of construction, so building an icon sets the plan to ACTIVE whatever
		// status it had before.
		this.planBundle.setSaleStatus(Plan.SaleStatus.ACTIVE);
		 this.setListener(this);
	}
	

	@Override
	public void click(WidgetId widgetId) {
		// Only BUNDLE_SALE_HUD_ICON, the id given to super, is handled; any other id does nothing.
		switch(widgetId)
		{
		case BUNDLE_SALE_HUD_ICON :
			switch(planBundle.getSaleStatus())
			{
				case ACTIVE:
					PopupGroup.addPopUp(new BundleSalePopUp(planBundle,this.currentEpochTime));
					break;
				// Every expired plan loses its icon here; only plans whose names start with
				// "starter_pack" get the last-chance popup first.
				case  EXPIRED:
					if(planBundle.name.startsWith("starter_pack"))
						PopupGroup.addPopUp(new LastChanceBundleSalePopup(planBundle,this.currentEpochTime));
					KiwiGame.uiStage.removeFromHudIcons(this);
					break;
				case PURCHASED:
					KiwiGame.uiStage.removeFromHudIcons(this);
					break;
				default:
					 break;
			}	
		}
		
	}

	@Override
	public void unfocus() {
		
	}

	@Override
	public void focus() {
		
	}


	/**
	 * The countdown was given this icon as its listener, so this runs at expiry. It only changes
	 * the status; the icon stays until the next click.
	 */
	@Override
	public void endTimer() {
		this.planBundle.setSaleStatus(Plan.SaleStatus.EXPIRED);
	}


	@Override
	public void notifyTimerUpdate() {
		
	}
	
	public Plan getPlan()
	{
		return planBundle;
	}

	
	@Override
	public void act(float delta) {
		super.act(delta);
		// Checked every frame, so a purchase recorded outside this icon removes it without a click
		// and also stashes any open bundle sale popup.
		if(Plan.SaleStatus.PURCHASED.equals(planBundle.getSaleStatus()))
		{
			KiwiGame.uiStage.removeFromHudIcons(this);
			PopUp bundleSalePopup = PopupGroup.findPopUp(WidgetId.BUNDLE_SALE_POPUP);
			if(bundleSalePopup != null)
				bundleSalePopup.stash(false);
		}
		
	}
}
