/*
 * Base for the full-screen general sale popups, which list every valid sale asset in a
 * horizontally scrolling grid of two rows. The constructor builds the title, the close button, a
 * centred item container and a market button, then fills the grid, then adds the feather
 * decorations. The market button opens the featured category of the shop. The static check shows
 * the HUD icon while any asset is on sale. It opens the last-chance or the general popup only
 * after saleProgressiveTimer seconds have passed since the time stored in
 * PREVIOUS_SALE_POPUP_TIME.
 */
package com.draviria.animaltown.ui.sale;

import com.badlogic.gdx.scenes.scene2d.ui.FlickScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.PopupDefinition;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.Shop;
import com.draviria.animaltown.ui.common.ButtonSize;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.Feather;
import com.draviria.animaltown.ui.common.GameStack;
import com.draviria.animaltown.ui.common.InsetSize;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.TimerListenter;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.SaleSystem;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.IUserPrefs;
import com.draviria.animaltown.util.Utility;

import java.util.List;

public abstract class BaseSalePopUp extends PopUp implements TimerListenter  {
	
	public static String BASE__SALE_POPUP_ID = "base_sale";
	
	/**
	 * Created in initializeBackground; initSaleItems adds the scroll pane to it, so the background
	 * must be built first.
	 */
	Container itemContainer;
	Label titleLabel;
	PopupDefinition myDef;
	
	
	/**
	 * The two feathers mirror each other at scaled x 28 and 772, on the same scaled y of 85.
	 */
	protected void addFeatherPatch() {
		Feather bottomPatch = new Feather(Feather.FeatherSize.SHOP_SCROLL_WINDOW, Feather.FeatherDirection.LEFT);
		bottomPatch.x = Config.scale(28);
		bottomPatch.y = Config.scale(85);
		addActor(bottomPatch);
		Feather topPatch = new Feather(Feather.FeatherSize.SHOP_SCROLL_WINDOW, Feather.FeatherDirection.RIGHT);
		topPatch.x = Config.scale(772);
		topPatch.y = Config.scale(85);
		
		addActor(topPatch);
	}
	
	public BaseSalePopUp(WidgetId widgetId, PopupDefinition def) {
		super(UiAsset.BACKGROUND_FULLSCREEN, widgetId);
		myDef = def;
		initializeBackground();
		initItemContainer();
		// Feathers are added last, after the item container.
		initSaleItems();
		addFeatherPatch();
	}
	
	private void initializeBackground(){
		// The definition's title is shown in upper case.
		GameStack titleStack = initTitleAndCloseButton(myDef.title.toUpperCase(), Config.scale(395), (int)width, UiAsset.CLOSE_BUTTON_SQUARE, UiAsset.CLOSE_BUTTON_SQUARE_H, LabelStyleName.BOLD_52_CUSTOM_WHITE, false);
		titleLabel = (Label) titleStack.findActor(POPUP_TITLE);
		
		getCell(WidgetId.CLOSE_BUTTON).padTop(Config.scale(11)).padRight(Config.scale(7));
		
		itemContainer = new Container(InsetSize.SHOP_SCROLL_WINDOW);
		itemContainer.x = (width-itemContainer.width)/2 ;
		itemContainer.y = (height - itemContainer.height) / 2 ;
		addActor(itemContainer);
		
		addTextButton(ButtonSize.MEDIUM_LARGE, UiAsset.BUTTON_BASE, UiAsset.BUTTON_BASE_D, WidgetId.GO_TO_SHOP_BUTTON, UiText.GO_TO_MARKET.getText(), KiwiGame.getSkin().getStyle(TextButtonStyleName.SALE_TO_SHOP), true).bottom().expandY().padBottom(Config.scale(25));
	}
	
	private void initItemContainer(){
	
	}
	
