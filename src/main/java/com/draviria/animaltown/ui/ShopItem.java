package com.draviria.animaltown.ui;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.AssetCost;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.intl.IntlTranslation;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.IClickListener;
import com.draviria.animaltown.ui.common.ItemPool;
import com.draviria.animaltown.ui.common.NinePatchImage;
import com.draviria.animaltown.ui.common.PoolItemWrapper;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.UiUtility;
import com.draviria.animaltown.ui.common.VerticalContainer;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.HappinessPopUp;
import com.draviria.animaltown.ui.popups.JamPopup;
import com.draviria.animaltown.user.User;

/**
 * A market tile: the item's name and picture and a buy button with its price, or, above the
 * player's level, the level it unlocks at. Buying closes the market and starts placing the item.
 * Tiles are pooled: a ShopItemWrapper stands in the market's list for each item and borrows a
 * tile while it is on screen.
 */
public class ShopItem extends VerticalContainer implements ItemPool.IPoolItem, IClickListener {

	private static final String HOUSES_CATEGORY = "houses";

	public String loadedAssetId;
	private Asset asset;
	private Container parentContainer;
	private Label nameLabel;
	private TextureAssetImage marketImage;
	private TextButton costButton;
	private TextureAssetImage lockTile;
	private Label levelLabel;

	public ShopItem() {
		super(UiAsset.SHOP_ITEM_TILE);
		setListener(this);
	}

	/**
	 * The cost the item is priced in, before any sale.
	 */
	public static AssetCost getAssetCostWithoutDiscount(Asset asset) {
		for (AssetCost cost : asset.getCosts())
			return cost;
		return null;
	}

	/**
	 * A house needs room for its family: while the player has as many houses as happiness allows,
	 * the happiness popup is shown and true returned.
	 */
	public static boolean checkAndShowEnoughHappiness(Asset asset) {
		if (HOUSES_CATEGORY.equals(asset.getAssetCategory().id) && User.houseCount >= User.getCurrentMaxHouseCount()) {
			PopupGroup.addPopUp(new HappinessPopUp());
			return true;
		}
		return false;
	}

	@Override
	public void lazyInitialize() {
		nameLabel = new Label("", KiwiGame.getSkin().getStyle(LabelStyleName.PLAN_ITEM_TITLE));
		add(nameLabel).top().padTop(Config.scale(8)).expandX();
		marketImage = new TextureAssetImage(Asset.getDefaultMarketAsset());
		marketImage.scaleX = marketImage.scaleY = 0.6f;
		marketImage.x = Config.scale(13);
		marketImage.y = Config.scale(60);
		addActor(marketImage);
		TextButton.TextButtonStyle style = KiwiGame.getSkin().getStyle(Config.SHOP_BUY_BUTTON, TextButton.TextButtonStyle.class);
		costButton = (TextButton) addTextButton(UiAsset.SHOP_COIN_COST, WidgetId.SHOP_BUY_BUTTON, "", style, false).expand().bottom().padBottom(Config.scale(10)).getWidget();
		lockTile = new TextureAssetImage(UiAsset.SHOP_ITEM_TILE_LOCKED);
		levelLabel = new Label("", KiwiGame.getSkin().getStyle(LabelStyleName.MARKET_LEVEL_TITLE));
		levelLabel.x = Config.scale(35);
		levelLabel.y = Config.scale(30);
		addActor(lockTile);
		addActor(levelLabel);
	}

	@Override
	public void setParentContainer(Container parentContainer) {
		this.parentContainer = parentContainer;
	}

	public void setAsset(Asset asset) {
		this.asset = asset;
	}

	@Override
	public void refreshLayout() {
		loadedAssetId = asset.id;
		nameLabel.setText(IntlTranslation.getTranslation(asset.name).toUpperCase());
		marketImage.setAsset(asset.getMarketTextureAsset(), Asset.getDefaultMarketAsset());
		AssetCost cost = getAssetCostWithoutDiscount(asset);
		TextButton.TextButtonStyle style = UiUtility.cloneTextButtonStyle(KiwiGame.getSkin().getStyle(Config.SHOP_BUY_BUTTON, TextButton.TextButtonStyle.class));
		style.up = style.down = NinePatchImage.get(costDisplay(cost));
		costButton.setStyle(style);
		costButton.setText(cost == null ? UiText.FREE.getText() : "" + cost.getCostAfterAnyDiscount());
		levelLabel.setText(UiText.LEVEL.getText() + " " + asset.minLevel);
		unlockAtNewLevel();
	}

	private static UiAsset costDisplay(AssetCost cost) {
		if (cost != null && cost.getResource() == DbResource.Resource.GOLD)
			return UiAsset.SHOP_GOLD_COST;
		if (cost != null && cost.getResource() == DbResource.Resource.AXE)
			return UiAsset.SHOP_AXE_COST;
		return UiAsset.SHOP_COIN_COST;
	}

	public boolean isLocked() {
		return asset.minLevel > User.getLevel(DbResource.Resource.XP);
	}

	/**
	 * Shows the price or the lock for the player's level now.
	 */
	public void unlockAtNewLevel() {
		boolean locked = isLocked();
		lockTile.visible = levelLabel.visible = locked;
		costButton.visible = costButton.touchable = !locked;
	}

	@Override
	public PoolItemWrapper getPoolItemWrapperObject() {
		return (PoolItemWrapper) parent;
	}

	@Override
	public void click(WidgetId widgetId) {
		if (widgetId != WidgetId.SHOP_BUY_BUTTON || isLocked())
			return;
		if (!checkAndShowEnoughHappiness(asset) && !JamPopup.show(asset, null, 0, JamPopup.JamPopupSource.MARKET, "", "")) {
			parentContainer.deactivate();
			asset.startPurchase();
		}
	}

	@Override
	public void focus() {
	}

	@Override
	public void unfocus() {
	}

	/**
	 * Stands for one item in a market list (the market closes when the item is bought) and shows it
	 * through a pooled ShopItem.
	 */
	public static class ShopItemWrapper extends PoolItemWrapper {

		private static ItemPool shopItemPool = new ItemPool<ShopItem>(10, 20) {
			@Override
			protected ShopItem newObject() {
				return new ShopItem();
			}
		};

		public final Asset asset;

		public ShopItemWrapper(Container market, Asset asset) {
			super(market, UiAsset.SHOP_ITEM_TILE);
			this.asset = asset;
		}

		@Override
		public ItemPool<ItemPool.IPoolItem> getPool() {
			return shopItemPool;
		}

		@Override
		public void refreshData() {
			((ShopItem) item).setAsset(asset);
			((ShopItem) item).refreshLayout();
		}

		/**
		 * Gives the tile back to the pool now, as the market leaves the category.
		 */
		public void freeShopItem() {
			if (item != null) {
				getPool().free(item);
				item = null;
			}
		}

		public static void disposeOnFinish() {
			shopItemPool.clear();
		}
	}
}
