package com.draviria.animaltown.ui.social;

import com.draviria.animaltown.ui.popups.MessagePopUp;
import com.draviria.animaltown.ui.common.WidgetId;

/**
 * Shown while a request to a social network runs; the social network closes it with the answer.
 */
public class SocialNetworkRequestWaitingPopup extends MessagePopUp {

	public SocialNetworkRequestWaitingPopup() {
		super(WidgetId.SOCIAL_REQUEST_WAITING_POPUP, "", "Please wait...", false);
	}
}
