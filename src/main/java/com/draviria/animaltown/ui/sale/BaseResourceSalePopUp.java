/*
 * Base for the full-screen resource sale popups; a subclass supplies initializeContent and the
 * backed resource. The constructor stores the definition and timer flag, then builds the shared
 * layout: a title taken from the definition, a centred info window holding the description and a
 * clickable info tile, an optional countdown, and a main button. The tile and the button both send
 * GO_TO_SHOP_BUTTON, which opens the market's resource shop for backedRes. The static check shows
 * the HUD icon while a resource sale runs, and it reopens the popup only after
 * saleProgressiveTimer seconds have passed since the last time it was shown.
 */
package com.draviria.animaltown.ui.sale;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.PopupDefinition;
import com.draviria.animaltown.ui.common.ButtonSize;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.CustomLabel;
import com.draviria.animaltown.ui.common.GameStack;
import com.draviria.animaltown.ui.common.InsetSize;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.TimeCounter;
import com.draviria.animaltown.ui.common.TimerListenter;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.VerticalContainer;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.SaleSystem;
import com.draviria.animaltown.util.IUserPrefs;
import com.draviria.animaltown.util.Utility;

public abstract class BaseResourceSalePopUp extends PopUp implements TimerListenter{

	public static String BASE_RESOURCE_SALE_POPUP_ID = "base_resource_sale";

	/**
	 * Nothing in this class assigns this field, yet click reads it for GO_TO_SHOP_BUTTON. A
	 * subclass must set it before the tile or button can be clicked.
	 */
	protected DbResource.Resource backedRes;
	protected Container infoWindow;
	protected Container infoTile;
	protected CustomLabel titleLabel;
	/**
	 * initializeLayout reads this flag, so the constructor assigns it before calling that method.
	 */
	private boolean showTimer = true;
	
	protected PopupDefinition myDef;
	
	public BaseResourceSalePopUp(WidgetId widgetId,PopupDefinition def, boolean showTimer) {
		super(UiAsset.BACKGROUND_FULLSCREEN, widgetId);
		this.showTimer = showTimer;
		myDef = def;
		// Layout runs first, so initializeContent can use infoWindow, infoTile and titleLabel.
		// Both calls run inside this superclass constructor, which means a subclass's own field
		// initializers have not run yet when they execute.
		initializeLayout();
		initializeContent();
	}
	public BaseResourceSalePopUp(WidgetId widgetId,PopupDefinition def) {
		this(widgetId, def, true);
	}
	protected void initializeLayout(){
		GameStack titleStack = initTitleAndCloseButton("", Config.scale(410), (int)width, UiAsset.CLOSE_BUTTON, UiAsset.CLOSE_BUTTON_H, LabelStyleName.BOLD_32_CUSTOM_BROWN, false, false);
		// The title is created empty and then filled from the definition through the label's
		// setText.
		titleLabel = (CustomLabel)titleStack.findActor(POPUP_TITLE);
		titleLabel.setText(myDef.title, true, true, false);
		infoWindow = new Container(InsetSize.SHOP_SCROLL_WINDOW);
		// This centres the info window inside the popup on both axes.
		infoWindow.x = (width-infoWindow.width)/2 ;
		infoWindow.y = (height - infoWindow.height) / 2 ;
		addActor(infoWindow);
		
		TextureAssetImage narrator = new TextureAssetImage(UiAsset.RESOURCE_SALE_ANNOUNCER);
		narrator.x = infoWindow.x - Config.scale(1);
		narrator.y = -Config.scale(126);
	    addActor(narrator);
		
		
	    
		// The column is as wide as the info tile image and as tall as the window. The description
		// sits at the top, and the tile is centred in the remaining space.
		VerticalContainer mainContainer = new VerticalContainer(UiAsset.RESOURCE_INFO_TILE.getWidth(), (int)infoWindow.height);
		CustomLabel announcement = new CustomLabel(myDef.description, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_24_WHITE), true);
		announcement.setAlignment(4, 1);
		mainContainer.add(announcement).top().padTop(Config.scale(4)).expandY();
		
		
		
