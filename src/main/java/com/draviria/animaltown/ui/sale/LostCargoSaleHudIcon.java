/*
 * Shows a HUD button over the quest icon background, with the lost cargo icon and a countdown to
 * GameParameter.lostCargoEndTime. The counter reports back to this object as its TimerListenter:
 * endTimer() removes the HUD through the UI stage. A tap opens the lost cargo popup on its intro
 * screen.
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
import com.draviria.animaltown.ui.popups.LostCargoSalePopUp;
import com.draviria.animaltown.util.Utility;

/**
 * HUD button counting down to the end of the lost cargo event; it opens the lost cargo popup and
 * leaves the HUD when the event ends.
 */
public class LostCargoSaleHudIcon extends Container implements IClickListener, TimerListenter {

	public LostCargoSaleHudIcon() {
		super(UiAsset.QUEST_ICON_BG, WidgetId.LOST_CARGO_SALE_HUD_ICON);
		TextureAssetImage icon = new TextureAssetImage(UiAsset.LOST_CARGO_HUD_ICON);
		icon.x = Config.scale(7);
		icon.y = Config.scale(10);
		addActor(icon);
		// The countdown starts from the server's current epoch time, so it tracks the server clock
		// rather than the device's.
		TimeCounter counter = new TimeCounter(KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_12_WHITE, false), GameParameter.lostCargoEndTime, this, false, false, Utility.getCurrentEpochTimeOnServer());
		counter.x = Config.scale(15);
		counter.y = Config.scale(2);
		addActor(counter);
		setListener(this);
	}

	@Override
	public void click(WidgetId widgetId) {
		// The container carries this id itself, so a tap anywhere on the icon opens the popup.
		if (widgetId == WidgetId.LOST_CARGO_SALE_HUD_ICON)
			PopupGroup.addPopUp(new LostCargoSalePopUp(WidgetId.LOST_CARGO_INTRO_POPUP));
	}

	@Override
	public void endTimer() {
		// Called by the counter when it reaches the end time.
		KiwiGame.uiStage.removeLostCargoHud();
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
