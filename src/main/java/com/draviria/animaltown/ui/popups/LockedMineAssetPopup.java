package com.draviria.animaltown.ui.popups;

import com.draviria.animaltown.actors.ExplorationActor;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;

/**
 * Tells that this exploration site is still locked and cannot be explored yet.
 */
public class LockedMineAssetPopup extends MessagePopUp {

	public LockedMineAssetPopup(ExplorationActor actor) {
		super(WidgetId.LOCKED_MINE_ASSET_POPUP, actor.userAsset.getAsset().name, UiText.UPGRADE_TO_UNLOCK.getText() + actor.userAsset.getAsset().name, true);
		addButton(WidgetId.CLOSE_BUTTON, UiText.OKAY.getText());
	}
}
