/*
 * Shows a HUD icon for the scratch-off ticket offer: a ticket image, an alarm clock image and a
 * countdown label, placed by absolute coordinates on a quest-style background. The countdown runs
 * from the server's current epoch time to GameParameter.scratchOffTicketEndTime and calls endTimer
 * on this object. endTimer takes the icon off the HUD and stashes the full-game scratch-off popup
 * if one is open. The icon is registered as its own click listener, so a click on its widget id
 * opens the scratch-off popup.
 */
package com.draviria.animaltown.ui.feature.scratchoff;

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
import com.draviria.intl.IntlFontGenerator;
import com.draviria.intl.IntlUtils;

public class ScratchOffTicketHUDIcon extends Container implements IClickListener, TimerListenter{

	public ScratchOffTicketHUDIcon() {
		super(UiAsset.QUEST_ICON_BG, WidgetId.SCRATCHOFF_TICKET_HUD_ICON);
		
		// Read once here and passed to the timer below as its starting time.
		long curTime = Utility.getCurrentEpochTimeOnServer();
		TextureAssetImage scratchOffIcon = new TextureAssetImage(UiAsset.SCRATCH_OFF_HUD_ICON);
		TextureAssetImage alarmClock = new TextureAssetImage(UiAsset.SALE_TIMER);
 
		scratchOffIcon.y = Config.scale(6.0);
		scratchOffIcon.x = Config.scale(10.0);
		addActor(scratchOffIcon);
		
		// The negative offsets place the clock partly outside the background's lower-left corner.
		alarmClock.x = -Config.scale(5.0);
		alarmClock.y = -Config.scale(7.0);
		addActor(alarmClock);
		 
		TimeCounter ticketTimer = new TimeCounter(KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_12_WHITE, false), 
				GameParameter.scratchOffTicketEndTime, this, false, false,
				curTime);
		// For the Japanese locale the countdown sits 5 scaled units further left (x 10 instead of
		// 15).
		if (IntlUtils.LOCALE.equalsIgnoreCase(IntlFontGenerator.IntlLanguages.JAPANESE.getLocaleCode())) {
			ticketTimer.x = Config.scale(10.0);
		} else {
			ticketTimer.x = Config.scale(15.0);
		}
		
		ticketTimer.y = Config.scale(2.0);
		addActor(ticketTimer);
		
		// Called after all children are added; routes this container's clicks to click below.
		setListener(this);
	}
	
	@Override
	public void click(WidgetId widgetId) {
		// Only the icon's own id opens the popup, with "icon" passed as given; any other id is
		// ignored.
		switch (widgetId) {
		case SCRATCHOFF_TICKET_HUD_ICON:
			ScratchOffTicketPopup.showScratchOffPopup("icon");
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
		// Removes the icon stored on the UI stage, which is this instance when the stage keeps
		// this object in that field.
		KiwiGame.uiStage.removeFromHudIcons(KiwiGame.uiStage.scratchOffTicketHudIcon);
		
		PopUp scratchOffTicketPopUp = PopupGroup.findPopUp(WidgetId.MG_SCRATCH_OFF_TICKET_FULLGAME_POPUP);
		
		// findPopUp gives null when no such popup is found, and then only the icon is removed.
		if (scratchOffTicketPopUp != null) {
			scratchOffTicketPopUp.stash(false);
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
