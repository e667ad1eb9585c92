package com.draviria.animaltown.ui.sale;

import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.db.Plan;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.WidgetId;

/**
 * The HUD icon of a full-price bundle: while the sale runs it opens the bundle, after that it
 * leaves the HUD.
 */
public class NoDiscountBundleSaleHUDIcon extends BundleSaleHUDIcon {
	private final long currentEpochTime;

	public NoDiscountBundleSaleHUDIcon(Plan plan, long currentEpochTime) {
		super(plan, currentEpochTime);
		this.currentEpochTime = currentEpochTime;
	}

	@Override
	public void click(WidgetId widgetId) {
		if (getPlan().getSaleStatus() == Plan.SaleStatus.ACTIVE)
			PopupGroup.addPopUp(new NoDiscountNewBundleSalePopUp(getPlan(), currentEpochTime));
		else
			KiwiGame.uiStage.removeBaseSaleNoDiscountHud();
	}
}
