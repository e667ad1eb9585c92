/*
 * Builds a full-screen jackpot mini-game popup and the static check that fetches jackpot data from
 * the server. The header shows a countdown to GameParameter.jackpotEndTime while the jackpot
 * window is open. Otherwise it shows a waiting message and schedules a reward call. The body has
 * three rows: the current jackpot total with the ticket count, the description with runner-up
 * prizes and the previous result, and a buy button. The button spends the first jackpot plan's
 * cost resource, sends a COLLECTABLE_UPDATE action, then updates the user's local tickets and
 * resources. The constructor must lay out mainContainer and load plans before the content rows are
 * added to it.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.JackpotConfig;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.Plan;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.feature.jackpot.JackpotInfo;
import com.draviria.animaltown.feature.jackpot.JackpotNotifier;
import com.draviria.animaltown.feature.jackpot.JackpotUserNotifier;
import com.draviria.animaltown.feature.jackpot.JackpotWinnerWidget;
import com.draviria.animaltown.ui.common.ButtonSize;
import com.draviria.animaltown.ui.common.CompositeButton;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.IUiResource;
import com.draviria.animaltown.ui.common.InsetSize;
import com.draviria.animaltown.ui.common.TimeCounter;
import com.draviria.animaltown.ui.common.TimerListenter;
import com.draviria.animaltown.ui.common.VerticalContainer;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.Utility;
import com.draviria.backend.ServerAction;
import com.draviria.social.data.SocialNeighbor;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Listens to its own header countdown, so endTimer closes the popup when the jackpot end time is
 * reached.
 */
public class JackpotPopup extends GenericMiniGamePopup implements TimerListenter {

	/**
	 * Passed to the superclass as the mini-game id.
	 */
	public static String miniGameId = "jackpot";
	private com.draviria.animaltown.ui.common.Container content;
	
	private VerticalContainer itemContainer;


	/**
	 * Filled in initializeLayout from Config.JACKPOT_PLAN_ID; only element 0 is ever read, for the
	 * price, cost resource, button icons and ticket quantity.
	 */
	protected List<Plan> plans = null;
	/**
	 * Local copy of the user's jackpot collectable count; read once in initializeContent and then
	 * only increased by checkAndPurchase.
	 */
	int ticketCount = 0;
	IUiResource uiResource;
	
