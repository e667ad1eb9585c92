/*
 * Shows a full-screen sale popup for a bundle Plan, and holds the static helpers that decide when
 * such a sale is offered. The popup uses the PopupDefinition named "bundle_sale_" plus the plan
 * name, or "bundle_sale" when that is absent. It lays out the title, description, countdown, Buy
 * Now button, a row of BundleItem tiles and a block with the full and sale prices. The two public
 * short constructors also store, per plan, the server time of the first showing; check skips any
 * plan that has this value. Buy Now either requests a store purchase or, when market purchases are
 * off, grants the resources directly and reports them to the server.
 */
package com.draviria.animaltown.ui.sale;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.actors.HelperActor;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.Helper;
import com.draviria.animaltown.db.Plan;
import com.draviria.animaltown.db.PlanItem;
import com.draviria.animaltown.db.PopupDefinition;
import com.draviria.animaltown.db.intl.IntlTranslation;
import com.draviria.animaltown.ui.common.ButtonSize;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.CustomLabel;
import com.draviria.animaltown.ui.common.GameStack;
import com.draviria.animaltown.ui.common.InsetSize;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.TimeCounter;
import com.draviria.animaltown.ui.common.TimerListenter;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.VerticalContainer;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.JamPopup;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.Utility;
import com.draviria.backend.ServerAction;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BundleSalePopUp extends PopUp implements TimerListenter{
	
	/**
	 * These are popup definition names; the plan-specific variant is this id plus "_" plus the
	 * plan name.
	 */
	public static String BUNDLE_SALE_POPUP_ID = "bundle_sale";
	public static String LAST_CHANCE_BUNDLE_SALE_POPUP_ID = "last_chance_bundle_sale";
	/**
	 * These are preference key prefixes, completed by "_" plus the plan id in the two getters
	 * below.
	 */
	private static String BUNDLE_SALE_SEEN = "bundle_sale_seen";
	private static String LAST_CHANCE_BUNDLE_SALE_SEEN = "last_chance_bundle_sale_seen";
	
	
	private Plan planBundle;
	private long currentEpochTime;
	private VerticalContainer contentContainer;
	protected  Container infoWindow;
	protected Label titleLabel;
	protected Container bundleItemContainer;
	protected PopupDefinition myDef;
	
	/**
	 * Works like the long constructor but takes a boxed Long, which is unboxed when passed on.
	 */
	public BundleSalePopUp(Plan plan, Long currentEpochTime) {
		// The plan-specific definition wins whenever queryByName finds it; otherwise the generic
		// "bundle_sale" definition is used.
		this(WidgetId.BUNDLE_SALE_POPUP,PopupDefinition.queryByName(BUNDLE_SALE_POPUP_ID+"_"+plan.name) == null ? PopupDefinition.queryByName(BUNDLE_SALE_POPUP_ID) : PopupDefinition.queryByName(BUNDLE_SALE_POPUP_ID+"_"+plan.name),plan, currentEpochTime);
		// A stored value of "0", which is also the default when none is stored, means the popup
		// was never shown. Only the first showing writes the server time, so later showings keep
		// the first timestamp.
		if(Long.parseLong(User.getUserPreferences().getString(getPreferenceString(planBundle),"0")) == 0)
		{	
			User.getUserPreferences().put(getPreferenceString(planBundle), Utility.getCurrentEpochTimeOnServer()+"");
		}
	}
	
	public BundleSalePopUp(Plan plan, long currentEpochTime) {
		this(WidgetId.BUNDLE_SALE_POPUP, PopupDefinition.queryByName(BUNDLE_SALE_POPUP_ID+"_"+plan.name) == null ? PopupDefinition.queryByName(BUNDLE_SALE_POPUP_ID) : PopupDefinition.queryByName(BUNDLE_SALE_POPUP_ID+"_"+plan.name), plan, currentEpochTime);
		if(Long.parseLong(User.getUserPreferences().getString(getPreferenceString(planBundle),"0")) == 0)
		{	
			User.getUserPreferences().put(getPreferenceString(planBundle), Utility.getCurrentEpochTimeOnServer()+"");
		}
	}

	/**
	 * Does no seen-time bookkeeping. The fields must be set before initializeLayout, which reads
	 * myDef and planBundle, and initializeContent needs the infoWindow that initializeLayout
	 * creates.
	 */
	public BundleSalePopUp(WidgetId widgetId,PopupDefinition def,Plan plan,long currentEpochTime) {
		super(UiAsset.BACKGROUND_FULLSCREEN, widgetId);
		myDef = def;
		planBundle = plan;
		this.currentEpochTime = currentEpochTime;
		initializeLayout();
		initializeContent();
	}

	
	/**
	 * For example, plan id 12 gives "bundle_sale_seen_12".
	 */
	public static String getPreferenceString(Plan plan)
	{
		return BUNDLE_SALE_SEEN+"_"+plan.id;
	}
	
	/**
	 * For example, plan id 12 gives "last_chance_bundle_sale_seen_12"; check reads this key as a
	 * boolean.
	 */
	public static String getLastChancePreferenceString(Plan plan)
	{
		
		return LAST_CHANCE_BUNDLE_SALE_SEEN+"_"+plan.id;
	}
	
	protected void initializeLayout()
	{
		GameStack titleContainer = initTitleAndCloseButton(myDef.title.toUpperCase(),Config.scale(400.0),(int)width, UiAsset.CLOSE_BUTTON_SQUARE, UiAsset.CLOSE_BUTTON_SQUARE_H, LabelStyleName.BOLD_48_CUSTOM_WHITE, false, true);

		// Keeps the title label created by initTitleAndCloseButton, found by its POPUP_TITLE name.
		titleLabel = (Label) titleContainer.findActor(POPUP_TITLE);
		
		infoWindow = new Container(InsetSize.SHOP_SCROLL_WINDOW);
		infoWindow.width = Config.scale(700.0);
		infoWindow.height = Config.scale(340.0);
		// Centres a window of 700 by 340 scaled units inside the popup.
		infoWindow.x = (width - infoWindow.width)/2;
		infoWindow.y = (height - infoWindow.height)/2;
		
		addActor(infoWindow);
		VerticalContainer timerAnnouncement = new VerticalContainer();
		
        CustomLabel announcement = new CustomLabel(myDef.description, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_24_WHITE , false),true);
        announcement.setAlignment(4, 1);
        timerAnnouncement.add(announcement).padLeft(Config.scale(20.0));
       
       
        Container timerContainer = new Container();
        timerContainer.setBackground(UiAsset.SALE_TIMER_LARGE);
        TimeCounter timeCount =  new TimeCounter(KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_20_WHITE, true),this.planBundle.getExpirySaleTime(),this, false, false,this.currentEpochTime,true);
       
        timerContainer.add(timeCount).expand().center().padLeft(Config.scale(35));
        // The negative top padding pulls the countdown 280 scaled units up from the centre of the
        // popup's own table.
        add(timerContainer).expand().center().padTop(-Config.scale(280.0));
        infoWindow.add(timerAnnouncement).expand().left();
        Cell<Button> buyNow = addTextButton(ButtonSize.MEDIUM, UiAsset.BUTTON_BASE, UiAsset.BUTTON_BASE_H, WidgetId.BUY_NOW, UiText.BUY_NOW.getText(), KiwiGame.getSkin().getStyle(TextButtonStyleName.SALE_TO_SHOP), true).bottom().expandY().padBottom(Config.scale(12));
        buyNow.getWidget().getCells().get(0).padBottom(Config.scale(0)).padLeft(Config.scale(15));
        
		
	}
	
	protected void initializeContent()
	{
		// The content column fills the right cell of infoWindow, next to the announcement on the
		// left, and is as tall as infoWindow.
		contentContainer  = new VerticalContainer(UiAsset.BACKGROUND_FULLSCREEN.getWidth() - Config.scale(50),(int)infoWindow.height);
		infoWindow.add(contentContainer).right();
	    Container bundleItemContainer = new Container();
		List<PlanItem> planItems = planBundle.getPlanItems();
		int bundleItemNumber  = 0; 
		for(PlanItem planItem : planItems){
			// Only items with a positive original quantity become tiles; each tile is followed by
			// a two-space spacer label and counted.
			if(planItem.getOriginalQuantity() > 0){
				BundleItem item = null;
				
				Object obj = planItem.getItem(); 
				if(obj instanceof Asset){
					Asset asset = (Asset)obj;
					item = new BundleItem(asset, planItem.getOriginalQuantity());
				}else if(obj instanceof DbResource){
					DbResource resource = (DbResource)obj;
					item = new BundleItem(resource, planItem.getOriginalQuantity());
				}
				bundleItemContainer.add(item);
				Label plusLabel =  new Label("  ", KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_32_CUSTOM_YELLOW.getName(), Label.LabelStyle.class));
				bundleItemContainer.add(plusLabel);
				bundleItemNumber++;  
			}
		}
		// Right padding drops by 100 scaled units per tile from 300: one tile gives 200, three
		// give 0 and four give -100.
		contentContainer.add(bundleItemContainer).padTop(Config.scale(60)).padRight(-Config.scale(100)*bundleItemNumber+Config.scale(300));
		intializeCostDescription();
	}
	
	/**
	 * Adds a chest image, then "Worth" with the original cost under a cross mark, then a second
	 * row with "On sale for" and the discounted price followed by "!".
	 */
	protected void intializeCostDescription()
	{
		Container costDescContainer = new Container();
		contentContainer.add(costDescContainer).bottom().padTop(0).padLeft(Config.scale(-140));
		Container costDesc = new Container();
		TextureAssetImage imgMixedChest = new TextureAssetImage(UiAsset.SALE_TREASURE_CHEST_LARGE);
		costDescContainer.add(imgMixedChest).padTop(Config.scale(5));
		costDescContainer.add(costDesc).bottom().padTop(0);
		CustomLabel worthLabel = new CustomLabel(IntlTranslation.getTranslation(UiText.WORTH.getText())+"  ",KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_28_LIGHT_YELLOW, false));
		costDesc.add(worthLabel);
		// The group is the size of the cross mark, so the cost label and the cross overlap; the
		// cross is added after the label and is drawn over it.
		Group costGroup = new Group();
		costGroup.width = UiAsset.SALE_CROSS_MARK2.getWidth();
		costGroup.height = UiAsset.SALE_CROSS_MARK2.getHeight();
		costDesc.add(costGroup).padLeft(-Config.scale(90)).padTop(Config.scale(20));
		Label costLabel = new Label(" $"+planBundle.getOriginalCost(),KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_28_LIGHT_YELLOW,true));
		TextureAssetImage imgCrossMark = new TextureAssetImage(UiAsset.SALE_CROSS_MARK2);
		
		costGroup.addActor(costLabel);
		costGroup.addActor(imgCrossMark);
		
		costDesc.row();
		CustomLabel onSaleForLabel = new CustomLabel(UiText.ON_SALE_FOR.getText(),KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_28_LIGHT_YELLOW, false),true);
		costDesc.add(onSaleForLabel).padLeft(Config.scale(5)).padTop(-Config.scale(10));
		Label discountCostLabel = new Label("$"+planBundle.getDiscountCost()+"!",KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_28_LIGHT_YELLOW,true));
		costDesc.add(discountCostLabel).padLeft(Config.scale(5)).padTop(-Config.scale(10));
		
	}
	
	@Override
	public String popupWidgetName() {
		// A plan named "x" gives "x_popup"; the widget id name is used only when there is no plan.
		return planBundle != null ? planBundle.name+"_popup" :widgetId.name();
	}

	@Override
	public void click(WidgetId widgetId) {
		switch (widgetId) {
		case CLOSE_BUTTON:
			// Close and Buy Now both stash the popup; only Close passes true.
			stash(true);
			break;
		case BUY_NOW:
				purchasePlanBundle();
				stash(false);
			break;

		default:
			break;
		}
	}
	
	
	public void purchasePlanBundle()
	{
		// Sums getQuantity per Resource, so repeated resources merge: items of 50 and 30 for the
		// same resource give 80. Asset items only set nonresourceItem.
		List<PlanItem> planitems = planBundle.getPlanItems();
		Map<DbResource.Resource, Integer> resourcesDifference = User.getNewResourceDifferenceMap();
		boolean nonresourceItem = false;
		for (PlanItem planitem : planitems) {
			Object item = planitem.getItem();
			if (item instanceof DbResource) {
				DbResource resourceEntity =  planitem.getDBResource();
				DbResource.Resource reso = resourceEntity.getResource();
				int quantity = planitem.getQuantity(); 
				Integer previous = resourcesDifference.get(reso);
				resourcesDifference.put(reso , (previous == null ? 0 : previous) + quantity);
			} else if (item instanceof Asset) {
				nonresourceItem = true;
			}
		}
		
		// With a billing manager and market purchases on, the only action here is the purchase
		// request; this method grants nothing in that case.
		if (KiwiGame.appBillingManager != null && Config.MARKET_PURCHASE_ENABLED) {
			KiwiGame.appBillingManager.requestPurchase(planBundle.productIdentificationNumber, JamPopup.JamPopupSource.BUNDLESALE.getName() + ",,,");
		}
		if(!Config.MARKET_PURCHASE_ENABLED) {
			// Resources, the server PURCHASE_PLAN action and the HUD refresh happen only when at
			// least one resource item exists. onPlanPurchaseSuccess runs either way and is told
			// whether Asset items were present.
			if (resourcesDifference.size() > 0) {
				User.updateResourceCount(resourcesDifference);
				ServerApi.takeAction(ServerAction.PURCHASE_PLAN, planBundle, "", JamPopup.JamPopupSource.BUNDLESALE.getName(), null, null, null, resourcesDifference, true);
				KiwiGame.uiStage.updateResources();
		        }
			planBundle.onPlanPurchaseSuccess(nonresourceItem);
			String helperBoundName = BundleSalePopUp.bundleSaleBoundHelperName(planBundle);
			// If the bundle's bound helper matches the configured sale helper id, ignoring case,
			// the helper sale HUD icon is removed as well.
			if(helperBoundName != null && helperBoundName.compareToIgnoreCase(GameParameter.GameParam.LE_HELPER_SALE_HELPER_ID.getValue())==0)
			{
				KiwiGame.uiStage.removeFromHudIcons(KiwiGame.uiStage.helperSaleHudIcon);
			}
		}
	}

	@Override
	protected void pushRequiredTextureAssets() {}

	@Override
	public void endTimer() {
		markPlanAsExpired();
	}
	@Override
	public void notifyTimerUpdate() {}
	
	/**
	 * Stashes the popup before setting the plan's status to EXPIRED.
	 */
	private void markPlanAsExpired()
	{
		stash(false);
		planBundle.setSaleStatus(Plan.SaleStatus.EXPIRED);
	}

	

	/**
	 * Scans the sale plans for the current server time and offers at most one running sale per
	 * call. The first eligible plan that has not expired is scheduled and ends the scan. Expired
	 * starter_pack plans can each schedule a last-chance popup while the scan goes on.
	 */
	public static void check(boolean checkForParticularLevel) {
		long currentDate = Utility.getCurrentEpochTimeOnServer();
		List<Plan> bundlePlans = Plan.getSalePlans(currentDate);
		if(bundlePlans == null || bundlePlans.size() == 0)
			return ;
		
		for(Plan plan : bundlePlans)
		{
			// Skips plans whose popup was already shown, as recorded by the short constructors.
			if(Long.parseLong(User.getPreference(getPreferenceString(plan),"0")) != 0)
				continue;
			
			// Any stored value other than "0" counts as a payer, and plans without isForPayer are
			// skipped for payers.
			boolean payerFlag = User.getUserPreferences().getString("payer_flag","0").equals("0")?false:true;
			boolean kiwiPayerFlag = User.getUserPreferences().getString("kiwi_payer_flag_007","0").equals("0")?false:true;
			if(!plan.isForPayer && (payerFlag || kiwiPayerFlag))
				continue;
			
			int userXpLevel = User.getLevel(DbResource.Resource.XP);
			// With checkForParticularLevel the level must equal minLevel, otherwise it must be at
			// least minLevel. For minLevel 5, level 6 passes only without the flag.
			if(( checkForParticularLevel && userXpLevel != plan.minLevel) || userXpLevel < plan.minLevel)
				continue;
			
			if (plan.getExpirySaleTime() > currentDate) {
				String boundHelperName = BundleSalePopUp.bundleSaleBoundHelperName(plan);
				if(boundHelperName != null)
				{
					// When the bundle's bound helper is already among the helpers, the bundle HUD
					// icon is removed and the whole scan stops, leaving the remaining plans
					// unchecked.
					for(HelperActor helper : Helper.getAllHelpers())
					{
						if(helper.getHelperId().equals(boundHelperName))
						{
							KiwiGame.uiStage.removeFromHudIcons(KiwiGame.uiStage.bundleSaleHudIcon);
							return ;
						}
					}
				}
				// The scheduled popup receives the plan and the current time, in that order;
				// currentDate is boxed to a Long.
				List<Object> planAndCurrentTime = new ArrayList<Object>();
				planAndCurrentTime.add(plan);
				planAndCurrentTime.add(currentDate);
				PopupGroup.getInstance().schedulePopUp(BundleSalePopUp.class,planAndCurrentTime);
				KiwiGame.uiStage.initializeBundleSaleHud(plan,currentDate);
				return;
			} else {
				if (plan.name.startsWith("starter_pack")) {
					// An expired starter_pack plan gets a last-chance popup only while its
					// last-chance preference is not true.
					boolean lastChancePopupSeen = User.getUserPreferences().getBoolean(getLastChancePreferenceString(plan));
					if (!lastChancePopupSeen) {
						List<Object> planAndCurrentTime = new ArrayList<Object>();
						planAndCurrentTime.add(plan);
						planAndCurrentTime.add(currentDate);
						PopupGroup.getInstance().schedulePopUp(LastChanceBundleSalePopup.class, planAndCurrentTime);
					}
				}
			}
		}
	}
	
	
	public Plan getPlan()
	{
		return planBundle;
	}
	/**
	 * Returns the id of the first Asset item that is a bound helper, or null when there is none or
	 * the plan has no item list.
	 */
	public static String bundleSaleBoundHelperName(Plan planBundle){
		List<PlanItem> planItems = planBundle.getPlanItems();
		if(planItems != null){
			for (PlanItem item : planItems){
				Object asset = item.getItem();
				if(asset instanceof Asset){
				Asset assetObject = (Asset)asset;
				if(assetObject.isBoundHelper())
					return assetObject.id;
				}
			}
		}
		
		return null;
	}

}
