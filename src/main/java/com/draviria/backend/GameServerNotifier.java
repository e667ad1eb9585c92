package com.draviria.backend;

public interface GameServerNotifier {
	void onGameServerResponse(GameResponse response);
	void onGameServerRequestFailure();
	/** Called just before a queued request is sent, so ids the server handed out meanwhile can go into its url. */
	String updateUserAssetIdInUrl(String url);
}