		infoTile = new Container(UiAsset.RESOURCE_INFO_TILE, WidgetId.GO_TO_SHOP_BUTTON);
		// The tile reuses the GO_TO_SHOP_BUTTON id, so clicking it does the same thing as the main
		// button.
		infoTile.setListener(this);
		mainContainer.add(infoTile).center().expand();
		infoWindow.add(mainContainer).right().expand().padRight(Config.scale(22)).bottom().prefHeight((int)infoWindow.height);

		if(showTimer)
		{
			TextureAssetImage timerIcon = new TextureAssetImage(UiAsset.LIMITED_TIME_ICON);
			timerIcon.x = Config.scale(390);
			timerIcon.y = Config.scale(186);
			infoWindow.addActor(timerIcon);
			// This counter also counts to resourceSaleEndTime with the popup as listener, so the
			// popup stashes itself in endTimer when the sale ends.
			TimeCounter counter = new TimeCounter(KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_24_CUSTOM_YELLOW), GameParameter.resourceSaleEndTime, this);
			// Places the counter right of the timer icon, with a scaled gap of 7.
			counter.x = timerIcon.x + timerIcon.width + Config.scale(7);
			counter.y = Config.scale(212);
			infoWindow.addActor(counter);
		}
		
		addMainTextButton();
	}
	
	protected void addMainTextButton() {
		// After the button is added, the next statement adds a scaled padding of 5 below the first
		// cell inside the button's own table.
		Cell<Button> button = addTextButton(ButtonSize.MEDIUM_LARGE, UiAsset.BUTTON_BASE, UiAsset.BUTTON_BASE_H, WidgetId.GO_TO_SHOP_BUTTON, UiText.GO_TO_MARKET.getText(), KiwiGame.getSkin().getStyle(TextButtonStyleName.SALE_TO_SHOP), true).bottom().expandY().padBottom(Config.scale(17));
		((Cell<?>)button.getWidget().getCells().get(0)).padBottom(Config.scale(5));
	}

	protected abstract void initializeContent(); 
	
	@Override
	public void click(WidgetId widgetId) {
		switch (widgetId) {
		case CLOSE_BUTTON:
			stash(true);
			break;
		case GO_TO_SHOP_BUTTON:
			// The shop widget id is built from the resource's absolute name plus "_button"; for
			// example, the name "gold" gives "gold_button". The popup is stashed before the market
			// is activated.
			KiwiGame.uiStage.market.initResourceShop(WidgetId.getValue(backedRes.getAbsoluteName() + "_button"));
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

	@Override
	public void endTimer() {
		stash(false);
	}

	@Override
	public void notifyTimerUpdate() {
		
	}
	
	
	public static void check() {
		// Server time is read once, and both the gap test and the stored timestamp use it.
		long currentEpochTime = Utility.getCurrentEpochTimeOnServer();
		
		//if a resource sale is on:
		if (SaleSystem.isResourceSaleOn()) {
			long lastSaleTime = 0;
			String lastSale = IUserPrefs.PREVIOUS_RESOURCE_SALE_POPUP_TIME.getPrefsValue("", "");
			
			// A missing preference is treated as 0, so the gap becomes the whole current epoch
			// time. A stored value that is not numeric would throw NumberFormatException.
			if (!lastSale.equals(""))
				lastSaleTime = Long.parseLong(lastSale);

			// The HUD icon is passed to initializeHud on every check while the sale is on, and the
			// result is kept in uiStage.
			KiwiGame.uiStage.baseResourceSaleHudIcon = (BaseResourceSaleHUDIcon) KiwiGame.uiStage.initializeHud(KiwiGame.uiStage.baseResourceSaleHudIcon, BaseResourceSaleHUDIcon.class);
			
			// Worked example with saleProgressiveTimer at 3600 and a last display at 1000: at 4700
			// the gap is 3700, which exceeds the limit, so the popup opens and 4700 is stored. At
			// 4600 the gap is exactly 3600, so no popup opens.
			if (currentEpochTime - lastSaleTime > GameParameter.saleProgressiveTimer) {
				ResourceSalePopUp.get();
				IUserPrefs.PREVIOUS_RESOURCE_SALE_POPUP_TIME.setPrefsValue("", "" + currentEpochTime);
			}
		}
	}
}
