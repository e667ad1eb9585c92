/*
 * Shows a HUD icon with a countdown to GameParameter.bogoEndTime, started from the current server
 * time. The icon registers itself as the countdown's listener and as its own click listener. A
 * click opens a BogoPopup for the configured category. When the timer ends, endTimer takes the
 * stage's BOGO icon off the HUD and refills the market's featured category.
 */
package com.draviria.animaltown.ui.popups;

import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.IClickListener;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.TimeCounter;
import com.draviria.animaltown.ui.common.TimerListenter;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.util.Utility;

/**
 * HUD button counting down to the end of the buy-one-get-one sale; it opens the sale, and at its
 * end leaves the HUD and gives the featured items back to the market.
 */
public class BogoHUDIcon extends Container implements IClickListener, TimerListenter {

	public BogoHUDIcon() {
		super(UiAsset.QUEST_ICON_BG, WidgetId.BOGO_HUD_ICON);
		TextureAssetImage icon = new TextureAssetImage(UiAsset.BOGO_SALE_HUD_ICON);
		icon.x = Config.scale(7);
		icon.y = Config.scale(10);
		addActor(icon);
		// Passing this makes the counter call endTimer and notifyTimerUpdate here.
		TimeCounter counter = new TimeCounter(KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_12_WHITE, false), GameParameter.bogoEndTime, this, false, false, Utility.getCurrentEpochTimeOnServer());
		counter.x = Config.scale(15);
		counter.y = Config.scale(2);
		addActor(counter);
		setListener(this);
	}

	@Override
	public void click(WidgetId widgetId) {
		if (widgetId == WidgetId.BOGO_HUD_ICON)
			PopupGroup.addPopUp(new BogoPopup(AssetHelper.getAssetCategory(GameParameter.bogocategory), false));
	}

	@Override
	public void endTimer() {
		// Removes the icon the stage holds in bogoHudIcon, which is the field BogoPopup.check
		// fills, rather than this instance directly.
		KiwiGame.uiStage.removeFromHudIcons(KiwiGame.uiStage.bogoHudIcon);
		// The featured category is looked up by its enum name in lower case.
		KiwiGame.uiStage.market.rePopulateCategory(Utility.toLowerCase(Config.AssetCategoryName.FEATUREDS.name()));
	}

	@Override
	public void notifyTimerUpdate() {
	}

	@Override
	public void unfocus() {
	}

	@Override
	public void focus() {
	}
}
