/*
 * Runs a buy-one-get-one sale for one asset category. The constructor builds a horizontally
 * scrolling row of tiles, one for each asset the player can see in the market. Each tile's buy
 * button carries its asset id as a suffix, which click reads back to find the asset. A purchase
 * charges the price once and adds two copies to the inventory. The static check keeps the HUD icon
 * up during the sale and schedules this popup through PopupGroup, throttled by a preference
 * holding the server time of the last automatic opening.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.FlickScrollPane;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.AssetCategory;
import com.draviria.animaltown.db.AssetCost;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.Shop;
import com.draviria.animaltown.ui.ShopItem;
import com.draviria.animaltown.ui.common.ButtonSize;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.VerticalContainer;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.SaleSystem;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.animaltown.util.ATToastMessage;
import com.draviria.animaltown.util.Utility;
import com.draviria.backend.ServerAction;

import java.util.ArrayList;
import java.util.Map;

/**
 * The buy-one-get-one sale of a category: an item bought at its price comes twice, into the
 * inventory. Opened outside the market it also leads to the category there.
 */
public class BogoPopup extends MessagePopUp {
	/**
	 * Holds epoch seconds as a string.
	 */
	private static final String LAST_SHOWN_PREFERENCE_KEY = "bogoPopupSeen";
	private final AssetCategory category;

	public BogoPopup(AssetCategory category, boolean fromShop) {
		// The subtitle with the ratio is chosen only when GameParameter.bogoratio is above 0.
		super(UiAsset.BACKGROUND_FULLSCREEN, WidgetId.BOGO_POPUP, category.name, (GameParameter.bogoratio > 0 ? UiText.BOGO_SUBTITLE_RATIO : UiText.BOGO_SUBTITLE).getText(), true);
		this.category = category;
		Container items = new Container();
		items.setListener(this);
		// Lists assets from level 0 up to the player's XP level plus
		// MARKET_ASSET_VISIBILITY_LEVEL, after Shop.validateAssets has filtered them.
		for (Asset asset : Shop.validateAssets(AssetHelper.getCategoryAssets(category.id, 0, User.getLevel(DbResource.Resource.XP) + Config.MARKET_ASSET_VISIBILITY_LEVEL)))
			items.add(tile(asset)).padRight(Config.scale(5));
		FlickScrollPane pane = new FlickScrollPane(items);
		// The first flag leaves the x axis scrollable and the second locks y, so the row scrolls
		// sideways only.
		pane.setScrollingDisabled(false, true);
		row();
		// The pane is 60 scaled pixels narrower than the popup and one shop tile high.
		add(pane).prefWidth(width - Config.scale(60)).prefHeight(UiAsset.SHOP_ITEM_TILE.getHeight());
		if (!fromShop)
			addButton(WidgetId.GO_TO_SHOP_BUTTON, UiText.GO_TO_MARKET.getText());
	}

