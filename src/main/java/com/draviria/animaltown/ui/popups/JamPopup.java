/*
 * Builds and handles the popup shown when the player is short of a resource, offering three ways
 * to get more: an offer wall, buying one bundle plan, or opening the resource shop. The static
 * show methods work out the shortfall against the user's count, pick a plan through showPopup and
 * add a new JamPopup to the popup group. The six-argument constructor builds the title row, then
 * the three option containers, then fills them through showMinimumBundlePlan. Clicks go to click,
 * which stashes the popup, runs the chosen action and logs an event carrying the source, asset,
 * quest and activity ids.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.GameAssetManager;
import com.draviria.animaltown.assets.PackedAsset;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.AssetCost;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.Plan;
import com.draviria.animaltown.db.PlanItem;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.Shop;
import com.draviria.animaltown.ui.common.ButtonSize;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.CustomLabel;
import com.draviria.animaltown.ui.common.IClickListener;
import com.draviria.animaltown.ui.common.InsetSize;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.VerticalContainer;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.Utility;
import com.draviria.events.EventManager;
import com.draviria.intl.IntlFontGenerator;
import com.draviria.intl.IntlUtils;

import java.util.Collection;
import java.util.List;

public class JamPopup extends PopUp implements IClickListener {
	protected Container titleAndCloseTable ;
	protected Container offerWallOption;
	protected Container bestValueOption;
	protected Container shopOption;
	protected CustomLabel subTitle = null;
	/**
	 * In the six-argument constructor this holds the location resource; it drives the subtitle
	 * choice, the offer wall call, the shop redirect and the upsell check.
	 */
	private DbResource.Resource resource = null;
	/**
	 * questId and activityId default to empty strings, so the payload, the log and
	 * isPurchaseSourceValid see "" rather than null when the four-argument constructor is used.
	 */
	protected String questId = "";
	protected String activityId = "";
	protected String source = JamPopupSource.OTHERS.getName();
	protected Asset activeAsset;
	Button closeButton;
	Cell<Label> optionText1;
	Cell<Label> optionText2;
	Cell<Label> optionText3;
	Cell<Button> tapJoyButton = null;
	Cell<Button> bestValueButton = null;
	Cell<Button> marketButton = null;
	protected VerticalContainer purchaseOptions;
	/**
	 * Plan chosen by showPopup; the best-value button buys exactly this plan through
	 * purchaseResource.
	 */
	Plan minBundlePlan;
	Label titleLabel;

	public JamPopup(DbResource.Resource resource, JamPopupSource source, Asset activeAsset, WidgetId widgetId) {
		super(UiAsset.BACKGROUND_LARGE, widgetId);
		this.resource = resource;
		this.activeAsset = activeAsset;
		this.source = source.getName();
	}
	
	public JamPopup(DbResource.Resource resource, JamPopupSource source, Plan plan, Asset activeAsset, String questId, String activityId) {
		super(UiAsset.BACKGROUND_LARGE, WidgetId.JAM_POPUP);
		// The popup state keeps the location resource, while showMinimumBundlePlan below receives
		// the resource argument as passed in, for its labels and icons.
		this.resource = resource.getLocationResource();
		this.activeAsset = activeAsset;
		this.questId = questId;
		this.activityId = activityId;
		this.source = source.getName();
		this.minBundlePlan = plan;
		titleLabel = initTitleAndCloseContainer(UiText.SPEEDUP_POPUP_TITLE.getText(), UiAsset.CLOSE_BUTTON, UiAsset.CLOSE_BUTTON_H, LabelStyleName.JAM_POPUP_TITLE);
		initPurchaseOptionContainers( WidgetId.JAMPOPUP_TAPJOY_CONTAINER, WidgetId.JAMPOPUP_TAPJOY_CONTAINER, WidgetId.JAMPOPUP_TAPJOY_CONTAINER);
		// Must follow the two init calls, because it sets text on titleLabel and adds actors to
		// the three option containers.
		showMinimumBundlePlan(resource,plan);
		addPopupActor(UiAsset.JAM_POPUP_ANNOUNCER, Config.scale(55), Config.scale(10));
	}

	protected Label initTitleAndCloseContainer(String labelText, UiAsset closeButton, UiAsset closeButton_h, LabelStyleName labelStyleName) {
		titleAndCloseTable = new Container();
		titleAndCloseTable.setListener(this);
		Cell<Label> tileLabel = titleAndCloseTable.addCustomLabel(labelText, KiwiGame.getSkin().getStyle(labelStyleName), true).expand().center();
		// The comparison is done on the lower-cased plural name, so "Silver" matches too; that
		// resource gets the earn-more subtitle at x 190, and every other resource gets the
		// would-you-like-more subtitle at x 210.
		if(Utility.toLowerCase(resource.getCamelNamePlural()).equals("silver")){
			subTitle = new CustomLabel(UiText.EARN_MORE_TEXT.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.JAM_POPUP_SUB_TITLE),true);
			subTitle.x = Config.scale(190);
			subTitle.y = Config.scale(-10);
		}
		else{
			subTitle = new CustomLabel(UiText.WOULD_YOU_LIKE_SOME_MORE.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.JAM_POPUP_SUB_TITLE),true);
			subTitle.x = Config.scale(210);
			subTitle.y = Config.scale(-10);
		}
		titleAndCloseTable.addActor(subTitle);
		Cell<Button> closeButtonCell = titleAndCloseTable.addImageButton(closeButton, closeButton_h, WidgetId.CLOSE_BUTTON);
		closeButtonCell.right().padRight(Config.scale(22)).padTop(Config.scale(14));
		// The title is padded left by the close button's width plus 20 scaled pixels, offsetting
		// it by the same space the close button takes on the right.
		int x = closeButton.getWidth() + Config.scale(20);
		tileLabel.padLeft(x);

		add(titleAndCloseTable).expand().fillX().top();
		// Returns the label widget so the caller can replace the title text later, as
		// showMinimumBundlePlan does.
		return tileLabel.getWidget();
	}
	
	public void initPurchaseOptionContainers(WidgetId offerWallId, WidgetId bestValueId, WidgetId shopId) {
		purchaseOptions = new VerticalContainer(InsetSize.BACKGROUND_WINDOW_BROWN_MEDIUM_4);
		offerWallOption = new Container(UiAsset.JAM_POPUP_PURCHASE_OPTION_BACKGROUND, offerWallId);
		bestValueOption = new Container(UiAsset.JAM_POPUP_PURCHASE_OPTION_BACKGROUND, bestValueId);
		shopOption = new Container(UiAsset.JAM_POPUP_PURCHASE_OPTION_BACKGROUND, shopId);
		// Rows are stacked top to bottom in this order: offer wall, best value, shop.
		purchaseOptions.add(offerWallOption).center().expandY().padTop(Config.scale(4));
		purchaseOptions.add(bestValueOption).center().expandX() ;
		purchaseOptions.add(shopOption).center().expandY().padBottom(0);
		purchaseOptions.x = Config.scale(237);
		purchaseOptions.y = Config.scale(35);
		addActor(purchaseOptions);	
	}
	
	public Label addOptionText(Container optionContainer, Label.LabelStyle style, String optionText, float x, float y ) {
		Label label = new CustomLabel(optionText, style,true);
		label.x = x;
		label.y = y;
		optionContainer.addActor(label);
		return label;
	}
	

	/**
	 * All three containers share one listener; this popup passes itself, so their buttons' ids
	 * reach click.
	 */
	public void setTapjoyListeners(PopUp listener){
		offerWallOption.setListener(listener);
		bestValueOption.setListener(listener);
		shopOption.setListener(listener);
	}
	
	public void addPopupActor(UiAsset asset, float x, float y) {
		TextureAssetImage i = new TextureAssetImage(asset);
		i.x = x;
		i.y = y;
		i.scaleY = 0.9f;
		i.scaleX = 0.9f;
		addActor(i);
	}
	
	public void showMinimumBundlePlan(DbResource.Resource resource, Plan plan ) {
		// Reads the quantity of the first plan item, so the plan needs at least one item or
		// toArray()[0] throws.
		int minBundle = ((PlanItem) plan.getPlanItems().toArray()[0]).getQuantity();
		double bundleCost = plan.getOriginalCost();
		// Every '#' in the title template is replaced with the upper-cased plural name.
		String heading = UiText.JAM_POPUP_TITLE.getText().replaceAll("#", Utility.toUpperCase(resource.getCamelNamePlural()));
		String tapJoyOptionString = Utility.StringUtility.getCamelName(UiText.EARN.getText()) + " " + resource.getCamelNamePlural();
		// For the Japanese locale the resource name comes before the verb, with no space between
		// them.
		if(IntlUtils.LOCALE.equalsIgnoreCase(IntlFontGenerator.IntlLanguages.JAPANESE.getLocaleCode())){
			tapJoyOptionString = resource.getCamelNamePlural() + Utility.StringUtility.getCamelName(UiText.EARN.getText());
		}
		String gotoMarketOptionString = resource.getCamelName() + " " + UiText.SHOP.getText();
		// When the helper finds no minimum bundle, the given plan is used, and its id then picks
		// the offer wall icon.
		Plan minPlan = AssetHelper.getMinimumBundle(plan.name);
		if(minPlan == null){
			minPlan = plan;
		}
		// Both names are passed to PackedAsset.get; for example plan id 7 gives "plan-7" and
		// "plan-6".
		String defaultAsset = "plan-"+(plan.id-1);
		GameAssetManager.TextureAsset marketIcon = PackedAsset.get("resources_shop", "plan-"+plan.id,defaultAsset);
		GameAssetManager.TextureAsset tapJoyIcon = PackedAsset.get("resources_shop", "plan-" + minPlan.id);
		String bestValueOptionString = minBundle + " " + resource.getCamelNamePlural();
		// The button shows the plan's original cost, formatted as currency.
		String bestValueOptionButtonString = Utility.getFormattedCurrency(bundleCost);
		this.titleLabel.setText(heading);
		Label.LabelStyle style = KiwiGame.getSkin().getStyle(LabelStyleName.JAM_POPUP_OPTION_TEXT);

		TextureAssetImage offerWallIcon = new TextureAssetImage(tapJoyIcon);
		offerWallIcon.scaleX = 0.5168539f;
		offerWallIcon.scaleY = 0.5168539f;
		offerWallIcon.x = Config.scale(0);
		offerWallIcon.y = Config.scale(0);
		this.offerWallOption.addActor(offerWallIcon);

		addOptionText(this.offerWallOption, style, tapJoyOptionString,Config.scale(95) , Config.scale(35));
		tapJoyButton = this.offerWallOption.addTextButton(ButtonSize.SMALL, UiAsset.BUTTON_BASE, UiAsset.BUTTON_BASE_H, WidgetId.JAMPOPUP_TAPJOY_OPTION, UiText.FREE.getText(), KiwiGame.getSkin().getStyle(TextButtonStyleName.JAM_POPUP_OPTION_BUTTON), true).expand().right().padRight(Config.scale(10)).padBottom(Config.scale(13));

		TextureAssetImage bestValueIcon = new TextureAssetImage(marketIcon);
		bestValueIcon.scaleX = 0.5168539f;
		bestValueIcon.scaleY = 0.5168539f;
		bestValueIcon.x = Config.scale(0);
		bestValueIcon.y = Config.scale(0);
		this.bestValueOption.addActor(bestValueIcon);
		// Upper-cased, so a quantity of 50 shows as "50 " followed by the plural name in capitals.
		addOptionText(this.bestValueOption, style, bestValueOptionString.toUpperCase(),Config.scale(95), Config.scale(35));
		bestValueButton = this.bestValueOption.addTextButton(ButtonSize.SMALL, UiAsset.BUTTON_BASE, UiAsset.BUTTON_BASE_H, WidgetId.JAMPOPUP_BESTVALUE_OPTION, bestValueOptionButtonString, KiwiGame.getSkin().getStyle(TextButtonStyleName.JAM_POPUP_OPTION_BUTTON), true).expand().right().padRight(Config.scale(10)).padBottom(Config.scale(13));

		// The badge sits at a negative x, so it overhangs the left edge of the best-value row.
		TextureAssetImage greatValue = new TextureAssetImage(UiAsset.SHOP_GREAT_VALUE_ICON.getAsset());
		greatValue.x  = Config.scale(-15);
		greatValue.y  = Config.scale(50);
		this.bestValueOption.addActor(greatValue);

		this.shopOption.addImage(UiAsset.JAM_SHOP_ICON).expand().left().padLeft(14);
		addOptionText(this.shopOption, style, gotoMarketOptionString,Config.scale(95), Config.scale(35));
		marketButton = this.shopOption.addTextButton(ButtonSize.SMALL, UiAsset.BUTTON_BASE, UiAsset.BUTTON_BASE_H, WidgetId.JAMPOPUP_MARKET_OPTION, UiText.GO.getText(), KiwiGame.getSkin().getStyle(TextButtonStyleName.JAM_POPUP_OPTION_BUTTON), true).expand().right().padRight(Config.scale(10)).padBottom(Config.scale(13));

		setTapjoyListeners(this);
	}

	@Override
	public void click(WidgetId widgetId) {

		// Stays "" when there is no active asset, so the payload and the log get an empty field.
		String assetId = "";
		if(activeAsset != null) {
			assetId = activeAsset.id;
		}
		// Defaults to cancel, so an id that matches no case still logs a cancel event.
		String actionTaken = JamPopupAction.CANCEL.getName();

		switch (widgetId) {
		case CLOSE_BUTTON:
			stash(false);
			actionTaken = JamPopupAction.CANCEL.getName();
			break;
		case JAMPOPUP_TAPJOY_OPTION :
			stash(false);
			// Pipe-joined fields, e.g. "speed_up||q1|" for source speed_up, no asset, quest q1 and
			// no activity.
			String devPayLoad = source+"|"+assetId+"|"+questId+"|"+activityId;
			KiwiGame.tapjoyInstance.displayTapjoyOfferWall(resource, devPayLoad);
			actionTaken = JamPopupAction.TAPJOY.getName();
			
			break;
		case JAMPOPUP_BESTVALUE_OPTION:
			// Any exception from enabling the context menu button is swallowed, so the stash and
			// the purchase still run.
			try{
				KiwiGame.gameStage.getContextMenu().enableButton(WidgetId.EDIT_CONFIRM_BUTTON);
			}				
			catch(Exception ex){

			}
			stash(false);
			purchaseResource(minBundlePlan);
			actionTaken = JamPopupAction.BEST_VALUE.getName();
			break;
		case JAMPOPUP_MARKET_OPTION:
			stash(false);
			actionTaken = JamPopupAction.MARKET.getName();
			Shop shop = (Shop) PopupGroup.findPopUp(WidgetId.SHOP_POPUP);
			shop.activate();
			// The shop gets the redirect prefix plus the source, e.g. "market_jampopup_speed_up".
			shop.initResourceShop(resource, JamPopupSource.JAMPOPUP_REDIRECT_PREFIX + source);
			break;
		default:
			break;
		}
		// Runs after every click, including the default case.
		EventManager.logJamPopupEvent(User.getLevel(DbResource.Resource.XP), source, actionTaken, assetId, questId, activityId);
	}
	
	public void purchaseResource(Plan selectedPlan) {
		int quantity = ((PlanItem) selectedPlan.getPlanItems().toArray()[0]).getQuantity();
		String assetName = "";
		// The upsell only starts when the popup is tied to an asset, a quest, an activity or one
		// of the listed sources; otherwise the click only closes the popup.
		if (isPurchaseSourceValid()) {
			if(activeAsset != null) {
				assetName = activeAsset.id;
			}
			ResourceUpsellPopUp.check(selectedPlan, resource, source, assetName, questId, activityId);
		}
	}
	
	/**
	 * Each comparison uses getName on both sides, so a suffix set on a listed constant is included
	 * in the name it is compared against.
	 */
	private boolean isPurchaseSourceValid() {
		return activeAsset != null ||
				(questId != null && !questId.equals("")) ||
				(activityId != null && !activityId.equals("")) ||
				source.equals(JamPopupSource.INVENTORY_BUY_SLOT.getName()) ||
				source.equals(JamPopupSource.HELPERSALE.getName()) ||
				source.equals(JamPopupSource.CRAFT_ASSET.getName()) ||
				source.equals(JamPopupSource.DAILY_BONUS_SPIN_COUNT.getName()) ||
				source.equals(JamPopupSource.SOCIAL_BUY_SLOT.getName()) ||
				source.equals(JamPopupSource.SPIN_THE_WHEEL.getName()) || source.equals(JamPopupSource.SCRATCH_TICKETS.getName());
	}
	
	@Override
	public void unfocus() {

	}

	@Override
	public void focus() {

	}

	public static boolean show(Asset asset, DbResource.Resource resource, int resourceCost,JamPopupSource referrer, String questId, String activityId,boolean checkAssetCost){
        // The shortfall is cost minus count; e.g. cost 120 and count 45 ask for at least 75.
        if(resource != null && User.getResourceCount(resource) < resourceCost){
			int minBundle  = resourceCost - User.getResourceCount(resource);
            return showPopup(resource, minBundle, referrer, asset, questId, activityId);
        }else if(checkAssetCost){
            Collection<AssetCost> list = asset.getCosts();
            for (int i = 0; i < list.toArray().length; i++){
                AssetCost aCost = (AssetCost) list.toArray()[i];
                if(aCost.quantity >= 0){
					DbResource.Resource resource1 = aCost.getResource();
                    if (User.getResourceCount(resource1) < aCost.getCostAfterAnyDiscount()) {
						int minBundle = aCost.getCostAfterAnyDiscount() - User.getResourceCount(resource1);
                        return showPopup(resource1, minBundle, referrer, asset, questId, activityId);
                    }
                }
            }
        }
		// False means nothing was short and no popup was added.
		return false;
	}

	public static boolean showHelperAxeSale(Asset asset, DbResource.Resource resource, int resourceCost,JamPopupSource referrer, String questId, String activityId){

		// Passes false, so only the direct resource cost is checked, never the asset's own costs.
		return show(asset, resource, resourceCost, referrer, questId, activityId, false);
	}
	
	public static boolean show(Asset asset, DbResource.Resource resource, int resourceCost,JamPopupSource referrer, String questId, String activityId){

		return show(asset, resource, resourceCost, referrer, questId, activityId, true);
	}

	private static boolean showPopup(DbResource.Resource res,int minCost, JamPopupSource referrer, Asset asset, String questId, String activityId){

		Plan plan = null;
		String planName = res.getPlanName();
		List<Plan> planList = Shop.getExclusivePlanList(planName);
		// Takes the first plan in list order whose first item quantity covers the shortfall; e.g.
		// with quantities 50, 100 and 250 and a shortfall of 75, it takes the 100 plan.
		for(Plan p : planList){
			if(((PlanItem) p.getPlanItems().toArray()[0]).getQuantity() >= minCost) {
				int pos = planList.indexOf(p);
				if(planList.size() > pos && planList.get(pos) != null)
					plan = planList.get(pos);
				else
					plan = p;
				break;
			}
		}
		// When no plan covers the shortfall, the last one in the list is used; an empty list would
		// make get(-1) throw.
		if(plan== null) {
			plan = planList.get(planList.size()-1);
			int j = planList.size()-1;
		}
		// Always returns true once a popup is queued.
		PopupGroup.addPopUp(new JamPopup(res, referrer, plan, asset, questId, activityId));
		return true;
	}

	@Override
	protected void pushRequiredTextureAssets() {
		// The option-row background must be loaded before the popup is built.
		setRequiredAsset(UiAsset.JAM_POPUP_PURCHASE_OPTION_BACKGROUND.getAsset());
	}

	public Asset getActiveAsset(){
		return activeAsset;
	}

	public DbResource.Resource getActiveResource(){
		return resource;
	}

	public static enum JamPopupAction {
		CANCEL,
		TAPJOY, 
		BEST_VALUE,
		MARKET,
		BUNDLESALE;
		public String getName(){
			// Lower-cased constant name, e.g. BEST_VALUE gives "best_value".
			return Utility.toLowerCase(this.toString());
		}
	}
	
	public static enum JamPopupSource {
		QUEST_SKIP,
		QUEST_TASK_SKIP, 
		SPEED_UP, 
		EXPANSION,
		COMPLETE_ASSET, 
		MARKET,
		DAILY_NEWS, 
		RESOURCE_SINK,
		QUEST_PREACTIVATE,
		QUEST_EXPIRED,
		BUNDLESALE,
		HELPERSALE,
		CRAFT_ASSET,
		AXE_GENERATOR,
		INVENTORY_BUY_SLOT,
		TRADE_CONTRACT_START,
		CONTRACT_PURCHASE,
		SOCIAL_BUY_SLOT,
		UPGRADE_ASSET,
		INVENTORY_COLLECTABLE,
		INVITESLOT_COLLECTABLE,
		MINIGAME_SLOTS,
		DAILY_BONUS_SPIN_COUNT,
		LOST_CARGO,
		SCRATCH_TICKETS,
		BOGO_BUY,
		EXPLORATION_TASK,
		SPIN_THE_WHEEL,
		JACKPOT,
		OTHERS;
		
		/**
		 * Stored on the shared enum constant, so setSuffix changes getName for every later use of
		 * that constant until it is set again.
		 */
		private String suffix;
		public String getSuffix() {
			return suffix;
		}

		public JamPopupSource setSuffix(String suffix) {
			this.suffix = suffix;
			return this;
		}

		/**
		 * Prepended to the source name when the popup redirects to the shop.
		 */
		public final static String JAMPOPUP_REDIRECT_PREFIX = "market_jampopup_";

		private static String SEPERATOR = "_";
		public String getName(){
			// E.g. SPEED_UP with suffix "x" gives "speed_up_x"; with a null suffix it gives
			// "speed_up".
			return Utility.toLowerCase(this.toString()) + ((this.suffix == null) ? "" : SEPERATOR + suffix);
		}
		
	}
}
