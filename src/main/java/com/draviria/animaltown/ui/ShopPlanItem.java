package com.draviria.animaltown.ui;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.Plan;
import com.draviria.animaltown.db.PlanItem;
import com.draviria.animaltown.ui.common.IClickListener;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.VerticalContainer;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.JamPopup;
import com.draviria.animaltown.util.Utility;

/**
 * A tile of the resource shop. A plan tile shows how much of the resource the pack holds and its
 * price; buying asks the store for the pack (the resources come with the store's answer). The
 * first tile of a resource opens the free offers instead.
 */
public class ShopPlanItem extends VerticalContainer implements IClickListener {

	private final DbResource.Resource resource;
	private final Plan plan;
	private final boolean fromMarket;

	/**
	 * The free offers tile of the resource.
	 */
	public ShopPlanItem(UiAsset tile, DbResource.Resource resource) {
		super(tile);
		this.resource = resource;
		this.plan = null;
		this.fromMarket = true;
		add(new Label(Utility.toUpperCase(resource.getCamelNamePlural()), KiwiGame.getSkin().getStyle(LabelStyleName.PLAN_ITEM_TITLE))).padTop(Config.scale(10));
		add(new TextureAssetImage(resource.getDooberTextureAsset())).expandY();
		addButton(UiText.FREE.getText());
	}

	/**
	 * rank is the pack's place in a running sale (1 the best), or -1 outside it; fromMarket tells
	 * whether the pack is bought in the market or in a sale popup.
	 */
	public ShopPlanItem(UiAsset tile, Plan plan, int rank, boolean fromMarket) {
		super(tile);
		this.resource = null;
		this.plan = plan;
		this.fromMarket = fromMarket;
		int quantity = 0;
		for (PlanItem planItem : plan.getPlanItems())
			quantity += planItem.getQuantity();
		add(new Label("" + quantity, KiwiGame.getSkin().getStyle(LabelStyleName.PLAN_ITEM_TITLE))).padTop(Config.scale(10));
		if (rank == 1)
			add(new TextureAssetImage(UiAsset.SHOP_GREAT_VALUE_ICON)).expandY();
		else
			add(new Label(plan.description == null ? "" : plan.description, KiwiGame.getSkin().getStyle(LabelStyleName.PLAN_ITEM_COST))).expandY();
		addButton(Utility.getFormattedCurrency(plan.getActualCost()));
	}

	private void addButton(String text) {
		TextButton.TextButtonStyle style = KiwiGame.getSkin().getStyle(Config.SHOP_BUY_BUTTON, TextButton.TextButtonStyle.class);
		addTextButton(UiAsset.SHOP_COIN_COST, WidgetId.SHOP_PLAN_BUY_BUTTON, text, style, false).padBottom(Config.scale(10));
		setListener(this);
	}

	@Override
	public void click(WidgetId widgetId) {
		if (widgetId != WidgetId.SHOP_PLAN_BUY_BUTTON)
			return;
		String source = !fromMarket ? JamPopup.JamPopupSource.OTHERS.getName() : Shop.jamPopupSource != null ? Shop.jamPopupSource : JamPopup.JamPopupSource.MARKET.getName();
		if (plan == null)
			KiwiGame.tapjoyInstance.displayTapjoyOfferWall(resource, source + "|||");
		else if (KiwiGame.appBillingManager != null && Config.MARKET_PURCHASE_ENABLED)
			KiwiGame.appBillingManager.requestPurchase(plan.productIdentificationNumber, source + ",,,");
	}

	@Override
	public void focus() {
	}

	@Override
	public void unfocus() {
	}
}
