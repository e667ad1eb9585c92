/*
 * A mini-game popup in which the spin button spends one spin token per round and the buy button
 * buys more tokens through the plan; every other widget is handled by the parent popup.
 */
package com.draviria.animaltown.minigame;

import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.GenericMiniGamePopup;
import com.draviria.animaltown.ui.popups.JamPopup;
import com.draviria.animaltown.user.User;

/**
 * The spin-the-wheel event: each spin costs one spin token and wins what the wheel lands on; more
 * spins are bought with the spin_wheel plan.
 */
public class SpinTheWheelPopup extends GenericMiniGamePopup {
	private static final String SPIN_COLLECTABLE = "spinwheelcollectable";
	private static final String SPIN_PLAN = "spin_wheel";

	public SpinTheWheelPopup(String miniGameId, String source) {
		super(UiAsset.BACKGROUND_MEDIUM, WidgetId.MG_SPIN_THE_WHEEL_POPUP, miniGameId, source);
		// The spin count in the intro is read once, when the popup is built.
		initPlainLayout(UiText.SPIN_THE_WHEEL.getText(), UiText.SPIN_THE_WHEEL_INTRO.getText() + "\n" + spinsLeft());
		addButton(WidgetId.YES_BUTTON, UiText.SPIN_THE_WHEEL.getText());
		addButton(WidgetId.GOLD_BUY_BUTTON, UiText.SPIN_WHEEL_BUY_TEXT.getText());
	}

	private static String spinsLeft() {
		return User.getCollectableCount(SPIN_COLLECTABLE) + " " + UiText.DAILY_BONUS_SPIN.getText();
	}

	@Override
	public void click(WidgetId widgetId) {
		switch (widgetId) {
		case YES_BUTTON:
			// When useToken reports no token, no round is played and the status line asks the
			// player to buy spins.
			if (useToken(SPIN_COLLECTABLE))
				playRound();
			else
				status.setText(UiText.SPIN_WHEEL_BUY_TEXT.getText() + "!");
			break;
		case GOLD_BUY_BUTTON:
			buyTokens(SPIN_PLAN, SPIN_COLLECTABLE, JamPopup.JamPopupSource.SPIN_THE_WHEEL);
			// The status shows the token count as it stands once buyTokens returns.
			status.setText(spinsLeft());
			break;
		default:
			super.click(widgetId);
			break;
		}
	}
}
