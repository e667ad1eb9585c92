package com.draviria.animaltown.backend;

import com.badlogic.gdx.Gdx;
import com.draviria.animaltown.EventLogger;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.popups.ConnectionErrorPopup;
import com.draviria.backend.ConnectionErrorType;
import com.draviria.backend.NetworkMonitor;

/**
 * Blocks the game on a connection error: the connection-error popup is shown and only the UI stage
 * takes touches, until the popup is hidden (on resume, or by the popup's retry). Meanwhile the
 * device application is asked to retry once the network is back.
 */
public class NetworkMonitorImpl implements NetworkMonitor {

	@Override
	public boolean isConnectionError() {
		return KiwiGame.connectionErrorType != ConnectionErrorType.NO_ERROR;
	}

	@Override
	public void blockOnConnectionError(final ConnectionErrorType type) {
		EventLogger.SERVER_CALL.info("Connection error: " + type);
		KiwiGame.connectionErrorType = type;
		KiwiGame.deviceApp.retryNetworkConnection();
		Gdx.app.postRunnable(new Runnable() {
			@Override
			public void run() {
				if (isConnectionError() && KiwiGame.uiStage != null && KiwiGame.uiStage.connectionErrorPopup == null) {
					KiwiGame.uiStage.connectionErrorPopup = new ConnectionErrorPopup(type);
					PopupGroup.addPopUp(KiwiGame.uiStage.connectionErrorPopup);
				}
			}
		});
	}

	@Override
	public void hideConnectionErrorPopup() {
		KiwiGame.connectionErrorType = ConnectionErrorType.NO_ERROR;
		Gdx.app.postRunnable(new Runnable() {
			@Override
			public void run() {
				if (KiwiGame.uiStage != null && KiwiGame.uiStage.connectionErrorPopup != null) {
					KiwiGame.uiStage.connectionErrorPopup.stash(false);
					KiwiGame.uiStage.connectionErrorPopup = null;
				}
			}
		});
	}
}
