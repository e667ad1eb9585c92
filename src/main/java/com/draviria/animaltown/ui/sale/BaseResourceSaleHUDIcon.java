/*
 * Shows the HUD icon for a running resource sale: a chest image, a timer image and a countdown to
 * GameParameter.resourceSaleEndTime. BaseResourceSalePopUp.check passes this class to
 * uiStage.initializeHud and keeps the result in uiStage.baseResourceSaleHudIcon. A tap opens the
 * resource sale popup through ResourceSalePopUp.get(). When the countdown reaches its end,
 * endTimer removes the stored icon from the HUD and stashes any open resource sale popup.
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
import com.draviria.animaltown.util.Utility;

public class BaseResourceSaleHUDIcon extends Container implements IClickListener, TimerListenter {

	private long currentEpochTime;
	
	public BaseResourceSaleHUDIcon (){
		super(UiAsset.QUEST_ICON_BG, WidgetId.BASE_RESOURCE_SALE_HUD_ICON);
		// Server time is read once, at construction, and handed to the TimeCounter below.
		currentEpochTime = Utility.getCurrentEpochTimeOnServer();
		
		TextureAssetImage treasureChest = new TextureAssetImage(UiAsset.SALE_TREASURE_CHEST);
		TextureAssetImage timerIcon = new TextureAssetImage(UiAsset.SALE_TIMER);
		
		treasureChest.y = Config.scale(10);
		treasureChest.x = Config.scale(3);
		addActor(treasureChest);
		timerIcon.x = -Config.scale(5);
		timerIcon.y = -Config.scale(3);
		addActor(timerIcon);
		// Registering this icon as the listener makes the counter call endTimer here when the
		// resource sale ends.
		TimeCounter counter = new TimeCounter(KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_12_WHITE, false), GameParameter.resourceSaleEndTime, this, true, false, currentEpochTime);
		counter.x = Config.scale(15);
		counter.y = Config.scale(5);
		
		addActor(counter);
		
		// With this icon as its own listener, a tap anywhere on the container reaches click with
		// BASE_RESOURCE_SALE_HUD_ICON.
		setListener(this);
	}
	@Override
	public void click(WidgetId widgetId) {
		switch (widgetId) {
		case BASE_RESOURCE_SALE_HUD_ICON:
			ResourceSalePopUp.get();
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
		// Removes the instance stored in uiStage by check. The popup lookup returns null when no
		// resource sale popup is open.
		KiwiGame.uiStage.removeFromHudIcons(KiwiGame.uiStage.baseResourceSaleHudIcon);
		PopUp resourceSalePopup = PopupGroup.findPopUp(WidgetId.RESOURCE_SALE_POPUP);
		if (resourceSalePopup != null) {
			resourceSalePopup.stash(false);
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
