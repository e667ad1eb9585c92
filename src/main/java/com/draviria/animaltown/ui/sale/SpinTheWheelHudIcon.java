/*
 * Shows a HUD tile with a golden seed picture, a timer icon and a countdown to
 * GameParameter.spinTheWheelEndTime from the current server time. A tap opens the spin-the-wheel
 * popup. When the countdown ends, endTimer removes the tile from the HUD and rebuilds the market's
 * featured category.
 */
package com.draviria.animaltown.ui.sale;

import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.minigame.SpinTheWheelPopup;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.IClickListener;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.TimeCounter;
import com.draviria.animaltown.ui.common.TimerListenter;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.util.Utility;

public class SpinTheWheelHudIcon extends Container implements IClickListener, TimerListenter{
	public SpinTheWheelHudIcon() {
		super(UiAsset.QUEST_ICON_BG,WidgetId.SPIN_THE_WHEEL_HUD_ICON);
		
		long currentTime = Utility.getCurrentEpochTimeOnServer();
		
		TextureAssetImage goldenSeed = new TextureAssetImage(UiAsset.GOLDEN_SEED_HUD_ICON);
		TextureAssetImage timerIcon =new TextureAssetImage(UiAsset.SALE_TIMER);
		
		goldenSeed.y=Config.scale(5);
		goldenSeed.x=Config.scale(3);
		addActor(goldenSeed);
		
		timerIcon.x=-(Config.scale(5));
		timerIcon.y=-(Config.scale(3));
		addActor(timerIcon);
		
		// The icon itself is the timer listener. The fourth argument is true here, where the
		// progressive sale icon passes false.
		TimeCounter counter = new TimeCounter(KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_12_WHITE, false), 
				GameParameter.spinTheWheelEndTime, this,true, false,currentTime);
		
		counter.x = Config.scale(15);
		counter.y = Config.scale(5);
		addActor(counter);
		
		setListener(this);
	}
	
	
	@Override
	public void click(WidgetId widgetId) {
		switch(widgetId){
		case SPIN_THE_WHEEL_HUD_ICON:
			// A new popup is built on every tap, with the same two strings each time.
			PopupGroup.addPopUp(new SpinTheWheelPopup("spinthewheel_minigame", "spinthewheel"));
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
		KiwiGame.uiStage.removeFromHudIcons(KiwiGame.uiStage.spinTheWheelHudIcon);
		// The category key is the FEATUREDS enum name, lowercased by Utility.toLowerCase.
		KiwiGame.uiStage.market.rePopulateCategory(Utility.toLowerCase(Config.AssetCategoryName.FEATUREDS.name()));
	}
	
	
	@Override
	public void notifyTimerUpdate() {
	}

}
