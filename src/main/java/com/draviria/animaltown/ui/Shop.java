/*
 * Builds and drives the market popup: a main menu of category buttons, optional sub-category
 * button menus, horizontally scrolling item panes, and a resource shop with four resource tabs.
 * Construction lays out the main menu and fills subCategoryMap. loadGameScrollPanes must run
 * before any category is opened, because item panes are looked up in the static
 * categoryScrollPanes map by category id and then sub-category id (empty string when a category
 * has none). Clicks arrive through click and openShopView, which clear the popup and rebuild the
 * header, background, resource bar and pane for the chosen view. Asset lists, item wrappers and
 * panes live in static maps shared by all instances until disposeOnFinish empties them.
 */
package com.draviria.animaltown.ui;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.FlickScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.tablelayout.Table;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.actors.HelperActor;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.AssetCategory;
import com.draviria.animaltown.db.AssetState;
import com.draviria.animaltown.db.AssetSubCategory;
import com.draviria.animaltown.db.ContentBundle;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.FeaturedAsset;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.Helper;
import com.draviria.animaltown.db.Plan;
import com.draviria.animaltown.db.PopupDefinition;
import com.draviria.animaltown.db.quests.ActivityTaskType;
import com.draviria.animaltown.db.quests.AssetStateTask;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.db.quests.QuestTask;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.ContainerGroup;
import com.draviria.animaltown.ui.common.CustomLabel;
import com.draviria.animaltown.ui.common.Feather;
import com.draviria.animaltown.ui.common.FriendContainer;
import com.draviria.animaltown.ui.common.GameScrollPane;
import com.draviria.animaltown.ui.common.GameStack;
import com.draviria.animaltown.ui.common.IClickListener;
import com.draviria.animaltown.ui.common.InsetSize;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.ScrollTable;
import com.draviria.animaltown.ui.common.TabFriendContainer;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.VerticalContainer;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.BogoPopup;
import com.draviria.animaltown.ui.popups.ProgressiveSalePopUp;
import com.draviria.animaltown.user.SaleSystem;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.animaltown.util.Utility;
import com.draviria.crashreport.LogEventType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class Shop extends PopUp implements IClickListener, ScrollTable {
	/**
	 * Sub-category whose pane is shown; RETURN_BUTTON uses it being non-null to go back to the
	 * parent category's sub-category menu instead of the main menu.
	 */
	public AssetSubCategory selectedSubCategory;
	/**
	 * Category being shown; for a sub-category of a special category this is the SPECIALS
	 * category, since panes are then looked up under it. initializeMainWindow frees its shop items
	 * and resets it to null.
	 */
	public AssetCategory selectedCategory;
	Container mainBrownBg = null;
	private Container headerTable;
	/**
	 * One sub-category button menu per category id, built once by initSubCategoriesMenu and
	 * wrapped in a new scroll pane each time that category is opened.
	 */
	Map<String, Container> subCategoryContainerMap = new HashMap<String, Container>();
	/**
	 * Per category id, its sub-categories, or null when it has none; that null decides everywhere
	 * below whether the category has a single pane under the empty-string key or one pane per
	 * sub-category id.
	 */
	Map<String, List<AssetSubCategory>> subCategoryMap = new HashMap<String, List<AssetSubCategory>>();

	/**
	 * Where the current resource-shop visit came from; set by initResourceShop(resource, source)
	 * and cleared when the close button is pressed.
	 */
	public static String jamPopupSource;

	/**
	 * Saves the list of assets for every category.
	 */
	static public Map<String, List<Asset>> categoryAssetsMap = new HashMap<String, List<Asset>>();

	/**
	 * Item wrappers cached under the concatenation of category id and asset id, so reloading a
	 * table reuses the existing wrapper instead of creating a new one.
	 */
	private static Map<String, ShopItem.ShopItemWrapper> assetShopItemsMap = new HashMap<String, ShopItem.ShopItemWrapper>();

	/**
	 * Saves the list of scrollpanes for every category 
	 */
	public static Map<String, Map<String, GameScrollPane>> categoryScrollPanes = new HashMap<String, Map<String, GameScrollPane>>();

	/**
	 * Featured asset records, fetched from AssetHelper on a featured refresh only while the list
	 * is empty, then reused.
	 */
	private static List<FeaturedAsset> fAssets = new ArrayList<FeaturedAsset>();

	//UI elements
	public static String CATEGORY_BOX_STYLE = "shop_category_menu";
	
	private CustomLabel titleLabel;
	
	GameStack titleStack; //for title stack
	/**
	 * Resource count bar, built once and re-added to every resource or item view after clear()
	 * removed it.
	 */
	public Container resourceBar = null;

	Container categoryContainer;
	Container resourcesPaneBg = null;
	/**
	 * Resource plan panes cached per tab WidgetId; built on the first visit to a tab and shared by
	 * every Shop instance until disposeOnFinish.
	 */
	private static Map<WidgetId, FlickScrollPane> resourceScrollPanes = new HashMap<WidgetId, FlickScrollPane>();
	/**
	 * Item pane currently added to the popup, chosen by initCategoryContents.
	 */
	public GameScrollPane currentActivePane;

	ContainerGroup resourcesGroup;
	/**
	 * Resource tab last opened by its own id; opening the resource shop from the market's
	 * resources category button reopens this tab, starting with silver.
	 */
	WidgetId lastResourceShop = WidgetId.SILVER_BUTTON;

	/**
	 * Scroll pane holding the category button menu; created once and re-added whenever the main
	 * window is rebuilt.
	 */
	GameScrollPane<Container> marketScrollPane;
	private VerticalContainer resourceTabs;

	public Shop() {
		super(UiAsset.BACKGROUND_FULLSCREEN, WidgetId.SHOP_POPUP);
		// Only the main menu is built here; item panes come from loadGameScrollPanes.
		initializeShop();
	}

	/**
	 * Builds one empty item pane per category and sub-category listed in subCategoryMap and fills
	 * each through initializeItemsTable. The filtered category list only gates the work: if every
	 * category is hidden, nothing is built. Running it again replaces each category's pane map in
	 * the static categoryScrollPanes.
	 */
	public void loadGameScrollPanes() {
		List<AssetCategory> assetCategoryList = AssetHelper.getAllAssetCategories();
		List<AssetCategory> toBeRemovedCategoryList = new ArrayList<AssetCategory>();
		for (Iterator<AssetCategory> iterator = assetCategoryList.iterator(); iterator.hasNext();) {
			AssetCategory category = iterator.next();
			if(category.isHiddenInMarket()) {
				toBeRemovedCategoryList.add(category);
			}
		}
		// Hidden categories are collected first and removed afterwards, so the list is not
		// modified while it is being iterated.
		for (Iterator<AssetCategory> iterator = toBeRemovedCategoryList.iterator(); iterator.hasNext();) {
			AssetCategory category = iterator.next();
			assetCategoryList.remove(category);
		}
		if (!assetCategoryList.isEmpty()) {
			for(Map.Entry<String, List<AssetSubCategory>> entry : subCategoryMap.entrySet()) {
				Map<String, GameScrollPane> subCategoryScrollMap = new HashMap<String, GameScrollPane>();
				categoryScrollPanes.put(entry.getKey(), subCategoryScrollMap);
				// A null entry means no sub-categories, so the whole category gets a single pane
				// under the empty-string key.
				if(entry.getValue() != null) {
					for(AssetSubCategory subCategory : entry.getValue()) {
						Table table = new Table();
						GameScrollPane categoryPane = new GameScrollPane(table, this, UiAsset.SHOP_ITEM_TILE.getWidth()); 
						subCategoryScrollMap.put(subCategory.id, categoryPane);
						initializeItemsTable(entry.getKey(), subCategory.id);
					}
				}
				else {
					Table table = new Table();
					GameScrollPane categoryPane = new GameScrollPane(table, this, UiAsset.SHOP_ITEM_TILE.getWidth()); 
					subCategoryScrollMap.put("", categoryPane);
					initializeItemsTable(entry.getKey(), "");
				}
			}
		}
	}

	/**
	 * Builds the main menu view in draw order: background and title, then the menu pane, then edge
	 * feathers added last so they draw over the pane edges.
	 */
	private void initializeShop() {
		intializeBackground();
		intializeContents();
		addScrollEdgeMarket();
	}
	
	private void addScrollEdgeMarket() {
		Feather scrollLeft = new Feather(Feather.FeatherSize.BACKGROUND_FULLSCREEN_WINDOW, Feather.FeatherDirection.LEFT);
		scrollLeft.x = Config.scale(28);
		scrollLeft.y = Config.scale(33);
		this.addActor(scrollLeft);
		Feather scrollRight = new Feather(Feather.FeatherSize.BACKGROUND_FULLSCREEN_WINDOW, Feather.FeatherDirection.RIGHT);
		scrollRight.x = Config.scale(772);
		scrollRight.y = Config.scale(34);
		this.addActor(scrollRight);
	}

	/**
	 * Returns the popup to the main category menu: releases the loaded items of the open category,
	 * removes every child and cell, and rebuilds background, menu and feathers. Cached containers
	 * and panes are re-added rather than rebuilt.
	 */
	public void initializeMainWindow() {
		if(this.selectedCategory != null)
			freeShopItemsForCategory(this.selectedCategory.id);
		this.selectedCategory = null;
		this.clear();
		initializeShop();
	}
	
	protected void intializeBackground() {
		this.selectedSubCategory = null;
		Cell<Container> closeTileCell = initTitleAndCloseButton(UiText.MARKET.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_52_WHITE), UiAsset.CLOSE_BUTTON_SQUARE, UiAsset.CLOSE_BUTTON_SQUARE_H, true);
		closeTileCell.getWidget().getCell(POPUP_TITLE).padLeft(Config.scale(60));
		closeTileCell.getWidget().getCell(WidgetId.CLOSE_BUTTON).padTop(Config.scale(3)).padRight(Config.scale(7));

		if (mainBrownBg == null) {
			mainBrownBg = new Container(InsetSize.BACKGROUND_FULLSCREEN_WINDOW);
		}
		// Centres the brown panel horizontally within the popup's width.
		mainBrownBg.x = (width - mainBrownBg.width) / 2;
		mainBrownBg.y = Config.MARKET_BROWN_BG_Y;
		this.addActor(mainBrownBg);

	}

	private void intializeContents() {
		// The menu is built only on the first call; later calls only re-add the cached
		// marketScrollPane.
		if (categoryContainer == null) {
			categoryContainer = new Container(WidgetId.SHOP_CATEGORY_WINDOW);
			categoryContainer.setListener(this);

			List<AssetCategory> assetCategoryList = AssetHelper.getAllAssetCategories();
			List<AssetCategory> toBeRemovedCategoryList = new ArrayList<AssetCategory>();
			for (Iterator<AssetCategory> iterator = assetCategoryList.iterator(); iterator.hasNext();) {
				AssetCategory category = iterator.next();
				if(category.isHiddenInMarket())
					toBeRemovedCategoryList.add(category);
			}
			//Resource category is enabled by default for market,need to
			//remove it seperately if needed
			AssetCategory resourcesCategory = AssetCategory.getCategory(Config.AssetCategoryName.RESOURCES);
			toBeRemovedCategoryList.remove(resourcesCategory);
			for (Iterator<AssetCategory> iterator = toBeRemovedCategoryList.iterator(); iterator.hasNext();) {
				AssetCategory category = iterator.next();
				assetCategoryList.remove(category);
			}
			// Buttons and asset lists are created only while the first remaining category has no
			// entry in the static categoryAssetsMap, so after the first build, and until
			// disposeOnFinish, this block is skipped and the lists filled earlier are kept.
			if (!assetCategoryList.isEmpty() && categoryAssetsMap.get(assetCategoryList.get(0).id) == null) {
				int index = 0;
				ShopCategory shopCategoryItem;
				for (AssetCategory category : assetCategoryList) {
					shopCategoryItem = new ShopCategory(skin, category, this);
					categoryContainer.add(shopCategoryItem);
					Cell<Button> cell = shopCategoryItem.getButtonCell();
					// index++ passes the button's zero-based position and then advances it,
					// letting initCategoriesMenu decide where the row breaks.
					initCategoriesMenu(categoryContainer, cell, index++, assetCategoryList.size());
					// Registers the category's normal and highlighted button textures as textures
					// this popup needs.
					setRequiredAsset(category.getMarketCategoryAsset(), category.getMarketCategoryAsset_H());	
					List<AssetSubCategory> assetSubCategoryList = AssetHelper.getAllAssetsSubCategories(category.id);
					if(assetSubCategoryList != null && assetSubCategoryList.size() > 0) { //if sub-category found then pushing them to map in place of category ID
						subCategoryMap.put(category.id, assetSubCategoryList);
					} else {
						subCategoryMap.put(category.id, null);
					}
					// An empty list is stored because refreshAssetsMap only writes into entries
					// that already exist.
					categoryAssetsMap.put(category.id, new ArrayList<Asset>());
				}
			}
			// Sub-category menus read subCategoryMap, so they are built only after it is filled.
			initSubCategoriesMenu();
			if(marketScrollPane == null) {
				Table table = new Container();
				table.add(categoryContainer);
				marketScrollPane = new GameScrollPane<Container>(table, this, InsetSize.BACKGROUND_FULLSCREEN_WINDOW.getWidth());
			}
		}
		add(marketScrollPane).bottom().padBottom(Config.scale(40)).left().padLeft(Config.scale(35)).right().padRight(Config.scale(35));
	}

	/**
	 * Builds a button menu for each category in subCategoryMap that has none yet, skipping
	 * categories without sub-categories; sub-categories hidden in the market get no button.
	 */
	private void initSubCategoriesMenu() {
		for(Map.Entry<String, List<AssetSubCategory>> entry : subCategoryMap.entrySet()) {
			if(subCategoryContainerMap.get(entry.getKey()) == null) {
				List<AssetSubCategory> assetSubCategoryList = AssetHelper.getAllAssetsSubCategories(entry.getKey());
				if(assetSubCategoryList == null || assetSubCategoryList.size() == 0)
					continue;
				Container subCategoryContainer = new Container(WidgetId.SHOP_SUB_CATEGORY_WINDOW.setSuffix(entry.getKey()));
				subCategoryContainer.setListener(this);
				List<AssetSubCategory> toBeRemovedCategoryList = new ArrayList<AssetSubCategory>();
				for (Iterator<AssetSubCategory> iterator = assetSubCategoryList.iterator(); iterator.hasNext();) {
					AssetSubCategory subCategory = iterator.next();
					if(subCategory.isHiddenInMarket())
						toBeRemovedCategoryList.add(subCategory);
				}
				for (Iterator<AssetSubCategory> iterator = toBeRemovedCategoryList.iterator(); iterator.hasNext();) {
					AssetSubCategory category = iterator.next();
					assetSubCategoryList.remove(category);
				}

				if (!assetSubCategoryList.isEmpty()) {
					int index = 0;
					ShopSubCategory shopSubCategoryItem;
					for (AssetSubCategory subCategory : assetSubCategoryList) {
						shopSubCategoryItem = new ShopSubCategory(skin, subCategory, this);
						subCategoryContainer.add(shopSubCategoryItem);
						Cell<Button> cell = shopSubCategoryItem.getButtonCell();
						initCategoriesMenu(subCategoryContainer, cell, index++, assetSubCategoryList.size());
						setRequiredAsset(subCategory.getMarketCategoryAsset(), subCategory.getMarketCategoryAsset_H());	
					}
				}
				// The container is stored even when every sub-category was hidden, so that
				// category is not rebuilt on later calls.
				subCategoryContainerMap.put(entry.getKey(), subCategoryContainer);
			}
		}

	}

	/**
	 * Places a menu button so the buttons wrap into two rows; splitIndex is half the count,
	 * rounded up for odd counts. Example with 5 buttons: splitIndex is 3; after the third button
	 * (index 2) is added, index+1 equals 3 and row() ends the first row, and the fourth button
	 * (index 3, index+1 = 4) gets extra left and top padding as the first of the second row,
	 * giving rows of 3 and 2.
	 */
	private void initCategoriesMenu(Container categoryContainer, Cell<Button> cell, int index, int size) {
		int splitIndex;
		if(size % 2 == 0)
			splitIndex = size / 2;
		else
			splitIndex = size / 2 +  1;
		// Compared before index is incremented below; buttons whose index exceeds splitIndex get 2
		// more scaled pixels of top padding.
		if(index <= splitIndex)
			cell.padRight(Config.scale(3));
		else
			cell.padRight(Config.scale(3)).padTop(Config.scale(2));
		cell.getWidget().getCells().get(0).padTop(Config.scale(105));

		// From here index is one-based, so row() fires right after the button at position
		// splitIndex has been added.
		index = index + 1;
		if(index == splitIndex)
			categoryContainer.row();
		if(index == splitIndex + 1)
			cell.padLeft(Config.scale(4)).padTop(Config.scale(4));
		if(index == 0)
			cell.getWidget().getCells().get(0).padRight(Config.scale(4));
		else
			cell.getWidget().getCells().get(0).padRight(Config.scale(12));
	}

	/**
	 * Menu and header clicks use firstPos 0, while callers of openShopView(widgetId) use 1.
	 */
	@Override
	public void click(WidgetId widgetId) {
		openShopView(widgetId, 0);
	}

	public void openShopView(WidgetId widgetId) {
		openShopView(widgetId, 1);
	}
	
	/**
	 * Routes a widget id to a view; firstPos is the one-based tile the item pane should start at
	 * and is passed through to initCategoryContents. Views that lay out fresh content call clear()
	 * first, while the close and resource-tab cases rely on deactivate and initResourceShop to
	 * clear.
	 */
	public void openShopView(WidgetId widgetId, int firstPos) {
		switch (widgetId) {
		case CLOSE_BUTTON:
			jamPopupSource = null;
			deactivate();
			break;
		case RETURN_BUTTON:
			// Inside a sub-category pane, going back shows the parent category's sub-category
			// menu; otherwise back goes to the main menu.
			if(this.selectedSubCategory != null) {
				clear();
				this.selectedSubCategory = null;
				// The parent category id is set as the RETURN_BUTTON suffix because
				// displayCategoryInfo reads the category from the suffix.
				displayCategoryInfo(widgetId.setSuffix(this.selectedCategory.id), firstPos);
			} else {
				this.initializeMainWindow();
			}
			break;
		case SILVER_BUTTON:
		case GOLD_BUTTON:
		case CHEER_BUTTON:
		case AXE_BUTTON:
			initResourceShop(widgetId);
			break;
		case MARKET_SUB_CATEGORY_BUTTON:
			clear();
			displaySubCategoryInfo(widgetId, firstPos);
			break;
		case MARKET_CATEGORY_BUTTON:
			// The resources category opens the resource shop on the last used tab instead of an
			// item pane.
			if(widgetId.getSuffix().equals(Utility.toLowerCase(Config.AssetCategoryName.RESOURCES.name())))
				initResourceShop(widgetId);
			else {
				clear();
				// Tables are reloaded before display so they reflect the current level, ownership
				// and live bundles.
				refreshWidget(AssetHelper.getAssetCategory(widgetId.getSuffix()).id);
				displayCategoryInfo(widgetId, firstPos);
			}
			break;
		default:
			break;	
		}
	}

	/**
	 * True only while a category is selected, comparing by name through AssetCategory.equals(name,
	 * false).
	 */
	public boolean isSelectedCategory(Config.AssetCategoryName categoryName) {
		return this.selectedCategory != null && this.selectedCategory.equals(categoryName, false);
	}
	
	@Override
	public void deactivate() {
		// After the popup closes it is reset to the main menu, so the next opening starts there.
		super.deactivate();
		initializeMainWindow();
	}

	public void openResourcePlan(WidgetId widgetId) {
		openShopView(widgetId);
	}

	/**
	 * The first call builds the bar through initResourceBar, which also adds it; later calls
	 * re-add the kept bar after clear() removed it and refresh its four counts.
	 */
	private void createOrUpdateResourceBar() {
		if(this.resourceBar == null) {
			this.resourceBar = new Container();

			initResourceBar(this, this.resourceBar);
		} else {
			add(this.resourceBar).padTop(Config.RESOURCE_BAR_TOP_PADDING);
			updateResources(this.resourceBar);
		}
	}
 
	/**
	 * Adds a bar of four image-and-count entries, in the order silver, gold, cheer and axe, to
	 * parent and returns the bar's cell. updateResources relies on that order and on each entry's
	 * label being the first cell of its inner container when it rewrites the counts by index. Each
	 * resource is mapped through getLocationResource before its count and header image are read.
	 */
	public static Cell<Container> initResourceBar(Container parent, Container resourceBar) {
		Cell<Container> cell = parent.add(resourceBar).padTop(Config.RESOURCE_BAR_TOP_PADDING);
		
		KiwiGame.getSkin().useOrigFont = true;
		Label.LabelStyle style = KiwiGame.getSkin().getStyle(LabelStyleName.RESOURCE_BAR.getName(), Label.LabelStyle.class);
		Cell<Table> resCell;
		{
			DbResource.Resource silver = DbResource.Resource.SILVER.getLocationResource();
			resCell = resourceBar.addTextImage(silver.getShopHeaderAsset(), "" + User.getResourceCount(silver), style);resCell.padRight(Config.RESOURCE_BAR_ITEM_RIGHT_PADDING);
			resCell.getWidget().getCells().get(0).padLeft(Config.scale(30));
		}
		{
			DbResource.Resource gold = DbResource.Resource.GOLD.getLocationResource();
			resCell = resourceBar.addTextImage(gold.getShopHeaderAsset(), "" + User.getResourceCount(gold),	style);resCell.padRight(Config.RESOURCE_BAR_ITEM_RIGHT_PADDING);
			resCell.padLeft(Config.scale(5));
			resCell.getWidget().getCells().get(0).padLeft(Config.scale(30));
		}
		{
			DbResource.Resource cheer = DbResource.Resource.CHEER.getLocationResource();
			resCell = resourceBar.addTextImage(cheer.getShopHeaderAsset(), "" + User.getResourceCount(cheer), style);resCell.padRight(Config.RESOURCE_BAR_ITEM_RIGHT_PADDING);
			resCell.padLeft(Config.scale(5));
			resCell.getWidget().getCells().get(0).padLeft(Config.scale(25)).padTop(Config.scale(0));
		}
		{
			DbResource.Resource axe = DbResource.Resource.AXE.getLocationResource();
			resCell = resourceBar.addTextImage(axe.getShopHeaderAsset(), "" + User.getResourceCount(axe), style);
			resCell.padLeft(Config.scale(5));
			resCell.getWidget().getCells().get(0).padLeft(Config.scale(30)).padTop(Config.scale(4));
		}

		return cell;
	}

	/**
	 * Rewrites the counts of a bar built by initResourceBar, reading cells 0 to 3 as silver, gold,
	 * cheer and axe; a null bar is ignored, and a bar laid out any other way fails the casts or
	 * indices.
	 */
	public static void updateResources(Container resourcesWidget) {
		if(resourcesWidget != null) {
			List<Cell> resourcesCells = resourcesWidget.getCells();

			{
				DbResource.Resource silver = DbResource.Resource.SILVER.getLocationResource();
				((Label)((Container)resourcesCells.get(0).getWidget()).getCells().get(0).getWidget()).setText(User.getResourceCount(silver) + "");
			}

			{
				DbResource.Resource gold = DbResource.Resource.GOLD.getLocationResource();
				((Label)((Container)resourcesCells.get(1).getWidget()).getCells().get(0).getWidget()).setText(User.getResourceCount(gold) + "");
			}

			{
				DbResource.Resource cheer = DbResource.Resource.CHEER.getLocationResource();
				((Label)((Container)resourcesCells.get(2).getWidget()).getCells().get(0).getWidget()).setText(User.getResourceCount(cheer) + "");
			}

			{
				DbResource.Resource axe = DbResource.Resource.AXE.getLocationResource();
				((Label)((Container)resourcesCells.get(3).getWidget()).getCells().get(0).getWidget()).setText(User.getResourceCount(axe) + "");
			}
		}
	}

	/**
	 * Reads the category from the widget id suffix; an unknown suffix is reported to the custom
	 * logger and nothing is drawn. While a buy-one-get-one sale is on, and unless
	 * GameParameter.notbogofeatured is set, the featured category opens a BogoPopup for the sale's
	 * category instead of its pane.
	 */
	private void displayCategoryInfo(WidgetId widgetId, int firstPos) {
		this.selectedCategory = AssetHelper.getAssetCategory(widgetId.getSuffix());

		if(this.selectedCategory == null) {
			KiwiGame.deviceApp.getCustomLogger().handleException(new Exception("WidgetID not present" + widgetId.getSuffix()));
		} else {
			if(this.selectedCategory.id.equals(Utility.toLowerCase(Config.AssetCategoryName.FEATUREDS.name())) &&
					!GameParameter.notbogofeatured && SaleSystem.isBogoSaleOn()) {
				AssetCategory categoryOnSale = AssetHelper.getAssetCategory(GameParameter.bogocategory);
				BogoPopup bogoPopup = new BogoPopup(categoryOnSale, true);
				PopupGroup.addPopUp(bogoPopup);
			} else {
				// Categories without sub-categories show their single pane; the others show their
				// sub-category button menu.
				if(subCategoryMap.get(this.selectedCategory.id) == null) {
					initCategoryBackground();
					initCategoryContents(this.selectedCategory, firstPos, "");
					addCategoryScrollEdge();
				} else {
					initSubCategoryBackground();
					initSubCategoriesMenu(this.selectedCategory.id);
					addScrollEdgeMarket();
				}
			}
		}
	}

	/**
	 * Shows the pane of one sub-category. When its category is special, the pane is looked up
	 * under the SPECIALS category, whose asset list pools the special categories.
	 */
	private void displaySubCategoryInfo(WidgetId widgetId, int firstPos) {
		this.selectedSubCategory = AssetHelper.getAssetSubCategory(widgetId.getSuffix());

		if(this.selectedSubCategory == null) {
			KiwiGame.deviceApp.getCustomLogger().handleException(new Exception("WidgetID not present" + widgetId.getSuffix()));
		} else {
			this.selectedCategory = this.selectedSubCategory.getAssetCategory();
			if(this.selectedCategory.isSpecialCategory())
				this.selectedCategory = AssetCategory.getCategory(Config.AssetCategoryName.SPECIALS);

			initCategoryBackground();
			initCategoryContents(this.selectedCategory, firstPos, this.selectedSubCategory.id);
			addCategoryScrollEdge();
		}
	}

	private void addCategoryScrollEdge() {
		Feather scrollLeft = new Feather(Feather.FeatherSize.SHOP_SCROLL_WINDOW, Feather.FeatherDirection.LEFT);
		scrollLeft.x = Config.scale(27);
		scrollLeft.y = Config.scale(35);
		this.addActor(scrollLeft);
		Feather scrollRight = new Feather(Feather.FeatherSize.SHOP_SCROLL_WINDOW, Feather.FeatherDirection.RIGHT);
		scrollRight.x = Config.scale(771);
		scrollRight.y = Config.scale(35);
		this.addActor(scrollRight);
	}

	/**
	 * Background for an item pane: a header with the sub-category name if one is selected, else
	 * the category name, then the resource bar and a centred panel shifted 2 scaled pixels left.
	 */
	private void initCategoryBackground() {
		if(this.selectedSubCategory != null)
			initHeader(this.selectedSubCategory.name);
		else
			initHeader(this.selectedCategory.name);
		createOrUpdateResourceBar();
		Container paneBg = new Container(InsetSize.SHOP_SCROLL_WINDOW);
		paneBg.x = (width - paneBg.width) / 2 - Config.scale(2);
		paneBg.y = Config.scale(35);
		this.addActor(paneBg);

	}

	/**
	 * Background for a sub-category menu: the upper-cased category title over the reused brown
	 * panel.
	 */
	private void initSubCategoryBackground() {
		initHeader(this.selectedCategory.name.toUpperCase());
		if (mainBrownBg == null) {
			mainBrownBg = new Container(InsetSize.BACKGROUND_FULLSCREEN_WINDOW);
		}
		mainBrownBg.x = (width - mainBrownBg.width) / 2;
		mainBrownBg.y = Config.MARKET_BROWN_BG_Y;
		this.addActor(mainBrownBg);

	}

	/**
	 * The header row with return and close buttons, and the title stack, are built once; each call
	 * re-adds them to the freshly cleared popup and sets the title text. The title stack is placed
	 * at a fixed y as a separate actor rather than inside the header table.
	 */
	protected void initHeader(String labelText) {
		if(headerTable == null) {
			headerTable = new Container();
			headerTable.setListener(this);
			Cell<Button> backButtonCell = headerTable.addImageButton(UiAsset.SHOP_RETURN_BUTTON, UiAsset.SHOP_RETURN_BUTTON_H, WidgetId.RETURN_BUTTON);
			backButtonCell.left().padLeft(Config.scale(13)).padTop(Config.scale(-2));

			titleStack = new GameStack(WidgetId.SHOP_CATEGORY_TITLE, (int) width, 0);
			titleLabel = new CustomLabel("", KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_52_CUSTOM_WHITE));
			titleLabel.setAlignment(4, 1);
			titleStack.addActor(titleLabel);

			Cell<Button> closeButtonCell = headerTable.addImageButton(UiAsset.CLOSE_BUTTON_SQUARE, UiAsset.CLOSE_BUTTON_SQUARE_H, WidgetId.CLOSE_BUTTON);
			closeButtonCell.right().padRight(Config.scale(7)).expand().padTop(Config.scale(-3));
		}
		titleStack.y = Config.scale(402);
		this.addActor(titleStack);
		titleLabel.setText(labelText, true, true, false);

		add(headerTable).expand().fillX().top().padTop(Config.scale(13));
	}

	/**
	 * Shows the pane stored for the category and sub-category (empty string for none), which must
	 * already exist from loadGameScrollPanes. Unlock states are rechecked first, then the pane is
	 * sized to three and a half tiles plus 3 scaled pixels and scrolled to firstPos.
	 */
	private void initCategoryContents(AssetCategory category, int firstPos, String subCategory) {
		String categoryId = category.id;
		currentActivePane = categoryScrollPanes.get(categoryId).get(subCategory);
		refreshCategory(categoryId);

		Cell<FlickScrollPane> paneCell = add(currentActivePane).bottom().expand().padBottom(Config.scale(33)).right().padRight(Config.scale(35));
		paneCell.prefHeight(InsetSize.SHOP_SCROLL_WINDOW.getHeight());
		paneCell.prefWidth(UiAsset.SHOP_ITEM_TILE.getWidth() * 3 + UiAsset.SHOP_ITEM_TILE.getWidth() / 2 + Config.scale(3));
		currentActivePane.width = (UiAsset.SHOP_ITEM_TILE.getWidth() * 3 + UiAsset.SHOP_ITEM_TILE.getWidth() / 2 - Config.scale(-3));
		currentActivePane.layout();

		// 3 - 2 is 1, so the pane scrolls firstPos - 1 tile widths: firstPos 1 starts at 0,
		// firstPos 4 starts three tiles in, and firstPos 0 asks for one tile width before the
		// start.
		currentActivePane.setScrollX(UiAsset.SHOP_ITEM_TILE.getWidth() * (firstPos - (3 - 2)));
		// Updates the pane's items for the offset just set.
		currentActivePane.refreshActiveAssets(currentActivePane.getScrollX());
	}

	/**
	 * Wraps the cached sub-category menu of the category in a new scroll pane on each call; does
	 * nothing for a category without a menu.
	 */
	public void initSubCategoriesMenu(String category) {
		if(subCategoryContainerMap.get(category) != null) {
			Table table = new Table();
			table.add(subCategoryContainerMap.get(category));
			GameScrollPane scrollPane = new GameScrollPane(table, this, InsetSize.BACKGROUND_FULLSCREEN_WINDOW.getWidth()); 
			add(scrollPane).bottom().padBottom(Config.scale(40)).left().padLeft(Config.scale(35)).padRight(Config.scale(35));
		}

	}

	public void initializeItemsTable(Object obj, String subCategoryId) {
		String categoryId = (String) obj;

		loadWidget(categoryId, subCategoryId);
	}

	/**
	 * The single-argument form required by ScrollTable does nothing here; panes are filled through
	 * the two-argument form.
	 */
	@Override
	public void initializeItemsTable(Object obj) {
	}

	/**
	 * Recomputes a category's assets for levels startLevel to endLevel and copies them into the
	 * category's existing list in categoryAssetsMap, so holders of that list see the change.
	 * Returns the number of assets found, even when the category has no entry and nothing is
	 * stored.
	 */
	public
	long refreshAssetsMap(String categoryId, int startLevel, int endLevel) {
		// Above GameParameter.all_asset_visibility_level the upper bound is raised to
		// GameParameter.maxlevel, so assets of every level are listed.
		if (User.currentLevelMap.get(DbResource.Resource.XP).level > GameParameter.all_asset_visibility_level) {
			endLevel = GameParameter.maxlevel;
		}
		List<Asset> assets = new ArrayList<Asset>();
		// Featured assets are built from the featured records and filtered by validateAssets.
		if(categoryId.equals(Utility.toLowerCase(Config.AssetCategoryName.FEATUREDS.name()))) {
			if(fAssets.isEmpty())
				fAssets = AssetHelper.getFeaturedItems();
			assets = getAllValidFeaturedAssets(startLevel, endLevel);
		} else if (categoryId.equals(Utility.toLowerCase(Config.AssetCategoryName.SPECIALS.name()))) {
			// Specials pool the assets of every category in Config.SPECIAL_CATEGORIES. For a
			// single-asset category, only assets the user owns no copy of are added, each once; a
			// category that cannot be found is logged and skipped.
			for (Config.AssetCategoryName tempCategory : Config.SPECIAL_CATEGORIES) {
				List<Asset> tempAssets = AssetHelper.getCategoryAssets(tempCategory.getName(), startLevel, endLevel);
				AssetCategory specialCategory = AssetHelper.getAssetCategory(tempCategory.getName());
				if(specialCategory != null) {
					if(!specialCategory.isSingleAssetCategory()) {
						assets.addAll(tempAssets);
					} else {
						for(Asset tempAsset : tempAssets) {
							if(UserAsset.getUserAssetsbyAssetId(tempAsset.id).size() == 0 && !assets.contains(tempAsset))
								assets.add(tempAsset);
						}
					}
				} else {
					KiwiGame.deviceApp.getCustomLogger().log("Category is : " + tempCategory.getName());
					KiwiGame.deviceApp.getCustomLogger().handleException(new Exception( "Shop Category not found for : " + tempCategory.getName()), LogEventType.INCONSISTENT_DATA_ERROR);
					KiwiGame.deviceApp.logHandledExceptions(new Exception( "Shop Category not found for : " + tempCategory.getName()));
				}
			}
		} else if(categoryId.equals(Utility.toLowerCase(Config.AssetCategoryName.BOUNDHELPERS.name()))) {
			// Bound helpers the user already has are left out.
			List<Asset> tempAssets = AssetHelper.getCategoryAssets(categoryId, startLevel, endLevel);
			for(Asset tempAsset : tempAssets) {
				if(!isPremiumHelperAlreadyExists(tempAsset.id))
					assets.add(tempAsset);
			}
		} else {
			assets = AssetHelper.getCategoryAssets(categoryId, startLevel, endLevel);
		}
		// In every branch, assets with a non-empty bundle id whose bundle is not live are dropped.
		List<Asset> toBeRemovedAssets = new ArrayList<Asset>();
		for(Asset asset : assets) {
			if(asset.bundleid != null && !asset.bundleid.equals("") && !ContentBundle.isLiveBundle(asset.bundleid))
				toBeRemovedAssets.add(asset);
		}
		assets.removeAll(toBeRemovedAssets);
		if(categoryAssetsMap.containsKey(categoryId)) {
			categoryAssetsMap.get(categoryId).clear();
			categoryAssetsMap.get(categoryId).addAll(assets);
		}
		return assets.size();
	}

	/**
	 * Refreshes the category's asset list up to the user's XP level plus
	 * Config.MARKET_ASSET_VISIBILITY_LEVEL, then appends a wrapper to the pane table for each
	 * asset that belongs there: with an empty sub-category id every asset, otherwise those of that
	 * sub-category. Wrappers come from assetShopItemsMap or are created and cached. The table is
	 * not cleared here; refreshWidget clears it first.
	 */
	private void loadWidget(String categoryId, String subCategoryId) {
		refreshAssetsMap(categoryId, 0, User.currentLevelMap.get(DbResource.Resource.XP).level + Config.MARKET_ASSET_VISIBILITY_LEVEL);
		ShopItem.ShopItemWrapper item = null;
		Table table = (Table)categoryScrollPanes.get(categoryId).get(subCategoryId).getWidget();
		if(categoryId.equals(Utility.toLowerCase(Config.AssetCategoryName.BOUNDHELPERS.name()))) {
			for (Iterator<Asset> iterator = categoryAssetsMap.get(categoryId).iterator(); iterator.hasNext();) {
				Asset asset = iterator.next();
				if(!isPremiumHelperAlreadyExists(asset.id)) {
					if((asset.assetSubCategory != null && asset.assetSubCategory.id.equals(subCategoryId)) || subCategoryId.equals("")) {
						item = assetShopItemsMap.get(categoryId + asset.id);
						if(item == null) {
							item = new ShopItem.ShopItemWrapper(this, asset);
							assetShopItemsMap.put(categoryId + asset.id, item);
						}
						table.add(item);
					}
				}
			}
		} else if(categoryId.equals(Utility.toLowerCase(Config.AssetCategoryName.FEATUREDS.name()))) {
			for (Iterator<Asset> iterator = categoryAssetsMap.get(categoryId).iterator(); iterator.hasNext();) {
				Asset asset = iterator.next();
				// Featured items skip the sub-category filter and are added only while
				// isActiveFeaturedAsset holds.
				if(asset.isActiveFeaturedAsset()) {
					item = assetShopItemsMap.get(categoryId + asset.id);
					if(item == null) {
						item = new ShopItem.ShopItemWrapper(this, asset);
						assetShopItemsMap.put(categoryId + asset.id, item);
					}
					table.add(item);			  
			  }
			}
		} else {
			for (Iterator<Asset> iterator = categoryAssetsMap.get(categoryId).iterator(); iterator.hasNext();) {
				Asset asset = iterator.next();
				if((asset.assetSubCategory != null && asset.assetSubCategory.id.equals(subCategoryId)) || subCategoryId.equals("")) {
					// LE premium assets only displays if task is active.
					item = assetShopItemsMap.get(categoryId + asset.id);
					// The quest check below runs only when no wrapper is cached, so once a wrapper
					// exists the asset is added on later reloads without it.
					if(item == null) {
						if(asset.isLEPremiumAsset()) {
							boolean show = false;
							// Scans the asset-state tasks of the active quests for one whose state
							// belongs to this asset; without a match the asset is skipped and no
							// wrapper is cached.
							for(Quest quest : Quest.activeQuests) {
								for(QuestTask questTask : quest.getQuestTasks()) {
									if(questTask.getActivityTaskType().equals(ActivityTaskType.ASSET_STATE)) {
										AssetState assetState = AssetHelper.getAssetState(((AssetStateTask) (questTask.activityTask)).getAction().id);
										if(assetState.getAsset().id.equals(asset.id)) {
											show = true;
											break;
										}
										if(show)
											break;
									}
								}
							}	
							if(!show)
								continue;
						}
						item = new ShopItem.ShopItemWrapper(this, asset);
						assetShopItemsMap.put(categoryId + asset.id, item);
					}
					table.add(item);
				}
			}
		}

	}
		
	/**
	 * Returns the one-based position of the asset among the cached assets of its category
	 * (SPECIALS for special categories) that share its sub-category, or among all of them when it
	 * has none. Example: with cached assets A and C in sub-category x and B in y, C is at position
	 * 2. An asset missing from the list gets the count of matching assets.
	 */
	public static int getAssetPosition(Asset asset) {
		int position = 0;
		List<Asset> assets = new ArrayList<Asset>();

		if(asset.assetCategory.isSpecialCategory()) {
			assets = categoryAssetsMap.get(AssetCategory.getCategory(Config.AssetCategoryName.SPECIALS).id);
		} else {
			assets = categoryAssetsMap.get(asset.assetCategory.id);
		}
		String id = asset.assetSubCategory != null ? asset.assetSubCategory.id : "";

		for(Asset assetinShop : assets) {
			if( ( assetinShop.assetSubCategory != null && assetinShop.assetSubCategory.id.equals(id) ) || id.equals("") ) {
				position++;
				if(asset.equals(assetinShop))
					break;
			}
		}

		return position;
	}

	/**
	 * Clears and reloads the category's pane tables, one table or one per sub-category, and
	 * invalidates each pane so its layout is recomputed.
	 */
	private void refreshWidget(String category) {
		if(subCategoryMap.get(category) == null) {
			Table table = (Table)categoryScrollPanes.get(category).get("").getWidget();
			table.clear();
			loadWidget(category, "");
			categoryScrollPanes.get(category).get("").invalidate();
		} else {
			for(AssetSubCategory subCategory : subCategoryMap.get(category)) {
				Table table = (Table)categoryScrollPanes.get(category).get(subCategory.id).getWidget();
				table.clear();
				loadWidget(category, subCategory.id);
				categoryScrollPanes.get(category).get(subCategory.id).invalidate();
			}
		}
	}

	/**
	 * Reloads the tables of every category in categoryScrollPanes, so assets newly inside the
	 * level window appear.
	 */
	public void addLevelUpCategoryItems() {
		for (Iterator<String> iterator = categoryScrollPanes.keySet().iterator(); iterator.hasNext();) {
			String category = iterator.next();    
			refreshWidget(category);
		}
	}

	/**
	 * Remembers the caller's source and opens the tab whose id is the base resource's absolute
	 * name followed by "_button".
	 */
	public void initResourceShop(DbResource.Resource resource, String jamPopupSource) {
		Shop.jamPopupSource = jamPopupSource;
		WidgetId widgetId = WidgetId.getValue(resource.getBaseResource().getAbsoluteName() + "_button");
		initResourceShop(widgetId);
	}

	/**
	 * Clears the popup and builds the resource shop: header, resource bar, right-aligned panel,
	 * tabs and plan pane. A MARKET_CATEGORY_BUTTON id reopens lastResourceShop, while a tab id
	 * becomes the new lastResourceShop.
	 */
	public void initResourceShop(WidgetId widgetId) {
		this.clear();
		this.initHeader(UiText.getUiText(Config.AssetCategoryName.RESOURCES.name()).getText());
		this.createOrUpdateResourceBar();

		if(resourcesPaneBg == null) {
			resourcesPaneBg = new Container(InsetSize.RESOURCE_SCROLL_WINDOW2);
		}
		
		resourcesPaneBg.x = width - resourcesPaneBg.width - Config.scale(30);
		resourcesPaneBg.y = Config.MARKET_BROWN_BG_RESOURCES_Y;
		this.addActor(resourcesPaneBg);

		if(widgetId.equals(WidgetId.MARKET_CATEGORY_BUTTON)) {
			initResourceTabs(lastResourceShop);
			populateResourcePlans(lastResourceShop);
		} else {
			lastResourceShop = widgetId;
			initResourceTabs(widgetId);
			populateResourcePlans(widgetId);
		}
	}

	private void addResourceShopScrollEdge() {
		Feather scrollLeft = new Feather(Feather.FeatherSize.RESOURCE_SCROLL_WINDOW2, Feather.FeatherDirection.LEFT);
		scrollLeft.x = Config.scale(171);
		scrollLeft.y = Config.scale(32);
		this.addActor(scrollLeft);
		Feather scrollRight = new Feather(Feather.FeatherSize.RESOURCE_SCROLL_WINDOW2, Feather.FeatherDirection.RIGHT);
		scrollRight.x = Config.scale(770);
		scrollRight.y = Config.scale(32);
		this.addActor(scrollRight);
	}

	/**
	 * Builds the four tabs and their group once. Each call resets every tab through
	 * initializeAllContainers and then calls deactivateContainer on the tab for a resource id;
	 * other ids leave all tabs reset.
	 */
	private void initResourceTabs(WidgetId widgetId) {
		if(resourceTabs == null) {
			resourceTabs = new VerticalContainer(UiAsset.SHOP_TAB_RESOURES.getWidth(), UiAsset.SHOP_TAB_RESOURES.getHeight() * 4);
			FriendContainer.ContainerStyle style = new FriendContainer.ContainerStyle(UiAsset.SHOP_TAB_RESOURES_D, UiAsset.SHOP_TAB_RESOURES_D, UiAsset.SHOP_TAB_RESOURES);

			FriendContainer silver = new TabFriendContainer(style, DbResource.Resource.SILVER, WidgetId.SILVER_BUTTON, true);
			resourceTabs.add(silver).align(8);

			FriendContainer gold = new TabFriendContainer(style, DbResource.Resource.GOLD, WidgetId.GOLD_BUTTON, true);
			resourceTabs.add(gold).align(8);

			FriendContainer cheer = new TabFriendContainer(style, DbResource.Resource.CHEER, WidgetId.CHEER_BUTTON, true);
			resourceTabs.add(cheer).align(8);

			FriendContainer axe = new TabFriendContainer(style, DbResource.Resource.AXE, WidgetId.AXE_BUTTON, true);
			resourceTabs.add(axe).align(8);

			resourcesGroup = new ContainerGroup(silver, gold, cheer, axe);
		}

		resourcesGroup.initializeAllContainers();

		switch (widgetId) {
		case SILVER_BUTTON:
		case GOLD_BUTTON:
		case CHEER_BUTTON:
		case AXE_BUTTON:
			((TabFriendContainer)resourceTabs.getCell(widgetId.getName()).getWidget()).deactivateContainer();
			break;
		default:
			break;
		}
	}

	/**
	 * Scrolling pane of purchase plans for one resource: a base ShopPlanItem for the resource,
	 * then each plan named "exclusive_" plus the resource's absolute name. The resource is the
	 * part of the widget name before its first underscore, upper-cased, which must name a
	 * DbResource.Resource constant or valueOf throws.
	 */
	private static class ResourceScrollPane extends FlickScrollPane {
		public ResourceScrollPane(WidgetId widgetId) {
			super(null, widgetId.getName());

			Container resourcePlans = new Container();

			DbResource.Resource res =  DbResource.Resource.valueOf(Utility.toUpperCase(widgetId.getName().split("_")[0]));
			DbResource.Resource locationResource = res.getLocationResource();
			resourcePlans.add(new ShopPlanItem(UiAsset.SHOP_ITEM_TILE, locationResource));

			List<Plan> planList = Shop.getExclusivePlanList("exclusive_" + locationResource.getAbsoluteName());
			if(planList != null) {
				ArrayList<String> plans = null;
				// While a progressive sale is on, the sale popup definition's description supplies
				// plan ids, and each plan matching one is ranked by its place in that list.
				if(SaleSystem.isProgressiveSaleOn()) {
					PopupDefinition def = AssetHelper.getInstance(PopupDefinition.class, ProgressiveSalePopUp.PROGRESSIVE_SALE_POPUP_ID);
					plans = new ArrayList<String>();
					String planStr = def.description;
					// the description holds the sale's plan ids separated by ';'
					if(planStr != null && planStr != "") {
						// Splits on ';' by hand: "a;b;c" yields a, b and c, and text without ';'
						// yields itself as one id.
						int startIndex = 0;
						int endIndex;
						while (true) {
							endIndex = planStr.indexOf(";", startIndex);
							String planName;
							if(endIndex == -1) {
								planName = planStr.substring(startIndex, planStr.length());
								plans.add(planName);
								break;
							} else {
								planName = planStr.substring(startIndex, endIndex);
								plans.add(planName);
								startIndex = endIndex+1;
							}
						}
					}
				}
			for(Plan plan : planList) {
					if(plans != null) {

						boolean matched = false;
						int matchind = 0;
						for(int index = 0 ; index < plans.size() ; index++ ) {
							if(plan.productIdentificationNumber.equals(plans.get(index))) {							
								matched = true;
								matchind = index;
								break;
							}
						}

						// A matched plan gets rank list size minus its index, so with three sale
						// ids the first scores 3 and the last 1; unmatched plans, and all plans
						// outside a sale, get -1.
						if(matched)
							resourcePlans.add(new ShopPlanItem(UiAsset.SHOP_ITEM_TILE, plan, plans.size() - matchind, true));
						else
							resourcePlans.add(new ShopPlanItem(UiAsset.SHOP_ITEM_TILE, plan, -1, true));
					} else
						resourcePlans.add(new ShopPlanItem(UiAsset.SHOP_ITEM_TILE, plan, -1, true));
				}

				// The plans are set as the pane's widget only when a plan list was returned.
				setWidget(resourcePlans);
			}
		}

		/**
		 * Touches are ignored while the pane is not on a stage.
		 */
		@Override
		public boolean touchDown(float x, float y, int pointer) {
			if(stage == null) return false;
			return super.touchDown(x, y, pointer);
		}
	}


	/**
	 * Adds the cached or newly built plan pane for the tab, the edge feathers and the tab column
	 * at the popup's left edge; the pane's preferred width is two and two-thirds tiles plus 30
	 * scaled pixels.
	 */
	private void populateResourcePlans(WidgetId widgetId) {
		if(resourceScrollPanes.get(widgetId) == null) {
			resourceScrollPanes.put(widgetId, new ResourceScrollPane(widgetId));
		}

		FlickScrollPane resourceScrollPane = resourceScrollPanes.get(widgetId);
		Cell<FlickScrollPane> paneCell = add(resourceScrollPane).bottom().padBottom(Config.scale(24)).left().expand().padLeft(Config.scale(180));
		addResourceShopScrollEdge();
		paneCell.prefHeight(InsetSize.RESOURCE_SCROLL_WINDOW.getHeight());
		paneCell.prefWidth(UiAsset.SHOP_ITEM_TILE.getWidth() * 2 + UiAsset.SHOP_ITEM_TILE.getWidth() * 2 / 3 + Config.scale(30));

		resourceTabs.x = Config.scale(0);
		resourceTabs.y = Config.scale(3);
		this.addActor(resourceTabs);

	}

	/**
	 * Returns the plans with that name, or null if the lookup throws; the stack trace is printed
	 * and the exception is not rethrown.
	 */
	public static List<Plan> getExclusivePlanList(String planName) {
		List<Plan> plans;
		try {
			plans = AssetHelper.getPlansWithName(planName);			
		} catch (Exception e) {
			e.printStackTrace();			
			plans = null;
		}
		return plans;
	}

	/**
	 * Same as getExclusivePlanList but through AssetHelper.getPlansWithNameDesc.
	 */
	public static List<Plan> getExclusivePlanListDesc(String planName) {
		List<Plan> plans;
		try {
			plans = AssetHelper.getPlansWithNameDesc(planName);
		} catch (Exception e) {
			e.printStackTrace();			
			plans = null;
		}
		return plans;
	}
	/**
	 * Just recheck if any asset can be unlocked at this level.
	 * @param categoryId
	 */
	public void refreshCategory(String categoryId) {
		// Walks the category's pane tables and asks each loaded item to recheck its unlock;
		// wrappers without a loaded item return null and are skipped. Every cell must hold a
		// ShopItemWrapper.
		if(subCategoryMap.get(categoryId) == null) {
			List<Cell> cells = ((Table)categoryScrollPanes.get(categoryId).get("").getWidget()).getCells();
			for(Cell cell : cells) {
				ShopItem item = (ShopItem) ((ShopItem.ShopItemWrapper)cell.getWidget()).getItem();
				if(item != null)
					item.unlockAtNewLevel();
			}
		} else {
			for(AssetSubCategory subCategory : subCategoryMap.get(categoryId)) {
				List<Cell> cells = ((Table)categoryScrollPanes.get(categoryId).get(subCategory.id).getWidget()).getCells();
				for(Cell cell : cells) {
					ShopItem item = (ShopItem) ((ShopItem.ShopItemWrapper)cell.getWidget()).getItem();
					if(item != null)
						item.unlockAtNewLevel();
				}
			}
		}
	}
	
	/**
	 * Free the underlying shopItem for every shopItemWrapper for this category
	 * @return void
	 */
	public void freeShopItemsForCategory(String categoryId) {
		// The wrappers stay in their tables and in assetShopItemsMap; only their underlying items
		// are released, before initializeMainWindow clears the popup.
		if(subCategoryMap.get(categoryId) == null) {
			List<Cell> cells = ((Table)categoryScrollPanes.get(categoryId).get("").getWidget()).getCells();
			for(Cell cell : cells) {
				ShopItem.ShopItemWrapper item = (ShopItem.ShopItemWrapper) (cell.getWidget());
				item.freeShopItem();
			}
		} else {
			for(AssetSubCategory subCategory : subCategoryMap.get(categoryId)) {
				List<Cell> cells = ((Table)categoryScrollPanes.get(categoryId).get(subCategory.id).getWidget()).getCells();
				for(Cell cell : cells) {
					ShopItem.ShopItemWrapper item = (ShopItem.ShopItemWrapper) (cell.getWidget());
					item.freeShopItem();
				}
			}
		}		
	}

	@Deprecated
	public Actor getShopItem(String categoryId, String itemId) {
		if(subCategoryMap.get(categoryId) == null) {
			for(Cell cell : ((Table)categoryScrollPanes.get(categoryId).get("").getWidget()).getCells()) {
				ShopItem widget = (ShopItem) cell.getWidget();
				if(widget.loadedAssetId != null && widget.loadedAssetId.equals(itemId))
					return widget;
			}
		} else {
			for(AssetSubCategory subCategory : subCategoryMap.get(categoryId)) {
				for(Cell cell : ((Table)categoryScrollPanes.get(categoryId).get(subCategory.id).getWidget()).getCells()) {
					ShopItem widget = (ShopItem) cell.getWidget();
					if(widget.loadedAssetId != null && widget.loadedAssetId.equals(itemId))
						return widget;
				}
			}
		}
		return null;
	}
	
	/**
	 * Returns the first wrapper across the category's tables whose asset id equals itemId, or null
	 * when none matches.
	 */
	public Actor getShopItemWrapper(String categoryId, String itemId) {
		if(subCategoryMap.get(categoryId) == null) {
			for(Cell cell : ((Table)categoryScrollPanes.get(categoryId).get("").getWidget()).getCells()) {
				ShopItem.ShopItemWrapper widget = (ShopItem.ShopItemWrapper) cell.getWidget();
				if(widget.asset != null && widget.asset.id.equals(itemId))
					return widget;
			}
		} else {
			for(AssetSubCategory subCategory : subCategoryMap.get(categoryId)) {
				for(Cell cell : ((Table)categoryScrollPanes.get(categoryId).get(subCategory.id).getWidget()).getCells()) {
					ShopItem.ShopItemWrapper widget = (ShopItem.ShopItemWrapper) cell.getWidget();
					if(widget.asset != null && widget.asset.id.equals(itemId))
						return widget;
				}
			}
		}
		return null;
	}

	/**
	 * Empties every static cache: asset lists, item panes, plan panes, featured records and
	 * wrappers. A Shop built afterwards rebuilds its category menu, because categoryAssetsMap no
	 * longer holds the first category, and loadGameScrollPanes must run again before a pane is
	 * opened.
	 */
	public static void disposeOnFinish() {
		categoryAssetsMap.clear();
		categoryScrollPanes.clear();
		resourceScrollPanes.clear();
		fAssets.clear();
		assetShopItemsMap.clear();
	}

	@Override
	protected void pushRequiredTextureAssets() {
		// Registers the two cost icon textures as textures this popup needs.
		setRequiredAsset(UiAsset.SHOP_GOLD_COST.getAsset(),UiAsset.SHOP_COIN_COST.getAsset());
	}

	/**
	 * True when some helper's normalized id equals the asset id. When Helper.getAllHelpers returns
	 * null the answer is true as well, so bound helpers are then treated as owned and left out of
	 * the market.
	 */
	public static boolean isPremiumHelperAlreadyExists(String assetId) {
		if(Helper.getAllHelpers() != null) {
			for(HelperActor helper: Helper.getAllHelpers()) {
				if(Helper.normalizeHelperId(helper.getHelperId()).equals(assetId))
					return true;
			}
			return false;
		}
		return true;
	}

	/**
	 * Reloads the tables of the given category, using SPECIALS for a special category; unknown ids
	 * are ignored.
	 */
	public void rePopulateCategory(String categoryID) {
		AssetCategory category = AssetHelper.getAssetCategory(categoryID);
		if(category != null && category.isSpecialCategory()) {
			category = AssetCategory.getCategory(Config.AssetCategoryName.SPECIALS);
		}
		if(category != null) {
			refreshWidget(category.id);
		}
	}

	private static List<Asset> getAllValidFeaturedAssets(int startLevel, int endLevel) {
		List<Asset> assets = AssetHelper.getFeaturedAssets(fAssets, startLevel, endLevel);
		return validateAssets(assets);
	}

	/**
	 * Keeps an asset only when it is an active featured asset outside an expired bundle, and drops
	 * bound helpers the user already has and assets of single-asset categories the user already
	 * owns.
	 */
	public static List<Asset> validateAssets(List<Asset> assets) {
		List<Asset> validFeaturedAssets = new ArrayList<Asset>();
		for(Asset asset : assets) {
			if(asset.getAssetCategory().equals(Config.AssetCategoryName.BOUNDHELPERS, false) && isPremiumHelperAlreadyExists(asset.id) // remove premium helper item if its already added.
					|| asset.getAssetCategory().isSingleAssetCategory() && UserAsset.getUserAssetsbyAssetId(asset.id).size() > 0)
				continue;				
			if(asset.isActiveFeaturedAsset() && !(asset.isBundled() && ContentBundle.isExpiredBundle(asset.bundleid)))
				validFeaturedAssets.add(asset);
		}
		return validFeaturedAssets;
	}

	/**
	 * Removes the expired bundle's assets from each cached category list in place, and put stores
	 * the same list back. Pane tables already built keep their wrappers until the category is
	 * reloaded through refreshWidget.
	 */
	static public void onBundleExpire(ContentBundle bundle) {
		for(String categoryId : categoryAssetsMap.keySet()) {
			List<Asset> assets = categoryAssetsMap.get(categoryId);
			List<Asset> toBeRemovedAssets = new ArrayList<Asset>();
			for(Asset asset : assets) {
				if(asset.bundleid != null && asset.bundleid.equals(bundle.id))
					toBeRemovedAssets.add(asset);
			}
			if(assets.removeAll(toBeRemovedAssets))
				categoryAssetsMap.put(categoryId, assets);
		}
	}

	/**
	 * Resets the checked style of the featured and bound-helper category buttons before showing
	 * the popup. setSuffix is called on the shared MARKET_CATEGORY_BUTTON constant to find each
	 * button, so its previous suffix is saved first and put back afterwards.
	 */
	@Override
	public boolean activate() {
		String oldSuffix = WidgetId.MARKET_CATEGORY_BUTTON.getSuffix();
		ShopCategory featuredCategory = (ShopCategory)categoryContainer.getCell(WidgetId.MARKET_CATEGORY_BUTTON.setSuffix(Config.AssetCategoryName.FEATUREDS.getName())).getWidget();
		featuredCategory.resetStyleChecked();
		ShopCategory boundHelperCategory = (ShopCategory)categoryContainer.getCell(WidgetId.MARKET_CATEGORY_BUTTON.setSuffix(Config.AssetCategoryName.BOUNDHELPERS.getName())).getWidget();
		boundHelperCategory.resetStyleChecked();
		WidgetId.MARKET_CATEGORY_BUTTON.setSuffix(oldSuffix);
		return super.activate();
	}

}
