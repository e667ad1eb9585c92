package com.draviria.animaltown.ui.xpromo;

import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.MessagePopUp;
import com.draviria.util.CrossPromoGame;

/**
 * Thanks the player for installing another game of the studio, and names the axes it brought.
 */
public class XpromoThanksPopUp extends MessagePopUp {

	public XpromoThanksPopUp(CrossPromoGame game, int axe) {
		super(WidgetId.XPROMO_THANKS_POPUP, UiText.THANK_YOU.getText(), UiText.THANK_YOU.getText() + " for " + UiText.INSTALLING.getText() + " " + game.name + "!\n"
				+ UiText.YOU_RECEIVED.getText() + " " + axe + " " + DbResource.Resource.AXE.getCamelNamePlural(), true);
		addButton(WidgetId.CLOSE_BUTTON, UiText.OKAY.getText());
	}
}
