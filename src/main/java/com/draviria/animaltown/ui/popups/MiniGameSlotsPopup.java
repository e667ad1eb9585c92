/*
 * A spin is the only click handled here; any other widget id goes to the parent. A spin reads the
 * first plan named by SPIN_PLAN and compares its cost with the player's count of the cost
 * resource. If the player is short, it opens the jam popup. Otherwise it sends the server action
 * with the negative difference, updates the local count, and only then plays the round through the
 * parent's playRound. The resource bar sits on its own row below the spin button.
 */
package com.draviria.animaltown.ui.popups;

import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.Plan;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.Shop;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.backend.ServerAction;

import java.util.Map;

/**
 * The slots mini-game: each spin costs the price of the minigame_slots plan and may win a prize.
 * Its resource bar shows what the player has left.
 */
public class MiniGameSlotsPopup extends GenericMiniGamePopup {
	/**
	 * Only the first plan of this name is used; if there are none, get(0) throws
	 * IndexOutOfBoundsException.
	 */
	private static final String SPIN_PLAN = "minigame_slots";
	public Container resourceBar = new Container();

	public MiniGameSlotsPopup(String source) {
		super(UiAsset.BACKGROUND_LARGE, WidgetId.MINI_GAME_SLOTS_POPUP, "slots", source);
		initPlainLayout(UiText.MINIGAME_SLOTS_POPUP_TITLE.getText(), "");
		addButton(WidgetId.YES_BUTTON, UiText.MINIGAME_SLOTS_SPIN_NOW.getText());
		row();
		Shop.initResourceBar(this, resourceBar);
	}

	@Override
	public void click(WidgetId widgetId) {
		if (widgetId != WidgetId.YES_BUTTON) {
			super.click(widgetId);
			return;
		}
		Plan plan = AssetHelper.getPlansWithName(SPIN_PLAN).get(0);
		DbResource.Resource resource = plan.getCostResource();
		int cost = plan.getCost();
		// Example: a cost of 10 against 7 owned opens the jam popup asking for 10, and nothing is
		// charged.
		if (User.getResourceCount(resource) < cost) {
			JamPopup.show(null, resource, cost, JamPopup.JamPopupSource.MINIGAME_SLOTS, "", "");
			return;
		}
		Map<DbResource.Resource, Integer> resourcesDifference = User.getNewResourceDifferenceMap();
		// The cost goes in as a negative amount, for example -10, and the same map is sent to the
		// server and applied locally.
		resourcesDifference.put(resource, -cost);
		ServerApi.takeAction(ServerAction.MINIGAME_SLOTS_SPIN, resourcesDifference, source, getExtraParams(false), true);
		User.updateResourceCount(resourcesDifference);
		playRound();
	}
}
