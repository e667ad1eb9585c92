package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.FeatureReward;
import com.draviria.animaltown.db.Plan;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.common.ButtonSize;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.CustomLabel;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.DistributedProbabilityModel;
import com.draviria.animaltown.util.Utility;
import com.draviria.backend.ServerAction;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A mini-game: it knows its game id, where it was opened from and its session (the time it was
 * opened), and logs them with its events and plays.
 * Its prizes are the FeatureRewards whose feature type is the game id, drawn by their odds; plays
 * are paid with tokens (a collectable) bought through a plan.
 */
public abstract class GenericMiniGamePopup extends PopUp {
	protected final String miniGameId;
	protected final String source;
	protected final long sessionId = Utility.getCurrentEpochTimeOnServer();
	protected Label status;
	protected Container buttons;

	public GenericMiniGamePopup(UiAsset background, WidgetId widgetId, String miniGameId, String source) {
		super(background, widgetId);
		this.miniGameId = miniGameId;
		this.source = source;
	}

	/**
	 * Title, a status text and a row of buttons, for the games that need no more.
	 */
	protected void initPlainLayout(String title, String text) {
		initTitleAndCloseButton(title, (int) height - Config.scale(63), (int) width, UiAsset.CLOSE_BUTTON_SMALL, UiAsset.CLOSE_BUTTON_SMALL_H, LabelStyleName.RATE_APP_POPUP_TITLE, false);
		row();
		status = new CustomLabel(text, KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_20_WHITE), false);
		status.setWrap(true);
		status.setAlignment(1, 1);
		add(status).width(width - Config.scale(100)).expandY();
		row();
		buttons = new Container();
		buttons.setListener(this);
		add(buttons).padBottom(Config.scale(25));
	}

	protected Cell addButton(WidgetId widgetId, String text) {
		return buttons.addTextButton(ButtonSize.MEDIUM, UiAsset.BUTTON_BASE, UiAsset.BUTTON_BASE_H, widgetId, text, KiwiGame.getSkin().getStyle(TextButtonStyleName.RATE_APP_POPUP_BUTTON), true).padLeft(Config.scale(10)).padRight(Config.scale(10));
	}

	@Override
	protected Map<String, String> getExtraParams(boolean closePopup) {
		Map<String, String> params = super.getExtraParams(closePopup);
		params.put("minigame_id", miniGameId);
		params.put("source", source);
		params.put("session_id", "" + sessionId);
		return params;
	}

	/**
	 * A prize drawn by the odds of this game's rewards; null when the draw misses or the game has
	 * none.
	 */
	protected FeatureReward drawReward() {
		List<FeatureReward> rewards = new ArrayList<FeatureReward>();
		List<Float> odds = new ArrayList<Float>();
		for (FeatureReward reward : AssetHelper.getFeaturedRewards()) {
			if (miniGameId.equals(reward.featureType)) {
				rewards.add(reward);
				odds.add(reward.probability);
			}
		}
		int index = new DistributedProbabilityModel(odds, false).getNextIndex();
		return index < 0 ? null : rewards.get(index);
	}

	/**
	 * A resource prize is collected on the server as a mini-game exchange, a collectable one is
	 * added to the player's collectables.
	 */
	protected void giveReward(FeatureReward reward) {
		Map<String, String> extraParams = getExtraParams(false);
		if ("collectable".equalsIgnoreCase(reward.rewardType)) {
			User.addCollectableCountFromMinigame(AssetHelper.getCollectableById(reward.reward), reward.quantity, null, extraParams);
		} else {
			Map<DbResource.Resource, Integer> resourcesDifference = User.getNewResourceDifferenceMap();
			resourcesDifference.put(DbResource.findById(reward.reward).getResource(), reward.quantity);
			extraParams.put("category", "minigame");
			ServerApi.takeAction(ServerAction.RESOURCE_EXCHANGE, resourcesDifference, "collect", extraParams, true);
			User.updateResourceCount(resourcesDifference);
		}
	}

	/**
	 * Buys the tokens of the first plan of that name for its price; short of the price, the jam
	 * popup opens instead.
	 */
	protected void buyTokens(String planName, String collectableId, JamPopup.JamPopupSource jamSource) {
		Plan plan = AssetHelper.getPlansWithName(planName).get(0);
		DbResource.Resource resource = plan.getCostResource();
		int cost = plan.getCost();
		if (User.getResourceCount(resource) < cost) {
			JamPopup.show(null, resource, cost, jamSource, "", "");
			return;
		}
		Map<DbResource.Resource, Integer> resourcesDifference = User.getNewResourceDifferenceMap();
		resourcesDifference.put(resource, -cost);
		User.addCollectableCountFromMinigame(AssetHelper.getCollectableById(collectableId), plan.getPlanItems().get(0).getQuantity(), resourcesDifference, getExtraParams(false));
		User.updateResourceCount(resourcesDifference);
	}

	/**
	 * Spends one token; false when the player has none.
	 */
	protected boolean useToken(String collectableId) {
		try {
			User.reduceCollectableCountFromMinigame(AssetHelper.getCollectableById(collectableId), 1, null, true, getExtraParams(false));
			return true;
		} catch (User.NegativeCountException e) {
			return false;
		}
	}

	/**
	 * Plays one round: the prize drawn is given and told in the status text.
	 */
	protected void playRound() {
		FeatureReward reward = drawReward();
		if (reward == null) {
			status.setText("No prize this time!");
			return;
		}
		giveReward(reward);
		status.setText(UiText.YOU_RECEIVED.getText() + " " + reward.quantity + " " + reward.reward + "!");
	}

	@Override
	protected void pushRequiredTextureAssets() {
	}
}
