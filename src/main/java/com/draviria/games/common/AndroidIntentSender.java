/*
 * Starts view, send-to and store intents from the held activity, each with FLAG_ACTIVITY_NEW_TASK
 * added.
 */
package com.draviria.games.common;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.draviria.animaltown.util.IntentSender;

/** Opens a game's page in the store app (or in the browser when there is none), links and the mail app. */
public class AndroidIntentSender implements IntentSender {
	/**
	 * Store URI prefixes, set from outside this class; goToGame appends the package name to them.
	 */
	public static String MARKET_STATIC_STRING;
	public static String MARKET_BROWSER_STRING;
	private final Activity activity;

	public AndroidIntentSender(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void goToGame(String packageName) {
		try {
			// If no app handles the store URI, the same package opens under the browser prefix; an
			// ActivityNotFoundException from that fallback is not caught.
			launch(new Intent(Intent.ACTION_VIEW, Uri.parse(MARKET_STATIC_STRING + packageName)));
		} catch (ActivityNotFoundException e) {
			launchUri(MARKET_BROWSER_STRING + packageName);
		}
	}

	@Override
	public void launchUri(String uri) {
		launch(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
	}

	@Override
	public void launchEmailClient(String address, String subject, String body) {
		launch(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + address)).putExtra(Intent.EXTRA_SUBJECT, subject).putExtra(Intent.EXTRA_TEXT, body));
	}

	private void launch(Intent intent) {
		activity.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
	}
}
