package com.draviria.animaltown.util;

/**
 * Opens pages outside the game: a game in the store, a link, a mail to write.
 */
public interface IntentSender {
	void goToGame(String packageName);

	void launchUri(String uri);

	void launchEmailClient(String address, String subject, String body);
}
