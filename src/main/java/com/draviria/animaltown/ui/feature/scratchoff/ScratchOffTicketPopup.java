/*
 * Runs the scratch-off ticket event: a popup to spend or buy tickets, and a static check that
 * keeps the HUD icon up while the event runs. showScratchOffPopup reuses any registered popup with
 * this id before building a new one, so shown, waiting or hidden instances are brought back rather
 * than duplicated. check also schedules an automatic opening through PopupGroup, throttled by a
 * preference that holds the server time of the last automatic opening.
 */
package com.draviria.animaltown.ui.feature.scratchoff;

import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.GenericMiniGamePopup;
import com.draviria.animaltown.ui.popups.JamPopup;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.Utility;

import java.util.ArrayList;
import java.util.List;

/**
 * The scratch-off ticket event: scratching a ticket wins a prize; tickets are bought with the
 * scratch_off_ticket plan and expire with the event.
 */
public class ScratchOffTicketPopup extends GenericMiniGamePopup {
	/**
	 * The collectable counted as tickets; the same name is passed to useToken and buyTokens.
	 */
	private static final String TICKET_COLLECTABLE = "scratchoffticket";
	private static final String TICKET_PLAN = "scratch_off_ticket";
	/**
	 * A preference key holding epoch seconds as a string.
	 */
	private static final String POPUP_SEEN = "scratchOffPopupSeen";

	public ScratchOffTicketPopup(String source) {
		super(UiAsset.BACKGROUND_MEDIUM, WidgetId.MG_SCRATCH_OFF_TICKET_FULLGAME_POPUP, "scratch_off", source);
		// The ticket count in the body is read once, when the popup is built. The buttons rewrite
		// the status text afterwards.
		initPlainLayout(UiText.PICK_YOUR_PRIZE.getText(), UiText.SCRATCH_OFF_INTRO.getText() + "\n" + ticketsLeft());
		addButton(WidgetId.YES_BUTTON, UiText.OPEN.getText());
		addButton(WidgetId.GOLD_BUY_BUTTON, UiText.BUY.getText());
	}

	private static String ticketsLeft() {
		return UiText.TICKET_REMAINING.getText() + " " + User.getCollectableCount(TICKET_COLLECTABLE);
	}

	@Override
	public void click(WidgetId widgetId) {
		switch (widgetId) {
		case YES_BUTTON:
			// A round is played only when useToken returns true. Otherwise the status shows the
			// remaining count along with the expiry text.
			if (useToken(TICKET_COLLECTABLE))
				playRound();
			else
				status.setText(ticketsLeft() + "\n" + UiText.TICKET_EXPIRE.getText());
			break;
		case GOLD_BUY_BUTTON:
			buyTokens(TICKET_PLAN, TICKET_COLLECTABLE, JamPopup.JamPopupSource.SCRATCH_TICKETS);
			// Rewritten with the count read after buyTokens returns.
			status.setText(ticketsLeft());
			break;
		default:
			super.click(widgetId);
			break;
		}
	}

	public static void showScratchOffPopup(String source) {
		PopUp popUp = PopupGroup.findPopUp(WidgetId.MG_SCRATCH_OFF_TICKET_FULLGAME_POPUP);
		// The source argument only applies when no popup with this id is registered; a reused
		// popup keeps its own.
		PopupGroup.addPopUp(popUp != null ? popUp : new ScratchOffTicketPopup(source));
	}

	/**
	 * While the event runs its HUD icon is shown, and the popup opens once per sale timer.
	 */
	public static void check() {
		long currentTime = Utility.getCurrentEpochTimeOnServer();
		// The event window includes its start time and excludes its end time.
		if (GameParameter.scratchOffTicketStartTime <= currentTime && GameParameter.scratchOffTicketEndTime > currentTime) {
			KiwiGame.uiStage.scratchOffTicketHudIcon = (ScratchOffTicketHUDIcon) KiwiGame.uiStage.initializeHud(KiwiGame.uiStage.scratchOffTicketHudIcon, ScratchOffTicketHUDIcon.class);
			// The default of "0" opens the popup on the first check inside the window once the
			// server time reaches saleProgressiveTimer. For example, a last opening at 1000 with a
			// timer of 3600 allows the next at 4600.
			if (currentTime >= GameParameter.saleProgressiveTimer + Long.parseLong(User.getPreference(POPUP_SEEN, "0"))) {
				List<Object> args = new ArrayList<Object>();
				// The single String argument matches the public ScratchOffTicketPopup(String)
				// constructor, which PopupGroup picks by argument count and type.
				args.add("auto");
				PopupGroup.getInstance().schedulePopUp(ScratchOffTicketPopup.class, args);
				// The time is recorded when the popup is scheduled, not when it appears, so one
				// check cannot schedule it twice.
				User.setPreference(POPUP_SEEN, Long.toString(currentTime));
			}
		}
	}
}
