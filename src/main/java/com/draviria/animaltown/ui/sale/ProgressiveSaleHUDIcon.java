/*
 * Shows a HUD tile for the progressive sale. The tile has a chest picture chosen from the sale
 * type string, a timer icon, and a countdown to GameParameter.progressiveEndTime that starts from
 * the server time read at construction. The icon is its own click listener, so a tap opens the
 * progressive sale popup when a definition for it is stored. When the countdown ends, the
 * TimeCounter calls endTimer. That removes the icon from the HUD and stashes any open progressive
 * sale popup.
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
import com.draviria.animaltown.ui.popups.ProgressiveSalePopUp;
import com.draviria.animaltown.util.Utility;

public class ProgressiveSaleHUDIcon extends Container implements IClickListener, TimerListenter {	
	/**
	 * Server epoch time, captured once in the constructor and given to the TimeCounter as its
	 * starting point.
	 */
	private long currentEpochTime;

	public ProgressiveSaleHUDIcon(String saleType) {
		super(UiAsset.QUEST_ICON_BG,WidgetId.PROGRESSIVE_SALE_HUD_ICON);
		currentEpochTime = Utility.getCurrentEpochTimeOnServer();
		TextureAssetImage treasureChest = new TextureAssetImage(getBackgroundAsset(saleType));
		TextureAssetImage timerIcon =new TextureAssetImage(UiAsset.SALE_TIMER);
		treasureChest.y=Config.scale(10);
		treasureChest.x=Config.scale(10);
		addActor(treasureChest);
		timerIcon.x=-Config.scale(1);
		timerIcon.y=-Config.scale(8);
		addActor(timerIcon);
		// The counter gets this icon as its TimerListenter, which is how endTimer and
		// notifyTimerUpdate are reached.
		TimeCounter counter = new TimeCounter(KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_12_WHITE, false), GameParameter.progressiveEndTime, this,false, false,currentEpochTime);
		counter.x = Config.scale(17);
		counter.y = Config.scale(2);
		addActor(counter);
		setListener(this);
	}

	@Override
	public void click(WidgetId widgetId) {
		switch(widgetId){
		case PROGRESSIVE_SALE_HUD_ICON:
			PopupDefinition def = AssetHelper.getInstance(PopupDefinition.class,ProgressiveSalePopUp.PROGRESSIVE_SALE_POPUP_ID);
			// Nothing is shown if no popup definition is stored under PROGRESSIVE_SALE_POPUP_ID.
			if(def!=null){
				PopUp popup = new ProgressiveSalePopUp(def);
				PopupGroup.addPopUp(popup);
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
		KiwiGame.uiStage.removeFromHudIcons(KiwiGame.uiStage.progressiveSaleHudIcon);
		PopUp progressiveSalePopup = PopupGroup.findPopUp(WidgetId.PROGRESSIVE_SALE_POPUP);
		// The popup is stashed only if one is currently in the popup group.
		if(progressiveSalePopup!=null)
			progressiveSalePopup.stash(false);
	}
	
	@Override
	public void notifyTimerUpdate() {
	}

	@Override
	public void act(float delta) {
		super.act(delta);
	}
	
	public UiAsset getBackgroundAsset(String saleItemType){
		UiAsset bgAsset ;
		// Matching ignores case, so "Gold" gives the gold chest. Any other string falls through to
		// the silver chest, and so does null, because equalsIgnoreCase on null returns false.
		if("silver".equalsIgnoreCase(saleItemType))
			bgAsset = UiAsset.SALE_TREASURE_CHEST_SILVER;
		else if ("gold".equalsIgnoreCase(saleItemType))
			bgAsset = UiAsset.SALE_TREASURE_CHEST_GOLD;
		else if ("axe".equalsIgnoreCase(saleItemType))
			bgAsset = UiAsset.SALE_TREASURE_CHEST_AXE;
		else if ("cheer".equalsIgnoreCase(saleItemType))
			bgAsset = UiAsset.SALE_TREASURE_CHEST_CHEER;
		else 
			bgAsset = UiAsset.SALE_TREASURE_CHEST_SILVER;
		return bgAsset;
		
	}
}
