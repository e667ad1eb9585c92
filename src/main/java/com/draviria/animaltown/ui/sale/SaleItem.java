/*
 * Builds one sale tile for a store asset. It shows the market picture, a buy button with the cost
 * after any discount, and a discount badge. When the player's XP level is below the asset's
 * minimum level, it also shows a locked overlay with the required level. Only unlocked tiles get
 * click listeners. A click runs the happiness and jam checks and, if neither stops it, starts the
 * purchase, closes the sale popup and refreshes the asset's shop category. If building the buy
 * button throws a NullPointerException, the sale system is disabled, the details are logged and
 * the exception is rethrown.
 */
package com.draviria.animaltown.ui.sale;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.Log.Log;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.GameAssetManager;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.AssetCost;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.ShopItem;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.IClickListener;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.UiUtility;
import com.draviria.animaltown.ui.common.VerticalContainer;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.JamPopup;
import com.draviria.animaltown.user.SaleSystem;
import com.draviria.animaltown.user.User;

public class SaleItem extends Container implements IClickListener {

	String TAG = "SALE-ITEM";
	private VerticalContainer itemContainer;
	
	private Asset backedAsset;
	
	Cell<Button> costButton;
	Label levelLabel;

	public SaleItem(Asset asset) {
		super(UiAsset.SALE_ITEM_TILE, WidgetId.SALE_ITEM.setSuffix(asset.id));
		this.backedAsset = asset;
		itemContainer = new VerticalContainer(UiAsset.SHOP_ITEM_TILE.getWidth(), UiAsset.SHOP_ITEM_TILE.getHeight());
		add(itemContainer).expand().fill().center();
		initContents();
	}
	
	public boolean isLocked() {
		// Locked means the asset's minLevel is strictly above the XP level. For example, minLevel
		// 10 with level 9 is locked, while level 10 is not.
		return (backedAsset.minLevel>User.getLevel(DbResource.Resource.XP));
	}
	
	/** Populates this item with all contents */
	private void initContents() {
		GameAssetManager.TextureAsset marketTextureAsset = backedAsset.getMarketTextureAsset();
		GameAssetManager.TextureAsset defaultGameTextureAsset = Asset.getDefaultMarketAsset();
		TextureAssetImage marketImage = new TextureAssetImage(marketTextureAsset, defaultGameTextureAsset, true);
		marketImage.scaleY = 0.6f;
		marketImage.scaleX = 0.6f;
		marketImage.x = Config.scale(13);
		marketImage.y = Config.scale(36);
		itemContainer.addActor(marketImage);
		unsetRequiredAsset(marketImage.getAsset());
		
		AssetCost cost = ShopItem.getAssetCostWithoutDiscount(backedAsset);
		UiAsset costButtonIcon;
		// A missing cost still picks the coin icon, but reading the cost for the button text below
		// then throws a NullPointerException, which the catch block reports.
		if (cost == null) {
			costButtonIcon = UiAsset.SALE_COIN_BUY_BUTTON;
		} else {
			int quantity = cost.quantity;
			if(cost.getResource().equals(DbResource.Resource.GOLD)){
				costButtonIcon = UiAsset.SALE_GOLD_BUY_BUTTON;
			} else {
				costButtonIcon = UiAsset.SALE_COIN_BUY_BUTTON;
			}
		}
		try{
			TextButton.TextButtonStyle bStyle = KiwiGame.getSkin().getStyle(Config.SHOP_BUY_BUTTON, TextButton.TextButtonStyle.class);
			TextButton.TextButtonStyle tStyle = UiUtility.cloneTextButtonStyle(bStyle);
			// The button label is the cost after any discount, turned into a string, while the
			// icon chosen above depends only on the cost's resource.
			this.costButton = itemContainer.addTextButton(costButtonIcon, WidgetId.SALE_BUY_BUTTON, ""+cost.getCostAfterAnyDiscount(), tStyle, true).bottom().padBottom(Config.scale(10)).padRight(Config.scale(5)).expandY();
		}catch(NullPointerException e){
			// The sale is disabled before the report is built and the exception is rethrown, so
			// this tile is never finished and the caller receives the same exception.
			SaleSystem.disableSale();
			String crashInfo = "";
			crashInfo += "Current Market Version is "+AssetHelper.getMarketVersion().version+"\n";
			crashInfo += "Asset : "+backedAsset.id+"\n";
			if(cost!=null){
				if(cost.getResource()!=null){
					crashInfo += "Cost is "+cost.getResource().getAbsoluteName()+":"+cost.quantity;
				}else{
					crashInfo += "Cost is undefined as resource is null";
				}
			}else{
				crashInfo += "Cost is null";
			}
			crashInfo+="\n";
			Log.e(TAG,crashInfo);
			throw e;
		}
		// The locked overlay and level label are added to the tile itself, not to itemContainer,
		// so they sit over the tile's contents.
		if(isLocked()){
			UiAsset asset = UiAsset.SHOP_ITEM_TILE_LOCKED;
			TextureAssetImage bg = new TextureAssetImage(asset);
			bg.scaleX = 0.65f;
			bg.scaleY = 0.48f;
			bg.y = Config.scale(4);
			bg.x = Config.scale(-3);
			
			Label.LabelStyle levelLabelStyle = KiwiGame.getSkin().getStyle(LabelStyleName.MARKET_LEVEL_TITLE);
			String s = UiText.LEVEL.getText() + " " + backedAsset.minLevel;
			levelLabel = new Label(s, levelLabelStyle);
			levelLabel.x = Config.scale(35);
			levelLabel.y = Config.scale(60);
			addActor(bg);
			addActor(levelLabel);
		}
		Group saleIconGroup = IconSaleGroup.getIconSaleGroup(backedAsset.saleDiscount, "%\nOFF!", LabelStyleName.BOLD_14_WHITE, 30);
		saleIconGroup.x = Config.scale(13);
		// The badge sits near the top edge. For example, tile height 200, icon height 80 and a
		// Config.scale(7) of 7 give 200 - (30 - 7) = 177.
		saleIconGroup.y = height - ((UiAsset.SALE_ICON.getHeight() * 3 / 8) - Config.scale(7));
		addActor(saleIconGroup);
		// Locked tiles get no listener, so clicks on them never reach click.
		if(!isLocked()){
			itemContainer.setListener(this);
			setListener(this);
		}
	}

	@Override
	public void click(WidgetId widgetId) {
		// The widget id is ignored, so the tile and its inner container act alike. The purchase
		// proceeds only when both checkAndShowEnoughHappiness and JamPopup.show return false.
		if(!ShopItem.checkAndShowEnoughHappiness(backedAsset)){
			if(!JamPopup.show(backedAsset, null, 0	, JamPopup.JamPopupSource.MARKET, "", "")){
				backedAsset.startPurchase();
				BaseSalePopUp.removeSalePopUp();
				backedAsset.getAssetCategory().checkAndRepopulateShopCategory();
			}
		}
	}
	
	@Override
	public void unfocus() {
	}
	@Override
	public void focus() {
	}
}
