package com.draviria.animaltown.ui.sale;

import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.PopupDefinition;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.TimeCounter;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;

import java.util.ArrayList;

/**
 * The asset sale in its last day: titled LAST CHANCE, counting down to its end.
 */
public class LastChanceSalePopUp extends BaseSalePopUp {

	public LastChanceSalePopUp() {
		super(WidgetId.SALE_POPUP, PopupDefinition.queryByName(BASE__SALE_POPUP_ID));
		setTitle(UiText.LAST_CHANCE.getText());
		TimeCounter counter = new TimeCounter(KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_24_CUSTOM_YELLOW), GameParameter.saleEndTime, this);
		counter.x = Config.scale(40);
		counter.y = Config.scale(40);
		addActor(counter);
	}

	/**
	 * Shown now, or queued with the popups the game opens on its own.
	 */
	public static void addLastChanceSalePopUp(boolean schedule) {
		if (schedule)
			PopupGroup.getInstance().schedulePopUp(LastChanceSalePopUp.class, new ArrayList<Object>());
		else
			PopupGroup.addPopUp(new LastChanceSalePopUp());
	}
}
