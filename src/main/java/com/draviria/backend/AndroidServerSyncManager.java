/*
 * Gives ServerSyncManager its Android network check. The network counts as available only when
 * there is an active network and it reports connected; otherwise the game is asked to retry the
 * connection.
 */
package com.draviria.backend;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.draviria.db.IGame;

public class AndroidServerSyncManager extends ServerSyncManager {
	private final Context context;
	private final IGame game;

	public AndroidServerSyncManager(Context context, IGame game) {
		this.context = context;
		this.game = game;
	}

	@Override
	protected boolean isNetworkAvailable() {
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	@Override
	protected void onNetworkUnavailable() {
		game.retryNetworkConnection();
	}
}
