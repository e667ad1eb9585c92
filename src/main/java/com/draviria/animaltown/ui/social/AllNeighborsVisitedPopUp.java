/*
 * A message popup whose add-neighbours button closes it and opens the social widget on its invite
 * list. Other buttons go to MessagePopUp.
 */
package com.draviria.animaltown.ui.social;

import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.MessagePopUp;

/**
 * Every neighbour has been visited: offers to invite more.
 */
public class AllNeighborsVisitedPopUp extends MessagePopUp {

	public AllNeighborsVisitedPopUp() {
		super(WidgetId.ALL_NEIGHBORS_VISITED_POPUP, UiText.SOCIAL_ALL_NEIGHBORS_VISITED_TITLE.getText(), UiText.SOCIAL_ALL_NEIGHBORS_VISITED_TEXT.getText(), true);
		addButton(WidgetId.YES_BUTTON, UiText.ADD_NEIGHBORS.getText());
	}

	@Override
	public void click(WidgetId widgetId) {
		if (widgetId == WidgetId.YES_BUTTON) {
			stash(false);
			// activateAndOpenTab() clears isFromActiveModHud, so the widget shows the invite list
			// with only the neighbours tab button.
			KiwiGame.uiStage.activeModeHud.getSocialWidget().activateAndOpenTab(WidgetId.SOCIAL_INVITE);
		} else {
			super.click(widgetId);
		}
	}
}
