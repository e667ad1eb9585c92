package com.draviria.animaltown.ui.popups;

import com.draviria.animaltown.actors.PlaceableActor;
import com.draviria.animaltown.db.AssetStateCollectable;
import com.draviria.animaltown.ui.CustomSkin;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;

/**
 * The items an asset needs before it can go on, with how many the player has of each. With all of
 * them at hand the complete button spends them and starts the asset's activity.
 */
public class CompleteAssetPopup extends MessagePopUp {
	private final PlaceableActor actor;

	public CompleteAssetPopup(PlaceableActor actor, CustomSkin skin, int level) {
		super(WidgetId.COMPLETE_ASSET_POPUP, actor.userAsset.getAsset().name, needs(actor), true);
		this.actor = actor;
		if (hasAll(actor))
			addButton(WidgetId.YES_BUTTON, UiText.COMPLETE_ASSET_POPUP_COMPLETE.getText());
		else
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

	private static boolean hasAll(PlaceableActor actor) {
		for (AssetStateCollectable cost : actor.getCollectableCost(actor.userAsset.getState())) {
			if (cost.quantity > User.getCollectableCount(cost.collectableId))
				return false;
		}
		return true;
	}

	@Override
	public void click(WidgetId widgetId) {
		if (widgetId != WidgetId.YES_BUTTON) {
			super.click(widgetId);
			return;
		}
		stash(false);
		actor.payAndStartStateTransition(false);
	}
}
