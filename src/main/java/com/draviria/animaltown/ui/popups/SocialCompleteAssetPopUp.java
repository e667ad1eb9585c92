/*
 * The message shows the help instruction with the required count, then progress as
 * available/required. An ask button is added only when neighbour help is required and something is
 * still missing. A click on it hides the popup and sends a help request for the missing quantity.
 * The outcome is reported in a toast: on success the returned neighbour details are updated first,
 * and on error a connection message is shown.
 */
package com.draviria.animaltown.ui.popups;

import com.draviria.animaltown.actors.PlaceableActor;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.social.SocialWidget;
import com.draviria.animaltown.util.ATToastMessage;
import com.draviria.backend.ServerAction;
import com.draviria.social.SocialNetworkResponseListener;
import com.draviria.social.data.AllNeighborsDetail;

/**
 * An asset that needs the neighbours' help: how much has come, and a call to the neighbours for
 * the rest.
 */
public class SocialCompleteAssetPopUp extends MessagePopUp {
	private final PlaceableActor actor;
	/**
	 * Example: 5 required and 2 available gives 3; at 0 or below, no ask button is added.
	 */
	private final int missing;

	public SocialCompleteAssetPopUp(PlaceableActor actor, boolean isNbrHelpReq, int available, int required) {
		super(WidgetId.SOCIAL_COMPLETE_ASSET_POPUP, UiText.SOCIAL_COMPLETE_ASSET_POPUP.getText(), UiText.SOCIAL_NEIGHBOR_HELPER_INSTRUCTION1.getText() + required + " "
				+ UiText.SOCIAL_NEIGHBOR_HELPER_INSTRUCTION2.getText() + "\n" + available + "/" + required, true);
		this.actor = actor;
		missing = required - available;
		if (isNbrHelpReq && missing > 0)
			addButton(WidgetId.YES_BUTTON, UiText.ASK_FRIENDS.getText());
	}

	@Override
	public void click(WidgetId widgetId) {
		if (widgetId != WidgetId.YES_BUTTON) {
			super.click(widgetId);
			return;
		}
		stash(false);
		// Example: asset id 42 with 3 missing sends "asset_id=42&quantity=3".
		SocialWidget.request(ServerAction.SOCIAL_REQUEST_NBR_HELPER, "asset_id=" + actor.userAsset.getAsset().id + "&quantity=" + missing,
				new SocialNetworkResponseListener<AllNeighborsDetail>() {
					public void onSuccess(AllNeighborsDetail detail) {
						detail.update();
						ATToastMessage.displayMessage(UiText.REQUEST_SENT.getText());
					}

					public void onError() {
						ATToastMessage.displayMessage(UiText.CONNECTION_ERROR.getText());
					}
				});
	}
}
