package com.draviria.animaltown.ui.sale;

import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.PopupDefinition;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.TimeCounter;
import com.draviria.animaltown.ui.common.WidgetId;

import java.util.ArrayList;

/**
 * The asset sale while more than a day of it is left, counting down to its end.
 */
public class GeneralSalePopUp extends BaseSalePopUp {

	public GeneralSalePopUp() {
		super(WidgetId.SALE_POPUP, PopupDefinition.queryByName(BASE__SALE_POPUP_ID));
		TimeCounter counter = new TimeCounter(KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_24_CUSTOM_YELLOW), GameParameter.saleEndTime, this);
		counter.x = Config.scale(40);
		counter.y = Config.scale(40);
		addActor(counter);
	}

	/**
	 * Shown now, or queued with the popups the game opens on its own.
	 */
	public static void addGeneralSalePopUp(boolean schedule) {
		if (schedule)
			PopupGroup.getInstance().schedulePopUp(GeneralSalePopUp.class, new ArrayList<Object>());
		else
			PopupGroup.addPopUp(new GeneralSalePopUp());
	}
}
