package com.draviria.animaltown.ui.popups;

import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;

/**
 * Announces the family that a building has just brought to town.
 */
public class NewFamilyPopUp extends MessagePopUp {

	public NewFamilyPopUp(String family) {
		super(WidgetId.NEW_FAMILY_POPUP, UiText.NEW_ANIMAL_FAMILY_ANNOUNCEMENT.getText(), family + " " + UiText.NEW_ANIMAL_FAMILY_INFORMATION.getText(), true);
		addButton(WidgetId.CLOSE_BUTTON, UiText.OKAY.getText());
	}
}
