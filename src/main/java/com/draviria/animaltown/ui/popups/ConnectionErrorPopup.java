/*
 * Message popup for a failed connection: the title and text follow the error type, any type other
 * than NO_NETWORK getting the server texts. Retry and the back key take the same path.
 */
package com.draviria.animaltown.ui.popups;

import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.backend.ConnectionErrorType;

/**
 * Shown while the game cannot reach its server. Retry, or BACK, hides it and resumes the sync.
 */
public class ConnectionErrorPopup extends MessagePopUp {

	public ConnectionErrorPopup(ConnectionErrorType type) {
		super(WidgetId.CONNECTION_ERROR_POPUP, (type == ConnectionErrorType.NO_NETWORK ? UiText.POPUP_NETWORK_ERROR_TITLE : UiText.POPUP_SERVER_ERROR_TITLE).getText(),
				(type == ConnectionErrorType.NO_NETWORK ? UiText.POPUP_NETWORK_ERROR_DESC : UiText.POPUP_SERVER_ERROR_DESC).getText(), false);
		addButton(WidgetId.YES_BUTTON, UiText.RETRY.getText());
	}

	@Override
	public void click(WidgetId widgetId) {
		if (widgetId == WidgetId.YES_BUTTON)
			onBackPressed();
	}

	@Override
	public void onBackPressed() {
		// Hiding goes through the network monitor rather than through stash, and it comes before
		// the sync resumes.
		KiwiGame.networkMonitor.hideConnectionErrorPopup();
		KiwiGame.serverSyncManager.resume(true);
	}
}