	/**
	 * Created with the field so refreshTicketCount can update the same label after layout has
	 * placed it.
	 */
	Label ticketCountLabel = new Label("", KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_16_WHITE));

	/**
	 * check() passes FETCH as the tag of the jackpot fetch request handled by JackpotNotifier.
	 */
	public static enum JackpotAction{
		FETCH, REWARD, USER_DATA;
	}
	/**
	 * Singleton that supplies the jackpot id, current total and previous winner or previous
	 * jackpot shown here.
	 */
	private JackpotInfo jackpotInfo;
	
	/**
	 * Sized and centred in initializeLayout; initializeContent adds its three rows to it.
	 */
	private Container mainContainer;

	public JackpotPopup(WidgetId widgetId, IUiResource uiResource,
			String source) {
		super(UiAsset.BACKGROUND_FULLSCREEN, widgetId, miniGameId, source);
		this.uiResource = uiResource;
		jackpotInfo = JackpotInfo.getInstance();
		// Must run before initializeContent, which reads plans and adds to mainContainer.
		initializeLayout();
		initializeContent();
	}

	/**
	 * Initialize top close button and various buttons container
	 */
	private void initializeLayout() {
		addTopContainer();
		plans = AssetHelper.getPlansWithName(Config.JACKPOT_PLAN_ID);
		// With no plan for the current locale, the failure is logged as a handled exception and
		// the popup is stashed.
		if(plans.size() == 0){
			KiwiGame.deviceApp.logHandledExceptions(new Exception("Unreachable Code: plans for jackpot is not addded in : " + Config.LOCALE_CODE));
			stash();
		}
		mainContainer = new Container();

		// The brown background sits at an absolute scaled offset of (23, 25) and is 752 by 380
		// scaled units.
		Container mainBrownBg = new Container(InsetSize.BACKGROUND_FULLSCREEN_WINDOW);
		mainBrownBg.width = Config.scale(752);
		mainBrownBg.height = Config.scale(380);
		addActor(mainBrownBg);
		mainBrownBg.x = Config.scale(23);
		mainBrownBg.y = Config.scale(25);
		mainContainer.setDimensions(Config.scale(752), Config.scale(380));
		// Centres the container horizontally in the popup, for example (width - scale(752)) / 2,
		// and aligns its bottom with the background.
		mainContainer.x = (width-mainContainer.width)/2;
		mainContainer.y = mainBrownBg.y;
		addActor(mainContainer);
	}

	private void addTopContainer(){
		Container topContainer = new Container();
		long startTime = GameParameter.jackpotStartTime;
		long endTime = GameParameter.jackpotEndTime;
		long currentTime = Utility.getCurrentEpochTimeOnServer();
		// The window is half-open: start <= now < end, so at exactly endTime the waiting branch is
		// taken.
		if(startTime<=currentTime && endTime>currentTime){
			Label title = new Label("JACKPOT DRAWING IN: ", KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_32_WHITE));
			topContainer.add(title);
			Container counter_bg = new Container(UiAsset.JACKPOT_TIMER);
			topContainer.add(counter_bg);
			// Counts down from the server's current time to endTime and reports to this popup,
			// whose endTimer stashes it.
			TimeCounter counter = new TimeCounter(KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_32_WHITE, true), endTime, this, true, false, currentTime);
			counter.x = Config.scale(20);
			counter.y = Config.scale(5);
			topContainer.add(counter);
		}
		else{
			topContainer.addCustomLabel("Drawing jackpot, Please wait...", KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_32_WHITE), true);
			// Outside the window the user is told the drawing is running, and the reward call is
			// scheduled 60000 ms (one minute) later.
			JackpotUserNotifier.doRewardCallAfterDelay(60000L);
		}		
		
		topContainer.addImageButton(UiAsset.CLOSE_BUTTON, UiAsset.CLOSE_BUTTON_H, WidgetId.CLOSE_BUTTON).space(Config.scale(50));
		topContainer.setListener(this);
		// The header row is 75 scaled units tall and pushed to the right edge with a 15 unit right
		// pad.
		add(topContainer).height(Config.scale(75)).expandX().right().padRight(Config.scale(15));

	}
	
	private void initializeContent() {
		
		Container ticketCountContainer = new Container();

		Label.LabelStyle CounterlabelStyle1 = KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_28_WHITE);
		Label.LabelStyle CounterlabelStyle2 = KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_16_WHITE);

		ticketCountContainer.addCustomLabel("Current Jackpot:", CounterlabelStyle1, true);
		
		Container jackpot_counter = new Container(UiAsset.JACKPOT_BG);
		// jackpot_initial_reward is read as "resource:amount"; the resource part picks the icon
		// named RESOURCE_JACKPOT_INSET, falling back to the gold icon if no such asset exists.
		String[] initialRewardParts = GameParameter.jackpot_initial_reward.split(":");
		UiAsset jackIcon = UiAsset.getAssetByName(Utility.toUpperCase(initialRewardParts[0])+"_JACKPOT_INSET");
		if(jackIcon==null){
			jackIcon = UiAsset.GOLD_JACKPOT_INSET;
		}
		Container jackpotIconContainer = new Container(jackIcon);
		jackpotIconContainer.x = -Config.scale(60);
		jackpotIconContainer.y = -Config.scale(30);
		jackpot_counter.addActor(jackpotIconContainer);
		// The label shows the total from jackpotInfo, not the initial reward amount.
		jackpot_counter.addCustomLabel(""+jackpotInfo.getTotal_jackpot(), CounterlabelStyle2, true).expand().padLeft(Config.scale(35));
		ticketCountContainer.add(jackpot_counter).padLeft(Config.scale(45));
	
		ticketCountContainer.addCustomLabel(" Tickets:", CounterlabelStyle1, true).space(Config.scale(10));
		Container tempCon = new Container(UiAsset.JACKPOT_TICKET_BG);
		ticketCountContainer.add(tempCon);		
		// Starts from the user's stored count of the jackpot collectable.
		ticketCount = User.getCollectableCount(Config.JACKPOT_COLLECTABLE_ID);
		ticketCountLabel.setText(""+ticketCount);			
		// A negative left pad equal to the ticket background's width pulls the count back so it is
		// drawn on top of that background.
		ticketCountContainer.add(ticketCountLabel).padLeft(-UiAsset.JACKPOT_TICKET_BG.getWidth());
		// Each row() call starts the next row: counts, then description, then the buy button.
		mainContainer.add(ticketCountContainer).expand();
		mainContainer.row();
        addDescriptionContainer();
        mainContainer.row();
		addPurchaseTicketsWindow();

	}
	
	private void addDescriptionContainer(){
		Container descContainer = new Container();
		String desc = "Buy your ticket now for your chance at winning the jackpot! The more tickets you buy, The better your chances! " +
				"The jackpot increases as more tickets are bought so check the new jackpot number every few hours!";
		Label descLebel = new Label(desc, KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_16_WHITE));
		descLebel.setWrap(true);
		// 1 = centered
		descLebel.setAlignment(1);
		descContainer.add(descLebel).width(Config.scale(200)).height(Config.scale(200)).expandX();
		
		Container runnerUpPrizes = new Container();
		String jackpot_reward = GameParameter.jackpot_reward;
		// jackpot_reward is a comma-separated list of "count@resource:amount" entries; for example
		// "10@gold:100" gives a row reading "10 winners ", the gold runner-up icon and "100".
		String[] jackpot_rewards = jackpot_reward.split(",");
		Label.LabelStyle style =KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_12_WHITE);
		Label.LabelStyle style1 = KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_12_WHITE);
		runnerUpPrizes.addCustomLabel("Runner Up Prizes", style1, true).colspan(2);
		runnerUpPrizes.row();
		for(String reward: jackpot_rewards){	
			Container runnerUpRow = new Container(UiAsset.JACKPOT_RUNNER_UP_GRID);
			String[] winnersAndPrize = reward.split("@");
			Label winnerLabel = new Label(winnersAndPrize[0]+" winners ",style1);
			winnerLabel.setAlignment(1);
			runnerUpRow.add(winnerLabel).width(Config.scale(115)).space(5).height(UiAsset.JACKPOT_RUNNER_UP_GRID.getHeight());
			String[] res = winnersAndPrize[1].split(":"); 
			// An unknown resource name falls back to the gold runner-up icon.
			UiAsset resIcon = UiAsset.getAssetByName(Utility.toUpperCase(res[0])+"_JACKPOT_RUNNER_UP");
			if(resIcon==null){
				resIcon = UiAsset.GOLD_JACKPOT_RUNNER_UP;
			}
			Container resCon = new Container(resIcon);
			runnerUpRow.add(resCon).padTop(Config.scale(3));
			
			Label resLabel = new Label(res[1],style);
			resLabel.setAlignment(1);
			runnerUpRow.add(resLabel).height(Config.scale(30)).width(Config.scale(50));
			runnerUpPrizes.add(runnerUpRow);
			runnerUpPrizes.row();
		}
		descContainer.add(runnerUpPrizes).space(Config.scale(50));

		String last_winner_user_id = jackpotInfo.getLast_winner_user_id();
		// With a non-empty last winner id, social builds show a visitable winner widget and other
		// builds show the previous jackpot's total; with a null or empty id, neither is added.
		if(last_winner_user_id!=null && !last_winner_user_id.equals("") && Config.SOCIAL_ENABLED){
			VerticalContainer widget = new VerticalContainer();
			widget.addCustomLabel("Previous Winner", style, true);
			// The winner id must be a decimal integer string, because Integer.parseInt throws
			// NumberFormatException otherwise.
			widget.add(new JackpotWinnerWidget(new SocialNeighbor(Integer.parseInt(last_winner_user_id), "KIWI", "", jackpotInfo.getNetwork_user_name(), jackpotInfo.getProfile_pic_id()), "VISIT", WidgetId.SOCIAL_VISIT_BUTTON, false, false, this));
  		  	descContainer.add(widget).width(Config.scale(128)).height(Config.scale(118));
		}
		else if(last_winner_user_id!=null && !last_winner_user_id.equals("")){
			VerticalContainer widget = new VerticalContainer();
			widget.addCustomLabel("Previous Jackpot", style, true);
			widget.setDimensions(UiAsset.FIRST_JACKPOT_BG.getWidth(), UiAsset.FIRST_JACKPOT_BG.getHeight());
			widget.addImage(UiAsset.FIRST_JACKPOT_BG);
  		  	Container jackpot_counter = new Container(UiAsset.JACKPOT_BG);
  		  	// The icon follows the previous jackpot's resource, with gold as the fallback.
  		  	UiAsset jackIcon = UiAsset.getAssetByName(Utility.toUpperCase(jackpotInfo.getPrevious_jackpot_resource())+"_JACKPOT_INSET");
  		  	if(jackIcon==null){
  		  		jackIcon = UiAsset.GOLD_JACKPOT_INSET;
  		  	}
			Container jackpotIconContainer = new Container(jackIcon);
			jackpotIconContainer.x = Config.scale(5);
			jackpotIconContainer.y = Config.scale(35);
			jackpot_counter.addActor(jackpotIconContainer);
			jackpot_counter.addCustomLabel(""+jackpotInfo.getPrevious_jackpot_total(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_24_WHITE), true).expand();
			jackpot_counter.x=Config.scale(12);
			jackpot_counter.y=Config.scale(30);
			widget.addActor(jackpot_counter);
  		  	descContainer.add(widget);
		
		}
		mainContainer.add(descContainer);
	}
	
	/**
	 * The button icons are looked up by the first plan's cost resource name with _INSET_FEATURE
	 * and _INSET_FEATURE_H suffixes, and gold is used when either lookup fails.
	 */
	public void addPurchaseTicketsWindow(){

		plans.get(0).getCostResource().getAbsoluteName();
		
		UiAsset asset = UiAsset.BUTTON_MEDIUM_LARGE;
		UiAsset asset1 = UiAsset.BUTTON_MEDIUM_LARGE_H;
		
        LabelStyleName labelStyleName = uiResource.getLabelStyleName(JackpotConfig.BUY_BUTTON_LABEL_STYLE);
        TextButtonStyleName innerTextButtonStyleName = uiResource.getTextButtonStyleName(JackpotConfig.BUY_BUTTON_INNER_LABEL_STYLE);
		CompositeButton cButton;
		UiAsset innerUiAssetButton	= UiAsset.getAssetByName(Utility.toUpperCase(plans.get(0).getCostResource().getAbsoluteName())+"_INSET_FEATURE");
		if(innerUiAssetButton==null){
			innerUiAssetButton = UiAsset.GOLD_BUTTON;
		}
		UiAsset innerUiAssetButton_h	= UiAsset.getAssetByName(Utility.toUpperCase(plans.get(0).getCostResource().getAbsoluteName())+"_INSET_FEATURE_H");
		if(innerUiAssetButton_h==null){
			innerUiAssetButton_h = UiAsset.GOLD_BUTTON;
		}
		long currentTime = Utility.getCurrentEpochTimeOnServer();
		long startTime = GameParameter.jackpotStartTime;
		long endTime = GameParameter.jackpotEndTime;
		// Uses the same half-open window as the header; only the open branch gets the
		// JACKPOT_BUY_TICKET id that click routes to a purchase.
		if(startTime<=currentTime && endTime>currentTime){
			cButton = new CompositeButton(ButtonSize.XXLARGE, 
	                UiAsset.BUTTON_BASE, UiAsset.BUTTON_BASE_H, labelStyleName, 
	                innerUiAssetButton, 
	                innerUiAssetButton_h, 
	                innerTextButtonStyleName, 
	                WidgetId.JACKPOT_BUY_TICKET, WidgetId.JACKPOT_BUY_TICKET, "" + plans.get(0).getCost(), "BUY TICKET", this);
			cButton.getMainLabel().padLeft(Config.scale(-400)).padBottom(Config.scale(0));
			cButton.getSubButtonCell().padLeft(Config.scale(150)).padTop(Config.scale(9));
			((Button)cButton.getSubButtonCell().getWidget()).getAllCells().get(0).padTop(Config.scale(-3)).center().top().padLeft(Config.scale(35));
		}else{
			// Outside the window the button carries WidgetId.OKAY, which click ignores, and its
			// inner image uses the highlighted asset for both states.
			cButton = new CompositeButton(ButtonSize.XXLARGE, 
	                UiAsset.BUTTON_BASE, UiAsset.BUTTON_BASE_H, labelStyleName, 
	                innerUiAssetButton_h, 
	                innerUiAssetButton_h, 
	                innerTextButtonStyleName, 
	                WidgetId.OKAY, WidgetId.OKAY, "" + plans.get(0).getCost(), "BUY TICKET", this);
			cButton.getMainLabel().padLeft(Config.scale(-395)).padBottom(Config.scale(0));
			cButton.getSubButtonCell().padLeft(Config.scale(140)).padTop(Config.scale(9));
			((Button)cButton.getSubButtonCell().getWidget()).getAllCells().get(0).padTop(Config.scale(-3)).center().top().padLeft(Config.scale(35));
		}
		mainContainer.add(cButton).expand();
	}
	
	/**
	 * Spends the plan's cost if the user can afford it and adds the quantity of the plan's first
	 * item to the jackpot tickets. Otherwise it opens JamPopup for the missing resource. Example:
	 * cost 50, quantity 1, balance 120 and 3 tickets gives a difference of -50 and a new count of
	 * 4.
	 */
	public void checkAndPurchase(Plan selectedPlan) {
		DbResource.Resource res = selectedPlan.getCostResource();
		Map<DbResource.Resource, Integer> resourcesDifference = User.getNewResourceDifferenceMap();
		int value = selectedPlan.getCost();
		int buyTicketCount = selectedPlan.getPlanItems().get(0).getQuantity();
		// Equality counts as affordable, so a balance exactly equal to the cost is allowed.
		if (User.getResourceCount(res) >= value)
		{
			resourcesDifference.put(res, 0 - value);
			int oldTicketCount = User.getCollectableCount(Config.JACKPOT_COLLECTABLE_ID);
			int newTicketCount = oldTicketCount + buyTicketCount;
			Map<String,String> extraParams = new HashMap<String, String>();
			// The server request carries the current jackpot id and the configured user
			// contribution as extra parameters.
			extraParams.put("jackpot_id", "" + jackpotInfo.getJackpot_id());
			extraParams.put("juc", "" + GameParameter.jackpot_user_contribution);
			// The server action is sent first, and then the local collectable map, resources and
			// label are updated without waiting for a reply.
			ServerApi.takeAction(ServerAction.COLLECTABLE_UPDATE, Config.JACKPOT_COLLECTABLE_ID, buyTicketCount, newTicketCount, resourcesDifference, true, extraParams);
			User.getCollectables().put(Config.JACKPOT_COLLECTABLE_ID, newTicketCount);
			User.updateResourceCount(resourcesDifference);
			// The displayed count is increased separately from the collectable map, so the label
			// reflects ticketCount rather than rereading the user's stored count.
			ticketCount += buyTicketCount;
			refreshTicketCount();
		}
		else{
			JamPopup.show(null, res, value, JamPopup.JamPopupSource.JACKPOT, "", "");
		}
	}
	
	public void refreshTicketCount(){
		ticketCountLabel.setText("" + ticketCount);
	}
	
	
	@Override
	public void click(WidgetId widgetId) {
		switch (widgetId) {
			case CLOSE_BUTTON:
				// Closing stashes the popup with false, unlike endTimer, which passes true.
				stash(false);
				break;

			case JACKPOT_BUY_TICKET:
				// Purchases always use the first jackpot plan.
				checkAndPurchase(plans.get(0));
				break;
			default:
				break;
		}
	}
	/**
	 * Requests jackpot data when the XP level is above 3, the town name check passes, the jackpot
	 * window is open and jackpot_id is positive. The response goes to the JackpotNotifier
	 * singleton.
	 */
	public static void check(){
		if(User.getLevel(DbResource.Resource.XP)>3){
			// When social is enabled, users whose town name equals "Kiwi" are skipped; when it is
			// disabled, the town name is not checked.
			if(!Config.SOCIAL_ENABLED || !User.getUserTownName().equals("Kiwi")){
				long currentTime = Utility.getCurrentEpochTimeOnServer();
				if(GameParameter.jackpotStartTime<=currentTime && GameParameter.jackpotEndTime>currentTime && GameParameter.jackpot_id>0){
					Map<String,String> extraParams = new HashMap<String, String>();
					extraParams.put("jackpot_id", ""+ GameParameter.jackpot_id);
					// Start and end times are sent as the raw game parameter values with every
					// single quote removed.
					extraParams.put("jackpot_start_time", AssetHelper.getGameParameter(GameParameter.GameParam.JACKPOT_START_TIME.getKey()).value.replaceAll("'", ""));
					extraParams.put("jackpot_end_time", AssetHelper.getGameParameter(GameParameter.GameParam.JACKPOT_END_TIME.getKey()).value.replaceAll("'", ""));
					String[] init_reward = GameParameter.jackpot_initial_reward.split(":");
					// jackpot_initial_reward must contain a colon, otherwise index 1 throws
					// ArrayIndexOutOfBoundsException.
					extraParams.put("jackpot_initial_reward",init_reward[1]);
					extraParams.put("jackpot_resource",init_reward[0]);
					// The flag is set before the request is sent, so the notifier can see that a
					// popup is wanted when the fetch returns.
					JackpotInfo.showJackpotPopup = true;
					JackpotNotifier jackpotNotifier = JackpotNotifier.getInstance();
					ServerApi.takeAction(ServerAction.JACKPOT, extraParams, jackpotNotifier, true, JackpotAction.FETCH);
				}
			}
		}
	}
	@Override
	protected void pushRequiredTextureAssets() {
		// The ticket, jackpot and timer backgrounds must be loaded before the popup is shown, and
		// they are marked so they are not disposed.
		setRequiredAsset(UiAsset.JACKPOT_TICKET_BG.getAsset(), UiAsset.JACKPOT_BG.getAsset(), UiAsset.JACKPOT_TIMER.getAsset());
		UiAsset.JACKPOT_TICKET_BG.getAsset().setAsInDisposableAsset();
		UiAsset.JACKPOT_BG.getAsset().setAsInDisposableAsset();
		UiAsset.JACKPOT_TIMER.getAsset().setAsInDisposableAsset();
		
	}

	/**
	 * No per-tick work is needed because TimeCounter renders the remaining time itself.
	 */
	@Override
	public void notifyTimerUpdate() {
		
	}

	@Override
	public void endTimer() {
		// Called when the countdown reaches the jackpot end time, closing the popup with true.
		stash(true);
	}

}
