/*
 * Draws a small HUD button for the golden seed sale: a seed image, a stopwatch and a countdown
 * from the current server time to GameParameter.goldenSeedSaleEndTime. The icon is its own click
 * listener, so tapping it opens a GoldenSeedSalePopup. It is also its own timer listener, so when
 * the countdown ends it removes itself from the HUD and rebuilds the market's featured category.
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
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.TimeCounter;
import com.draviria.animaltown.ui.common.TimerListenter;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.GoldenSeedSalePopup;
import com.draviria.animaltown.util.Utility;

public class GoldenSeedSaleHUDIcon extends Container implements IClickListener, TimerListenter {
	
	public GoldenSeedSaleHUDIcon() {
		super(UiAsset.QUEST_ICON_BG, WidgetId.GOLDEN_SEED_SALE_HUD_ICON);
		long currentEpochTime = Utility.getCurrentEpochTimeOnServer();
		
		TextureAssetImage goldenSeedImage = new TextureAssetImage(UiAsset.GOLDEN_SEED_HUD_ICON);
		TextureAssetImage stopWatchImage = new TextureAssetImage(UiAsset.SALE_TIMER);
		
		goldenSeedImage.y = Config.scale(12);
		goldenSeedImage.x = Config.scale(7);
		addActor(goldenSeedImage);
		
		stopWatchImage.x = -Config.scale(1);
		stopWatchImage.y = -Config.scale(8);
		addActor(stopWatchImage);
		
		// Passing this icon as listener ties endTimer to the sale end time, counted from the
		// server time read above.
		TimeCounter counter = new TimeCounter(KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_12_WHITE, false), GameParameter.goldenSeedSaleEndTime, this, false, false, currentEpochTime);
		counter.x = Config.scale(16);
		counter.y = Config.scale(2);
		addActor(counter);
		
		setListener(this);
	}

	@Override
	public void click(WidgetId widgetId) {
		switch (widgetId) {
			// Only the icon's own widget id opens the popup, and a new popup is built on each tap.
			case GOLDEN_SEED_SALE_HUD_ICON:{
				PopupGroup.addPopUp(new GoldenSeedSalePopup(WidgetId.GOLDEN_SEED_INTRO_POPUP));
				break;
			}		
			default: {
				break;
			}
		}
	}

	@Override
	public void unfocus() {}

	@Override
	public void focus() {}

	@Override
	public void endTimer() {
		KiwiGame.uiStage.removeFromHudIcons(KiwiGame.uiStage.goldenSeedSaleHudIcon);
		// The featured category is rebuilt after the icon is removed, using the lower-cased
		// FEATUREDS name as the category key.
		KiwiGame.uiStage.market.rePopulateCategory(Utility.toLowerCase(Config.AssetCategoryName.FEATUREDS.name()));
	}

	@Override
	public void notifyTimerUpdate() {}
}
