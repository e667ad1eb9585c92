/*
 * Sends an exploration actor's boat out for a fixed cost. The constructor parses that cost once
 * from GameParameter.explorationTaskCost. The YES button then charges the player locally and on
 * the server before asking the actor to produce an asset. The popup closes and the actor moves on
 * only when an asset is produced.
 */
package com.draviria.animaltown.ui.popups;

import com.draviria.animaltown.actors.ExplorationActor;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.backend.ServerAction;

import java.util.Map;

/**
 * Sends the boat out exploring for the exploration task cost; the boat then starts its trip and
 * may bring back an explored asset.
 */
public class BoatExplorationPopup extends MessagePopUp {
	private final ExplorationActor actor;
	private final DbResource.Resource resource;
	private final int quantity;

	public BoatExplorationPopup(ExplorationActor actor) {
		super(UiAsset.BACKGROUND_MEDIUM, WidgetId.BOAT_EXPLORATION_POPUP, UiText.BOAT_EXPLRATION.getText(), UiText.EXPLORE_ACTOR.getText().replace("#", actor.userAsset.getAsset().name), true);
		this.actor = actor;
		// The cost reads as a resource id, a colon and a whole number. For example, "<id>:20"
		// gives a quantity of 20, which is also shown on the button.
		String[] cost = GameParameter.explorationTaskCost.split(":");
		resource = DbResource.findByResourceId(cost[0]);
		quantity = Integer.parseInt(cost[1]);
		addButton(WidgetId.YES_BUTTON, UiText.SET_SAIL.getText() + " " + quantity);
	}

	@Override
	public void click(WidgetId widgetId) {
		if (widgetId != WidgetId.YES_BUTTON) {
			super.click(widgetId);
			return;
		}
		// When JamPopup.show returns true, the click ends here and nothing is charged.
		if (JamPopup.show(actor.userAsset.getAsset(), resource, quantity, JamPopup.JamPopupSource.EXPLORATION_TASK, "", "", false))
			return;
		Map<DbResource.Resource, Integer> resourcesDifference = User.getNewResourceDifferenceMap();
		// A negative entry takes the quantity away. The same map goes to the server and then to
		// the local counts, so both stay in step.
		resourcesDifference.put(resource, -quantity);
		ServerApi.takeAction(ServerAction.INVEST, actor, resourcesDifference, true, null);
		User.updateResourceCount(resourcesDifference);
		// The cost is taken before produceAsset runs, so a trip that finds nothing is still paid
		// for. The popup then stays open with the message.
		if (actor.produceAsset()) {
			stash(true);
			actor.checkPreConditionsAndStartStateTransition(true);
		} else {
			message.setText("Nothing found this time!");
		}
	}
}