	private Container tile(Asset asset) {
		Container tile = new VerticalContainer(UiAsset.SHOP_ITEM_TILE);
		tile.setListener(this);
		tile.addLabel(asset.name, KiwiGame.getSkin().getStyle(LabelStyleName.PLAN_ITEM_TITLE));
		TextureAssetImage image = new TextureAssetImage(asset.getMarketTextureAsset(), Asset.getDefaultMarketAsset(), true);
		image.scaleX = image.scaleY = 0.6f;
		tile.add(image).expand();
		AssetCost cost = ShopItem.getAssetCostWithoutDiscount(asset);
		// The asset id travels in the button's suffix so that one click case serves every tile. An
		// asset with no cost is labelled as free.
		tile.addTextButton(ButtonSize.SMALL, UiAsset.BUTTON_BASE, UiAsset.BUTTON_BASE_H, WidgetId.SALE_BUY_BUTTON.setSuffix(asset.id), cost == null ? UiText.FREE.getText() : "" + cost.getCostAfterAnyDiscount(),
				KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_18_CUSTOMBROWN), false).padBottom(Config.scale(10));
		return tile;
	}

	private void buy(Asset asset) {
		Map<DbResource.Resource, Integer> resourcesDifference = User.getNewResourceDifferenceMap();
		AssetCost cost = ShopItem.getAssetCostWithoutDiscount(asset);
		// A free asset (null cost) skips the charge, so the difference map stays empty.
		if (cost != null) {
			// When JamPopup.show returns true, nothing is bought or charged.
			if (JamPopup.show(asset, cost.getResource(), cost.getCostAfterAnyDiscount(), JamPopup.JamPopupSource.BOGO_BUY, "", "", false))
				return;
			resourcesDifference.put(cost.getResource(), -cost.getCostAfterAnyDiscount());
		}
		for (int i = 0; i < 2; i++) {
			// Each copy starts from the asset's last state at position 0, 0 and goes into the
			// inventory rather than onto the map.
			UserAsset userAsset = new UserAsset(asset.getLastState(), 0, 0);
			userAsset.setInventoryItem(true);
			userAsset.addUserAssetToInventory();
			// The cost goes with the first server action only, so two copies are charged once. The
			// second action sends null.
			ServerApi.takeAction(ServerAction.BOGO_PURCHASE, userAsset, i == 0 ? resourcesDifference : null, true, null);
		}
		// Local counts are updated once, after both server actions, with the same single charge.
		User.updateResourceCount(resourcesDifference);
		stash(false);
		ATToastMessage.displayMessage(UiText.BOGO_ASSET_PURCHASE_TITLE.getText() + UiText.BOGO_ASSET_PURCHASE_DESC.getText());
	}

	@Override
	public void click(WidgetId widgetId) {
		switch (widgetId) {
		case SALE_BUY_BUTTON:
			// The suffix set in tile gives back the asset id.
			buy(AssetHelper.getAsset(widgetId.getSuffix()));
			break;
		case GO_TO_SHOP_BUTTON:
			stash(false);
			// Opens the market on this popup's category; the popup is stashed first.
			KiwiGame.uiStage.market.openShopView(WidgetId.MARKET_CATEGORY_BUTTON.setSuffix(category.id));
			KiwiGame.uiStage.market.activate();
			break;
		default:
			super.click(widgetId);
			break;
		}
	}

	/**
	 * While the sale runs its HUD icon is shown, and the popup opens once per sale timer.
	 */
	public static void check() {
		// Everything below runs only while SaleSystem.isBogoSaleOn returns true.
		if (!SaleSystem.isBogoSaleOn())
			return;
		// initializeHud receives the current icon field and the class, and its result is stored
		// back into that field.
		KiwiGame.uiStage.bogoHudIcon = (BogoHUDIcon) KiwiGame.uiStage.initializeHud(KiwiGame.uiStage.bogoHudIcon, BogoHUDIcon.class);
		long currentTime = Utility.getCurrentEpochTimeOnServer();
		// The default of "0" lets the first check during a sale open the popup once the server
		// time reaches saleProgressiveTimer. After that, each opening waits a further
		// saleProgressiveTimer seconds.
		if (currentTime >= GameParameter.saleProgressiveTimer + Long.parseLong(User.getPreference(LAST_SHOWN_PREFERENCE_KEY, "0"))) {
			ArrayList<Object> args = new ArrayList<Object>();
			args.add(AssetHelper.getAssetCategory(GameParameter.bogocategory));
			// The category followed by a Boolean matches the public (AssetCategory, boolean)
			// constructor. PopupGroup accepts a Boolean for a boolean parameter.
			args.add(false);
			PopupGroup.getInstance().schedulePopUp(BogoPopup.class, args);
			// The time is recorded at scheduling, not when the popup appears.
			User.setPreference(LAST_SHOWN_PREFERENCE_KEY, Long.toString(currentTime));
		}
	}
}
