/*
 * Runs as an Android service that fetches a STATIC_ONLY diff and writes it into STATIC_DB. It
 * holds the STATIC_DB helper from the start of the request until finish. It then tells KiwiGame
 * whether the next session must copy STATIC_DB over GAME_DB.
 */
package com.draviria.animaltown.db;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.draviria.animaltown.EventLogger;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.support.DatabaseLoader;
import com.draviria.animaltown.db.support.GenericDbHelper;
import com.draviria.backend.GameResponse;
import com.draviria.backend.GameServerNotifier;

/**
 * Fetches the static data changed since STATIC_DB's market version (the STATIC_ONLY diff) and
 * writes it into STATIC_DB, which the next start copies over GAME_DB; newer data ends the session at
 * the next pause.
 */
public class StaticDataUpdater extends Service implements GameServerNotifier {

	public static final String DIFF_OP_KEY = "diff_operation";

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Only an intent whose extra names STATIC_ONLY starts a request. A null intent, another
		// operation, or a missing diff URL stops the service at once.
		if (intent != null && DatabaseLoader.DiffOperation.STATIC_ONLY.name().equals(intent.getStringExtra(DIFF_OP_KEY))) {
			String url = DatabaseLoader.getDiffUrl(DatabaseLoader.DiffOperation.STATIC_ONLY);
			if (url != null) {
				// Takes the helper under this class as owner before the call. finish gives it back
				// under the same class.
				DbManager.get(GenericDbHelper.DbType.STATIC_DB).getHelper(this, StaticDataUpdater.class);
				ServerApi.diffCall(url, this);
				// The service is not restarted if the system kills it, so a lost request simply
				// waits for the next start.
				return START_NOT_STICKY;
			}
		}
		stopSelf(startId);
		return START_NOT_STICKY;
	}

	@Override
	public void onGameServerResponse(GameResponse response) {
		UserDataWrapper wrapper = (UserDataWrapper) response.jsonObject;
		if (wrapper != null) {
			// Writes the rows first, then records the new version in STATIC_DB.
			wrapper.update(GenericDbHelper.DbType.STATIC_DB);
			MarketVersion.updateMarketVersion(GenericDbHelper.DbType.STATIC_DB, wrapper.version);
			// Compares against GAME_DB's version. For example, STATIC_DB at 12 and GAME_DB at 10
			// sets the flag to true, while 10 and 10 leaves it false.
			KiwiGame.copyGameDbWithServiceDbOnNextSession = wrapper.version > MarketVersion.getMarketVersion();
			EventLogger.DIFF_REQUESTS.info("STATIC_ONLY Diff Task Data Updated with version " + wrapper.version);
		}
		// Runs even when the response carries no wrapper, so the helper is given back in that case
		// as well.
		finish();
	}

	@Override
	public void onGameServerRequestFailure() {
		finish();
	}

	@Override
	public String updateUserAssetIdInUrl(String url) {
		return url;
	}

	/**
	 * Called both on a response and on a failure. This releases the STATIC_DB helper taken in
	 * onStartCommand and stops the service.
	 */
	private void finish() {
		DbManager.get(GenericDbHelper.DbType.STATIC_DB).releaseHelper(StaticDataUpdater.class);
		stopSelf();
	}
}
