package com.draviria.animaltown.ui.popups;

import com.draviria.animaltown.actors.PlaceableActor;
import com.draviria.animaltown.db.AssetStateCollectable;
import com.draviria.animaltown.ui.CustomSkin;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;

/**
 * The items an asset still needs before it can go on, with how many the player has of each.
 */
public class CompleteAssetPopup extends MessagePopUp {

	public CompleteAssetPopup(PlaceableActor actor, CustomSkin skin, int level) {
		super(WidgetId.COMPLETE_ASSET_POPUP, actor.userAsset.getAsset().name, needs(actor), true);
		addButton(WidgetId.CLOSE_BUTTON, UiText.OKAY.getText());
	}

	private static String needs(PlaceableActor actor) {
		StringBuilder text = new StringBuilder();
		for (AssetStateCollectable cost : actor.getCollectableCost(actor.userAsset.getState())) {
			if (cost.quantity > 0)
				text.append(cost.getCollectable().name).append(": ").append(User.getCollectableCount(cost.collectableId)).append('/').append(cost.quantity).append('\n');
		}
		return text.toString();
	}
}
