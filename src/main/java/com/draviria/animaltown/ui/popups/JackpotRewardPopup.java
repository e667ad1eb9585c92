/*
 * Builds the fullscreen popup shown after a jackpot draw. The constructor reads the shared
 * JackpotInfo and JackpotUserInfo singletons, then lays out a flare, an optional winner row, the
 * final jackpot total and the player's own result. It ends with an OKAY or a Claim Reward button,
 * depending on whether a personal reward was parsed. click routes those buttons: claiming first
 * credits the reward through giveReward, then both OKAY and claim clear the jackpot HUD and remove
 * every jackpot collectable the user holds, while closing keeps them. The static check asks the
 * server for the user's jackpot data when level and parameter conditions hold.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.Plan;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.feature.jackpot.JackpotInfo;
import com.draviria.animaltown.feature.jackpot.JackpotUserInfo;
import com.draviria.animaltown.feature.jackpot.JackpotUserNotifier;
import com.draviria.animaltown.feature.jackpot.JackpotWinnerWidget;
import com.draviria.animaltown.ui.common.ButtonSize;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.IUiResource;
import com.draviria.animaltown.ui.common.InsetSize;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.VerticalContainer;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.Utility;
import com.draviria.backend.ServerAction;
import com.draviria.social.data.SocialNeighbor;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class  JackpotRewardPopup extends GenericMiniGamePopup
{
	private Container content;
	private VerticalContainer itemContainer;
	private Container mainContainer;
	protected List<Plan> plans = null;
	int ticketCount = 0;
	/**
	 * Holds the part of the user's reward before the colon, in lowercase; it stays empty when
	 * there is no reward, and that empty value is what selects the OKAY button over Claim Reward.
	 */
	private String rewardString = "";
	/**
	 * Parsed from the part after the colon of the user's reward; zero when there is no reward.
	 */
	private int rewardAmount = 0;
	IUiResource uiResource;
	private JackpotInfo jackpotInfo;
	
	public JackpotRewardPopup(WidgetId widgetId, IUiResource uiResource, String source)
	{
		super(UiAsset.BACKGROUND_FULLSCREEN, widgetId, JackpotPopup.miniGameId,source);
		this.uiResource = uiResource;
		jackpotInfo = JackpotInfo.getInstance();
		// Layout must run first, because initializeContent adds its rows to the mainContainer
		// created there.
		initializeLayout();
		initializeContent();
	}
	
	private void initializeLayout()
	{
		initTitleAndCloseButton("JACKPOT DRAWN!", Config.scale(395), (int)this.width, UiAsset.CLOSE_BUTTON, UiAsset.CLOSE_BUTTON_H, LabelStyleName.BOLD_52_WHITE, true);
		getCell(WidgetId.CLOSE_BUTTON).padTop(Config.scale(7)).padRight(Config.scale(5));
		mainContainer = new Container();
		Container mainBrownBg = new Container(InsetSize.BACKGROUND_FULLSCREEN_WINDOW);
		mainBrownBg.height = Config.scale(310);
		addActor(mainBrownBg);
		mainBrownBg.x = Config.scale(23);
		mainBrownBg.y =  Config.scale(80); 
		
		mainContainer.setDimensions(Config.scale(752), Config.scale(310));
		// Centres the content horizontally and aligns it vertically with the brown background so
		// the rows sit on top of it.
		mainContainer.x = (this.width - mainContainer.width) / 2;
		mainContainer.y = mainBrownBg.y;
		// The flare is added before mainContainer so scene2d draws it underneath the content.
		addFlare();
		addActor(mainContainer);
		
	}
	
	protected void addFlare()
	{
		PopUp.addRotatingImage(this, 1, width/2, height - Config.scale(215));
	}
	
	private void initializeContent()
	{
		Container ticketCountContainer = new Container();
		Label.LabelStyle CounterlabelStyle1 = KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_45_WHITE);
		Label.LabelStyle CounterlabelStyle2 = KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_16_WHITE);
		Label.LabelStyle CounterlabelStyle3 = KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_24_WHITE);
		// Show the winner with a visit button when someone else won
		if(!jackpotInfo.getWinner_user_id().equals(User.getUserId())  && Config.SOCIAL_ENABLED){
			String user = jackpotInfo.getNetwork_user_name().toUpperCase();
			Label userLabel = new Label("Congratulations to the " + user +"!", CounterlabelStyle3);
			Container winnerContainer = new Container();
			winnerContainer.add(userLabel).height(Config.scale(70));
			// The winner id is compared as a string above but parsed here, so a non-numeric id
			// would throw NumberFormatException.
			Actor widget = new JackpotWinnerWidget(new SocialNeighbor(Integer.parseInt(jackpotInfo.getWinner_user_id()),"KIWI",
					"", jackpotInfo.getNetwork_user_name(), jackpotInfo.getProfile_pic_id()),"VISIT",
					WidgetId.SOCIAL_VISIT_BUTTON, false, false, this);
			winnerContainer.add(widget).width(Config.scale(128)).height(Config.scale(118));
			mainContainer.add(winnerContainer);
		}
		mainContainer.row();
		Label jackpotFinalLabel = new Label("Final Jackpot:", CounterlabelStyle1, "Final Jackpot");
		ticketCountContainer.add(jackpotFinalLabel);
	
		Container jackpot_counter = new Container(UiAsset.JACKPOT_BG);	
		// The icon comes from the first colon-separated field of the initial reward parameter, so
		// a value starting with "gold:" gives GOLD_JACKPOT_INSET; an unknown name falls back to
		// the gold inset.
		String[] initialRewardParts = GameParameter.jackpot_initial_reward.split(":");
		UiAsset jackIcon = UiAsset.getAssetByName(Utility.toUpperCase(initialRewardParts[0])+"_JACKPOT_INSET");
		if(jackIcon == null) jackIcon = UiAsset.GOLD_JACKPOT_INSET;
		Container jackpotIconContainer = new Container(jackIcon);
		// The negative offsets make the icon overhang the counter's left edge, and the label's
		// 35-unit left pad keeps the number clear of it.
		jackpotIconContainer.x = -Config.scale(60);
		jackpotIconContainer.y = -Config.scale(30);
		jackpot_counter.addActor(jackpotIconContainer);
		
		jackpot_counter.addCustomLabel(""+jackpotInfo.getTotal_jackpot(), CounterlabelStyle2, true).expand()
		.padLeft(Config.scale(35));
		ticketCountContainer.add(jackpot_counter).padLeft(Config.scale(45));
		mainContainer.add(ticketCountContainer).expand().padTop(Config.scale(20));
		mainContainer.row();
		Container resultContainer = new Container();
		
		resultContainer.addCustomLabel("Your Result:", CounterlabelStyle3, true);
		JackpotUserInfo jackpotUserInfo = JackpotUserInfo.getInstance();
		
		// The reward must have the form name:amount, so "coins:250" gives rewardString "coins" and
		// rewardAmount 250; a value without a colon throws ArrayIndexOutOfBoundsException and a
		// non-numeric amount throws NumberFormatException.
		if(jackpotUserInfo.getUser_reward()!= null && !jackpotUserInfo.getUser_reward().equals("")){
			String[] rewardParts = jackpotUserInfo.getUser_reward().split(":");
				rewardString = rewardParts[0].toLowerCase();
				rewardAmount = Integer.parseInt(rewardParts[1]);
			resultContainer.addCustomLabel(" Congrats! You won ", CounterlabelStyle3, true);
		
			Container jackpot_counter1 = new Container();
			Container jbg = new Container(UiAsset.JACKPOT_BG);	
			// Background and icon are shrunk to 80% so the personal result reads smaller than the
			// final jackpot counter above it.
			jbg.setDimensions(jbg.width * 0.8f, jbg.height * 0.8f);
			jbg.y = Config.scale(-5);
			jackpot_counter1.addActor(jbg);
			UiAsset resIcon = UiAsset.getAssetByName(Utility.toUpperCase(rewardString)+"_JACKPOT_INSET");
			if(resIcon == null) resIcon = UiAsset.GOLD_JACKPOT_INSET;
			Container tai = new Container(resIcon);
			tai.x = -Config.scale(60);
			tai.y = -Config.scale(30);
			tai.setDimensions(tai.width * 0.8f, tai.height * 0.8f);
			jackpot_counter1.addActor(tai);
			jackpot_counter1.addCustomLabel(""+rewardAmount, CounterlabelStyle2, true).expand()
			.padLeft(Config.scale(35)).padBottom(-Config.scale(4));
			resultContainer.add(jackpot_counter1).padLeft(Config.scale(45));
		}else{
			resultContainer.addCustomLabel("Better luck next time!", CounterlabelStyle3, true);
		}
		
		mainContainer.add(resultContainer).height(Config.scale(100));
		mainContainer.row();
		mainContainer.setListener(this);
		// Claim Reward appears only when a reward was parsed, which keeps giveReward from running
		// with an empty rewardString.
		if(rewardString.equals("")){
			addTextButton(ButtonSize.MEDIUM, UiAsset.BUTTON_BASE, WidgetId.OKAY, "OKAY", KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_18_CUSTOMBROWN), true).padBottom(Config.scale(15));
		}else{
			addTextButton(ButtonSize.LARGE_MEDIUM, UiAsset.BUTTON_BASE, WidgetId.JACKPOT_CLAIM, "Claim Reward", KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_18_CUSTOMBROWN), true).padBottom(Config.scale(15));
		}
	}

	
	/**
	 * Rewards that are not collectables are sent to the server as a resource exchange tagged with
	 * this minigame's session, then added to the local count. Collectables go through the User
	 * minigame helper instead. The reward must already have been parsed by initializeContent.
	 */
	public void giveReward(){
		Map<String, String> extraParams = new HashMap<String, String>();
		if(!Collectable.isCollectable(rewardString)){
		DbResource resource = AssetHelper.getDbResource(rewardString);
		Map<DbResource.Resource, Integer> resourcesDifference = User.getNewResourceDifferenceMap();
		resourcesDifference.put(resource.getResource(), rewardAmount);
		extraParams.put("session_id", "" +sessionId);
		extraParams.put("category", "minigame");
		extraParams.put("minigame_id", "jackpot");
		ServerApi.takeAction(ServerAction.RESOURCE_EXCHANGE, resourcesDifference, "collect", extraParams, true);
		User.updateResourceCount(resource.getResource(), rewardAmount );
		}else{
			Collectable collectable = AssetHelper.getCollectableById(rewardString);
			User.addCollectableCountFromMinigame(collectable, rewardAmount, null, null);
		}
	}
	
	
	@Override
	protected void pushRequiredTextureAssets()
	{
		
	}

	@Override
	public void onBackPressed()
	{
		// Back acts like the close button, so the user keeps their jackpot collectables.
		click(WidgetId.CLOSE_BUTTON);
	}
	

	@Override
	public void click(WidgetId widgetId) 
	{
		switch(widgetId)
		{
		// OKAY and JACKPOT_CLAIM deliberately fall through into the CLOSE_BUTTON case; only claim
		// grants the reward first, and both then take the else branch below.
		case OKAY :
		case JACKPOT_CLAIM:
			if(widgetId == WidgetId.JACKPOT_CLAIM){
				giveReward();
			}
		case CLOSE_BUTTON:
			if(widgetId == WidgetId.CLOSE_BUTTON){
				stash(true);
				// Closing keeps the user's jackpot collectables, so the HUD is removed only when
				// their count is already zero.
				if(User.getCollectableCount(Config.JACKPOT_COLLECTABLE_ID)==0)KiwiGame.uiStage.removeJackpotHud();
			}else{
				KiwiGame.uiStage.removeJackpotHud();
				stash(false);
				try {
					// Subtracts the user's whole current jackpot collectable count, bringing it to
					// zero. A NegativeCountException is only printed, so the popup still closes.
					User.reduceCollectableCountFromMinigame(AssetHelper.getCollectableById(Config.JACKPOT_COLLECTABLE_ID), User.getCollectableCount(Config.JACKPOT_COLLECTABLE_ID), null, true, null);
				} catch (User.NegativeCountException e) {
					e.printStackTrace();
				}
			}
			break;
		}
	}

	public static void check()
	{
		// Requests data only above XP level 3, with a positive jackpot_id, and either with social
		// disabled or when the town name is not "Kiwi". The server response is handed to the
		// JackpotUserNotifier singleton with the USER_DATA action.
		if(User.getLevel(DbResource.Resource.XP) > 3 && (!Config.SOCIAL_ENABLED || !User.getUserTownName().equals("Kiwi")) && GameParameter.jackpot_id > 0)
		{
			JackpotUserNotifier jackpotUserNotifier = JackpotUserNotifier.getInstance();
			ServerApi.takeAction(ServerAction.JACKPOT, null, jackpotUserNotifier, true, JackpotPopup.JackpotAction.USER_DATA);
		}
	}
}
