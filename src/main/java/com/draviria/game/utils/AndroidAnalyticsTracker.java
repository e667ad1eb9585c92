/*
 * Sends game analytics to Flurry and keeps a Flurry session open while the activity is in the
 * foreground. initializeAdNetworks opens the first session and sets sessionStarted. Until it runs,
 * the resume and pause hooks do nothing, and after onDestroyEvents they do nothing again. The
 * public track methods flatten their arguments into name/value pairs. logEvent turns those pairs
 * into a map and posts the Flurry call to the given handler, so the call runs on the handler's
 * thread rather than the caller's.
 */
package com.draviria.game.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import com.draviria.adnetwork.IAnalyticsTracker;
import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

/** Analytics of the ad networks: a Flurry session while the activity runs, and the game's events, logged on the UI thread. */
public class AndroidAnalyticsTracker implements IAnalyticsTracker {
	private final Activity activity;
	private final Context context;
	private final Handler handler;
	private final String apiKey;
	/**
	 * True from the first startSession until onDestroyEvents; it gates every session call in the
	 * lifecycle hooks.
	 */
	private boolean sessionStarted;

	public AndroidAnalyticsTracker(Activity activity, Context context, CustomBuildEnvHelper buildEnvHelper, Handler handler) {
		this.activity = activity;
		this.context = context;
		this.handler = handler;
		apiKey = buildEnvHelper.getProperty("flurry_analytics_key");
	}

	public void initializeAdNetworks() {
		startSession();
	}

	public void onResumeEvents() {
		if (sessionStarted) {
			// Reopens the session on each resume after the first one, to match the end call in
			// onPauseEvents.
			FlurryAgent.onStartSession(activity, apiKey);
		}
	}

	public void onPauseEvents() {
		if (sessionStarted) {
			FlurryAgent.onEndSession(context);
		}
	}

	public void onDestroyEvents() {
		if (sessionStarted) {
			FlurryAgent.onEndSession(context);
			// Cleared so that any later resume or pause makes no Flurry call.
			sessionStarted = false;
		}
	}

	private void startSession() {
		if (!sessionStarted) {
			FlurryAgent.onStartSession(activity, apiKey);
			sessionStarted = true;
		}
	}

	public void trackPageView(String page) {
		logEvent("page_view", "page", page);
	}

	public void trackLevelUpgrade(int level) {
		logEvent("level_upgrade", "level", String.valueOf(level));
	}

	@Override
	public void trackTapjoyTransaction(String resource, int costInCents) {
		// For example, ("gems", 199) is logged as event tapjoy_transaction with {resource=gems,
		// cost_cents=199}.
		logEvent("tapjoy_transaction", "resource", resource, "cost_cents", String.valueOf(costInCents));
	}

	@Override
	public void trackPayerFlag() {
		logEvent("payer");
	}

	@Override
	public void trackInappPurchase(String orderId, String planName, String sku, double cost) {
		logEvent("inapp_purchase", "order_id", orderId, "plan", planName, "sku", sku, "cost", String.valueOf(cost));
	}

	/**
	 * nameValues must be alternating name, value; an odd count throws
	 * ArrayIndexOutOfBoundsException on the last name. A repeated name keeps its last value.
	 */
	private void logEvent(final String event, String... nameValues) {
		final Map<String, String> params = new HashMap<String, String>();
		for (int i = 0; i < nameValues.length; i += 2) {
			params.put(nameValues[i], nameValues[i + 1]);
		}
		// The map is filled before posting, and the runnable only reads it.
		handler.post(new Runnable() {
			public void run() {
				FlurryAgent.logEvent(event, params);
			}
		});
	}
}
