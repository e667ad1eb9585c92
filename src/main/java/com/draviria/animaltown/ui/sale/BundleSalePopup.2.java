/*
 * Shows a full-screen sale popup for a bundle plan and decides when to schedule it. The static
 * check() walks the server's current sale plans and filters them by payer flag, XP level, expiry
 * and owned helpers. It then schedules this popup with the plan and the server time, or a
 * last-chance popup for an expired starter pack. The constructors pick a plan-specific popup
 * definition, record the first time the user saw the plan in user preferences, then build the
 * layout and the item list. The countdown calls endTimer when the sale runs out, and the buy
 * button either requests a store purchase or, with market purchases off, grants the resources
 * directly.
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
import com.draviria.animaltown.assets.GameAssetManager;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.Helper;
import com.draviria.animaltown.db.Plan;
import com.draviria.animaltown.db.PlanItem;
import com.draviria.animaltown.db.PopupDefinition;
import com.draviria.animaltown.ui.common.ButtonSize;
import com.draviria.animaltown.ui.common.Container;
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

public class BundleSalePopup extends PopUp implements TimerListenter{

	/**
	 * Popup definition name; a plan-specific definition is looked up as this id plus "_" plus the
	 * plan name, e.g. "bundle_sale_starter" for a plan named starter.
	 */
	public static String BUNDLE_SALE_POPUP_ID = "bundle_sale";
	public static String LAST_CHANCE_BUNDLE_SALE_POPUP_ID = "last_chance_bundle_sale";
	/**
	 * Prefixes of the per-plan preference keys built by getPreferenceString and
	 * getLastChancePreferenceString.
	 */
	private static String BUNDLE_SALE_SEEN = "bundle_sale_seen";
	private static String LAST_CHANCE_BUNDLE_SALE_SEEN = "last_chance_bundle_sale_seen";

	/**
	 * Announcer image name copied from the popup definition in initializeLayout and read by
	 * getAnnouncerImage.
	 */
	String announcer;
	protected Container infoWindow;
	protected Label titleLabel;
	protected PopupDefinition myDef;
	protected Container bundleItemContainer;
	private Plan planBundle;
	/**
	 * Server epoch time given at creation, passed to the countdown along with the plan's sale
	 * expiry time.
	 */
	private long currentEpochTime;

	private VerticalContainer contentContainer;

	public BundleSalePopup(Plan plan, long currentEpochTime) {
		// Prefers the definition named for this plan and falls back to the generic bundle_sale
		// definition when none exists.
		this(WidgetId.BUNDLE_SALE_POPUP, PopupDefinition.queryByName(BUNDLE_SALE_POPUP_ID+"_"+plan.name) == null ? PopupDefinition.queryByName(BUNDLE_SALE_POPUP_ID) : PopupDefinition.queryByName(BUNDLE_SALE_POPUP_ID+"_"+plan.name), plan, currentEpochTime);
		// An absent preference reads as "0", so the first construction for a plan stores the
		// server time under its seen key and later ones leave it unchanged; check() reads the same
		// key to apply its payer filter.
		if(Long.parseLong(User.getUserPreferences().getString(getPreferenceString(planBundle), "0") ) == 0) { //Means user has not seen so far
			User.getUserPreferences().put(getPreferenceString(planBundle), Utility.getCurrentEpochTimeOnServer() + "");
		}
	}

	/**
	 * Same as the long overload but takes a boxed time, matching the Long that check() puts in the
	 * schedule arguments; a null value would throw on unboxing.
	 */
	public BundleSalePopup(Plan plan, Long currentEpochTime) {
		this(WidgetId.BUNDLE_SALE_POPUP, PopupDefinition.queryByName(BUNDLE_SALE_POPUP_ID+"_"+plan.name) == null ? PopupDefinition.queryByName(BUNDLE_SALE_POPUP_ID) : PopupDefinition.queryByName(BUNDLE_SALE_POPUP_ID+"_"+plan.name), plan, currentEpochTime.longValue());
		if(Long.parseLong(User.getUserPreferences().getString(getPreferenceString(planBundle), "0") ) == 0) { //Means user has not seen so far
			User.getUserPreferences().put(getPreferenceString(planBundle), Utility.getCurrentEpochTimeOnServer() + "");
		}
	}

	public BundleSalePopup(WidgetId widgetId, PopupDefinition popupDef, Plan plan, long currentEpochTime) {
		super(UiAsset.BACKGROUND_FULLSCREEN, widgetId);
		this.myDef = popupDef;
		this.planBundle = plan;
		this.currentEpochTime = currentEpochTime;
		// Layout must run before content because initializeContent sizes itself from infoWindow
		// and adds to it, and infoWindow is created in initializeLayout.
		if(GameParameter.showDiscountInSalePopup) {
			this.initializeLayout(true);
			this.initializeContent(true);
		}
		else {
			this.initializeLayout(false);
			this.initializeContent(false);
		}

	}

	/**
	 * The key uses the plan id, so a plan with id 7 maps to "bundle_sale_seen_7", and renaming a
	 * plan does not reset its seen state.
	 */
	public static String getPreferenceString(Plan plan) {
		return BUNDLE_SALE_SEEN + "_" + plan.id;
	}
	
	public static String getLastChancePreferenceString(Plan plan) {
		return LAST_CHANCE_BUNDLE_SALE_SEEN + "_" + plan.id;
	}

	protected void initializeLayout(boolean showDiscount) {
		GameStack titleStack = initTitleAndCloseButton(myDef.title.toUpperCase(), Config.scale(430), (int)width, UiAsset.CLOSE_BUTTON, UiAsset.CLOSE_BUTTON_H, LabelStyleName.BOLD_52_WHITE, false, new boolean[]{true});
		titleLabel = (Label)titleStack.findActor(POPUP_TITLE);

		// Centred in the popup: with a popup width of 800 and a window width of 600, x becomes
		// 100.
		infoWindow = new Container(InsetSize.SHOP_SCROLL_WINDOW);
		infoWindow.x = (width - infoWindow.width)/2;
		infoWindow.y = (height - infoWindow.height)/2; 
		addActor(infoWindow);
		VerticalContainer vc = new VerticalContainer();
		if(showDiscount) {
			Label announcement = new Label(myDef.description, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_24_WHITE)); 
			announcement.setAlignment(4, 1);
			vc.add(announcement).padLeft(Config.scale(20));
		}
		
		Container timerContainer = new Container();
		TextureAssetImage timerIcon = new TextureAssetImage(UiAsset.LIMITED_TIME_ICON);
		timerContainer.add(timerIcon).padLeft(Config.scale(10));
		// The countdown runs toward the plan's sale expiry with this popup as listener, so its
		// endTimer callback closes the popup and expires the plan.
		TimeCounter counter = new TimeCounter(KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_24_CUSTOM_YELLOW), planBundle.getExpirySaleTime(), this, false, false, currentEpochTime, true);
		timerContainer.add(counter).padLeft(Config.scale(5));
		vc.add(timerContainer).expand().center().padTop(Config.scale(-10));
		
		// Must be set before getAnnouncerImage is called two lines below, since that method reads
		// this field.
		announcer = myDef.announcerImage;
		
		TextureAssetImage narrator = new TextureAssetImage(getAnnouncerImage());
		if(showDiscount) {
			vc.add(narrator).padBottom(0);
		}
		else {
			vc.add(narrator).padBottom(Config.scale(-40)).padLeft(Config.scale(20));
		}
		infoWindow.add(vc).expand().left();

		if(showDiscount) {
			// Both button variants use WidgetId.BUY_NOW, so click() sends either one to
			// purchasePlanBundle; only the label, the style and the second base image differ.
			Cell<Button> buyNow = addTextButton(ButtonSize.MEDIUM_LARGE, UiAsset.BUTTON_BASE, UiAsset.BUTTON_BASE_D, WidgetId.BUY_NOW, UiText.BUY_NOW.getText(), KiwiGame.getSkin().getStyle(TextButtonStyleName.SALE_TO_SHOP), true).bottom().expandY().padBottom(Config.scale(17));
			((Cell) buyNow.getWidget().getCells().get(0)).padBottom(Config.scale(5));			
		}
		else {
			Cell<Button> checkout = addTextButton(ButtonSize.MEDIUM_LARGE, UiAsset.BUTTON_BASE, UiAsset.BUTTON_BASE_H, WidgetId.BUY_NOW, UiText.CHECK_OUT.getText(), KiwiGame.getSkin().getStyle(TextButtonStyleName.CHECKOUT_BUTTON), true).bottom().expandY().padBottom(Config.scale(17));
			((Cell) checkout.getWidget().getCells().get(0)).padBottom(Config.scale(5));			
		}
	}

	@SuppressWarnings("unchecked")
	protected void initializeContent(boolean showDiscount) {
		// Sized from the resource tile width less a scaled margin and the full window height, then
		// placed on the right of infoWindow beside the left-aligned announcer column.
		contentContainer = new VerticalContainer(UiAsset.RESOURCE_INFO_TILE.getWidth()-Config.scale(50), (int)infoWindow.height);
		infoWindow.add(contentContainer).right();

		Container bundleItemContainer = new Container();
		contentContainer.add(bundleItemContainer).top().padTop(Config.scale(20)).padRight(Config.scale(10));

		List<PlanItem> planItems = planBundle.getPlanItems();
		// Index of the last item with a positive original quantity, or -1 if none; for quantities
		// 3, 0, 5, 0 it is 2, so items 0 and 2 are shown and only item 0 gets a "+" after it.
		int lastShownIndex = -1;
		for(int i = 0; i < planItems.size(); i++) {
			if(planItems.get(i).getOriginalQuantity() > 0) lastShownIndex = i;
		}
		for(PlanItem planItem : planItems) {
			// Items with zero or negative original quantity are not shown; the display uses the
			// original quantity, whereas purchasePlanBundle grants getQuantity().
			if(planItem.getOriginalQuantity() > 0) {
				BundleItem bundleItem = null;
				Object object = planItem.getItem();
				if(object instanceof Asset)
					bundleItem = new BundleItem((Asset)object, planItem.getOriginalQuantity());
				else if(object instanceof DbResource)
					bundleItem = new BundleItem((DbResource)object, planItem.getOriginalQuantity());
				bundleItemContainer.add(bundleItem);
				// The "+" separator follows every displayed item except the last displayed one.
				if(planItems.indexOf(planItem) < lastShownIndex) {
					Label plusText = new Label("+",KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_32_CUSTOM_YELLOW.getName(), Label.LabelStyle.class));
					bundleItemContainer.add(plusText);
				}
			}
		}

		if(showDiscount) {
			Container priceContainer = new Container();
			contentContainer.add(priceContainer).bottom().padTop(Config.scale(15));
			Label equalText = new Label("=",KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_24_CUSTOM_YELLOW));
			priceContainer.add(equalText);

			// The group takes the cross mark's size and both actors sit at its origin, so the
			// cross image is drawn over the old price label added before it.
			Group oldCostGroup = new Group();
			oldCostGroup.width = UiAsset.SALE_CROSS_MARK.getWidth();
			oldCostGroup.height = UiAsset.SALE_CROSS_MARK.getHeight();
			priceContainer.add(oldCostGroup).padLeft(Config.scale(5));

			Label oldCost = new Label("$" + planBundle.getOriginalCost() ,KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_32_WHITE));
			TextureAssetImage saleIcon = new TextureAssetImage(UiAsset.SALE_CROSS_MARK); 
			oldCostGroup.addActor(oldCost);
			oldCostGroup.addActor(saleIcon);

			Label nowText = new Label(UiText.NOW_ONLY.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_24_CUSTOM_YELLOW));
			priceContainer.add(nowText).padLeft(Config.scale(5));

			// The leading space pads the discounted price inside the tag, e.g. " $4.99".
			Group priceTag = getPriceTagGroup(" $"+planBundle.getDiscountCost());
			priceContainer.add(priceTag).padLeft(Config.scale(5));
		}
		else {
			// Without the discount flag the sale price is never shown; only the original worth
			// appears, with a prompt to check out.
			Label priceTag1 = new Label("Worth $" + planBundle.getOriginalCost(),KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_24_WHITE, true));
			contentContainer.add(priceTag1);

			Label priceTag2 = new Label("Check Out to see" ,KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_28_CUSTOM_YELLOW, true));
			contentContainer.add(priceTag2).padLeft(Config.scale(5)).padTop(0);
			
			Label priceTag3 = new Label("SPECIAL reduced price!" ,KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_28_CUSTOM_YELLOW, true));
			contentContainer.add(priceTag3).padLeft(Config.scale(5)).padTop(Config.scale(-10));
		}
	}

	@Override
	public String popupWidgetName() {
		if (planBundle != null) {
			return (planBundle.name + "_popup");
		}
		return widgetId.name();
	}

	@Override
	public void click(WidgetId widgetId) {
		switch (widgetId) {
		case CLOSE_BUTTON:
			// Closing and buying both stash the popup but with different flags; buying runs the
			// purchase first, so the grant or store request is made before the popup is stashed.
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

	/**
	 * Collects resource items into one difference map and notes whether any Asset item exists,
	 * then either hands the product id to the billing manager or, with market purchases disabled,
	 * applies the grant locally and reports it to the server.
	 */
	public void purchasePlanBundle() {
		//Do Purchase Action
		List<PlanItem> planitems = planBundle.getPlanItems();
		Map<DbResource.Resource, Integer> resourcesDifference = User.getNewResourceDifferenceMap();
		boolean nonresourceItem = false;
		for(PlanItem planitem : planitems) {
			Object object = planitem.getItem();
			if(object instanceof DbResource) {
				DbResource.Resource resource = planitem.getDBResource().getResource();
				int amount = planitem.getQuantity();
				// When two items name the same resource, their quantities are summed.
				Integer previous = resourcesDifference.get(resource);
				// For two items naming the same resource with quantities 100 and 50, the map ends
				// up holding 150.
				resourcesDifference.put(resource, (previous == null ? 0 : previous) + amount);
			}
			else if (object instanceof Asset) {
				nonresourceItem = true;
			}
		}

		// With market purchases enabled but no billing manager, nothing is requested and nothing
		// is granted here.
		if(KiwiGame.appBillingManager != null && Config.MARKET_PURCHASE_ENABLED) {
			KiwiGame.appBillingManager.requestPurchase(planBundle.productIdentificationNumber, JamPopup.JamPopupSource.BUNDLESALE.getName() + ",,,"); 
		}

		if(Config.MARKET_PURCHASE_ENABLED == false) {
			// The resource update, server call and HUD refresh run only when at least one resource
			// is in the map; onPlanPurchaseSuccess runs either way and is told whether any Asset
			// item was included.
			if(resourcesDifference.size() > 0) {
				User.updateResourceCount(resourcesDifference);
				ServerApi.takeAction(ServerAction.PURCHASE_PLAN, planBundle, "", JamPopup.JamPopupSource.BUNDLESALE.getName(), null, null, null, resourcesDifference, true);
				KiwiGame.uiStage.updateResources();
			}
			planBundle.onPlanPurchaseSuccess(nonresourceItem);
			
			String helperId = BundleSalePopup.bundleSaleBoundHelperName(planBundle);
			// If the bundle's bound helper is the one configured for the helper sale, compared
			// ignoring case, that sale's HUD icon is removed as well.
			if(helperId != null && helperId.compareToIgnoreCase(GameParameter.GameParam.LE_HELPER_SALE_HELPER_ID.getValue()) == 0) {
				KiwiGame.uiStage.removeFromHudIcons(KiwiGame.uiStage.helperSaleHudIcon);
			}
		}
	}

	@Override
	protected void pushRequiredTextureAssets() {
	}

	@Override
	public void endTimer() {
		markPlanAsExpired();
	}

	@Override
	public void notifyTimerUpdate() {
	}

	/**
	 * Reached only through the countdown's endTimer; hides the popup and sets the plan's sale
	 * status to EXPIRED.
	 */
	private void markPlanAsExpired() {
		stash(false);
		planBundle.setSaleStatus(Plan.SaleStatus.EXPIRED);
	}

	/**
	 * Schedules at most one BundleSalePopup per call: the first plan that passes the filters and
	 * is still running returns early, as does a running plan whose bound helper the user already
	 * owns. Expired starter_pack plans can each queue a last-chance popup without stopping the
	 * loop.
	 */
	public static void check(boolean checkForParticularLevel) {
		long currentEpochTime = Utility.getCurrentEpochTimeOnServer();
		List<Plan> salePlans = Plan.getSalePlans(currentEpochTime);
		if(salePlans != null && salePlans.size() != 0) {
			for(Plan plan : salePlans){
				// The payer filter applies only to plans not yet seen; once a plan's seen time is
				// stored, a payer still gets a plan meant for non-payers.
				if(Long.parseLong(User.getPreference(getPreferenceString(plan), "0") ) == 0) { //Means user has not seen so far
					String isPayer = User.getUserPreferences().getString("kiwi_payer_flag_007","0");
					if((isPayer.equals("0") == false) && plan.isForPayer==false) { // if user is payer now and the sale plan is for non payers
						// then do not show anything
						continue;
					}
				}
				int xpLevel = User.getLevel(DbResource.Resource.XP);
				// With checkForParticularLevel the XP level must equal minLevel; otherwise any
				// level at or above it passes. For minLevel 5 and level 7, the plan passes only
				// when the flag is false.
				if(!(checkForParticularLevel && xpLevel != plan.minLevel) && xpLevel >= plan.minLevel) {
					if(plan.getExpirySaleTime() > currentEpochTime) {
						String helperName = BundleSalePopup.bundleSaleBoundHelperName(plan);
						// Owning a helper whose id matches the bundle's bound helper removes the
						// bundle sale HUD icon and ends the whole check, so later plans are not
						// examined.
						if(helperName != null) {
							for (HelperActor helper : Helper.getAllHelpers()) {
								if(helper.getHelperId().equals(helperName)) {
									KiwiGame.uiStage.removeFromHudIcons(KiwiGame.uiStage.bundleSaleHudIcon);
									return;
								}
							}
						}
						// The arguments are the plan and the time as a Long, matching the
						// BundleSalePopup(Plan, Long) constructor.
						ArrayList<Object> args = new ArrayList<Object>();
						args.add(plan);
						args.add(new Long(currentEpochTime));
						PopupGroup.getInstance().schedulePopUp(BundleSalePopup.class, args);
						KiwiGame.uiStage.initializeBundleSaleHud(plan, currentEpochTime);
						return;
					}
					else if(plan.name.startsWith("starter_pack")) {
						boolean lastChancePopupSeen = User.getUserPreferences().getBoolean(BundleSalePopup.getLastChancePreferenceString(plan));
						if(lastChancePopupSeen == false) {
							ArrayList<Object> args = new ArrayList<Object>();
							args.add(plan);
							args.add(new Long(currentEpochTime));
							PopupGroup.getInstance().schedulePopUp(LastChanceBundleSalePopup.class, args);
						}
					}
				}
			}
		}
	}

	/**
	 * The tag image fills the group, and the price label, added after it, is drawn on top at a
	 * scaled (30, 30) offset.
	 */
	public static Group getPriceTagGroup(String price) {
		Group priceTag = new Group();
		priceTag.width = UiAsset.SALE_PRICE_TAG.getWidth();
		priceTag.height = UiAsset.SALE_PRICE_TAG.getHeight();
		TextureAssetImage saleIcon = new TextureAssetImage(UiAsset.SALE_PRICE_TAG);
		priceTag.addActor(saleIcon);
		Label cost = new Label(price ,KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_32_WHITE));
		cost.x = Config.scale(30);
		cost.y = Config.scale(30);
		priceTag.addActor(cost);

		return priceTag;
	}

	public Plan getPlan() {
		return planBundle;
	}
	
	public GameAssetManager.TextureAsset getAnnouncerImage(){
        // Builds the path from SALE_POPUP_FOLDER and the announcer name, so it relies on announcer
        // having been set in initializeLayout.
        String imagePath = Config.SALE_POPUP_FOLDER + "/" + announcer;
        return GameAssetManager.TextureAsset.get(imagePath, Config.SALE_POPUP_FOLDER + "/forestlionstarterpopup.png", 0, 0, Config.scale(250), Config.scale(227), false);
    }
	
	/**
	 * Returns the id of the first Asset item flagged as a bound helper, or null when the item list
	 * is null or holds none; check() and purchasePlanBundle compare this id with helper ids.
	 */
	public static String bundleSaleBoundHelperName(Plan plan) {
		List<PlanItem> planItems = plan.getPlanItems();
		if(planItems != null) {
			for(PlanItem planItem : planItems) {
				Object object = planItem.getItem();
				if(object instanceof Asset) {
					Asset asset= (Asset)object;
					if(asset.isBoundHelper() == true) {
						return asset.id;
					}
				}
			}
		}
		return null;
	}
}