	private void initSaleItems() {
		Container saleItems = new Container();
		saleItems.padTop(Config.scale(12)).align(2).left().padLeft(Config.scale(20));
		FlickScrollPane salePane = new FlickScrollPane(saleItems);
		itemContainer.add(salePane).prefWidth(Config.scale(730)).prefHeight((int)itemContainer.height - Config.scale(5)).left().padLeft(Config.scale(8));
		// Horizontal scrolling stays enabled and vertical scrolling is disabled, so the two rows
		// scroll only sideways.
		salePane.setScrollingDisabled(false, true);
		List<Asset> saleAssets = getAllValidSaleAssets();
		int size = saleAssets.size();
		int i = 1;
		// lay the items out in two rows
		for (Asset asset : saleAssets) {
			Cell<Container> cell = saleItems.add(new SaleItem(asset));
			cell.padTop(Config.scale(5));
			cell.padLeft(Config.scale(8));
			// The row break falls after half of the items, rounded up. Five items break after the
			// third, giving rows of 3 and 2, and four items break after the second. An empty list
			// adds nothing, and a single item is followed by a break with no items after it.
			if (size % 2 == 0) {
				if (i == size / 2) {
					saleItems.row();
				}
			}
			if(size % 2 != 0){
				if(i == size / 2 + 1){
					saleItems.row();
				}
			}	
			i++;
		}
	}
	
	@Override
	public void click(WidgetId widgetId) {
		switch (widgetId) {
		case CLOSE_BUTTON:
			stash(true);
			break;
		case GO_TO_SHOP_BUTTON:
			// The category suffix is the lower-cased FEATUREDS constant name. The popup is stashed
			// before the market is activated.
			KiwiGame.uiStage.market.openShopView(WidgetId.MARKET_CATEGORY_BUTTON.setSuffix(Utility.toLowerCase(Config.AssetCategoryName.FEATUREDS.name())));
			stash(false);
			KiwiGame.uiStage.market.activate();
			break;
		default:
			break;
		}
	}

	@Override
	protected void pushRequiredTextureAssets() {

	}
	
	public static void removeSalePopUp(){
		// This static helper can close the sale popup from anywhere, and it does nothing when the
		// popup is not open.
		PopUp salePopUp = PopupGroup.findPopUp(WidgetId.SALE_POPUP);
		if (salePopUp != null) {
			salePopUp.stash(false);
		}
	}

	@Override
	public void endTimer() {
		stash(false);
	}

	@Override
	public void notifyTimerUpdate() {
		
	}
	
	@Override
	protected void setTitle(String title) {
		// Title changes go to the label that initializeBackground found in the title stack.
		titleLabel.setText(title);
	}
	
	public static List<Asset> getAllValidSaleAssets(){
		// Sale assets are looked up with the player's XP level plus the market visibility offset,
		// and Shop.validateAssets then filters them.
		List<Asset> saleAssets = AssetHelper.getAllSaleAssets(User.getLevel(DbResource.Resource.XP)+Config.MARKET_ASSET_VISIBILITY_LEVEL);
		return Shop.validateAssets(saleAssets);
	}
	
	public static void check(){
		long currentEpochTime = Utility.getCurrentEpochTimeOnServer();
		if (SaleSystem.isAnyAssetOnSale()) {
			long lastSaleTime = 0;
			String lastSale = IUserPrefs.PREVIOUS_SALE_POPUP_TIME.getPrefsValue("", "");
			// A missing stored time counts as 0, so the gap is the whole current time. A value
			// that is not numeric would throw NumberFormatException.
			if (!lastSale.equals(""))
				lastSaleTime = Long.parseLong(lastSale);

			KiwiGame.uiStage.baseSaleHudIcon = (BaseSaleHUDIcon) KiwiGame.uiStage.initializeHud(KiwiGame.uiStage.baseSaleHudIcon, BaseSaleHUDIcon.class);

			// Worked example with saleProgressiveTimer at 3600, a last display at 1000 and a
			// current time of 5000: the gap is 4000, so a popup opens. If saleEndTime is within
			// the next 86400 seconds, it is the last-chance popup; otherwise it is the general
			// one.
			if (currentEpochTime - lastSaleTime > GameParameter.saleProgressiveTimer) {
				// less than one day (in seconds) left
				if(GameParameter.saleEndTime - currentEpochTime < 86400L){
					LastChanceSalePopUp.addLastChanceSalePopUp(true);
				}else {
					GeneralSalePopUp.addGeneralSalePopUp(true);
				}
				
				// The current time is stored only when a popup was opened, which resets the
				// interval.
				IUserPrefs.PREVIOUS_SALE_POPUP_TIME.setPrefsValue("", "" + currentEpochTime);
			}
		}
	}
	
}
