package com.draviria.animaltown.common;

import android.content.Context;

import com.draviria.util.UserPreference;

/**
 * The player's preferences of the game, in its SharedPreferences file.
 */
public class AndroidUserPreference extends UserPreference {
	public static final String SHARED_PREFS_NAME = "kiwi_app_data";
	public static final String APP_CRASHED = "app_crashed_on_last_load";
	private static final String CREATION_TIME_KEY = "kiwi_creation_time_007";
	private static AndroidUserPreference instance;

	private AndroidUserPreference(Context context) {
		super(context.getApplicationContext(), SHARED_PREFS_NAME);
	}

	/** The one store of the app; with create, it is made on first use. */
	public static synchronized AndroidUserPreference getInstance(boolean create, Context context) {
		if (instance == null && create) {
			instance = new AndroidUserPreference(context);
		}
		return instance;
	}

	/** Records when this installation first ran, sent with the diff requests. */
	public void initializeUserPreferences(Context context) {
		if (getString(CREATION_TIME_KEY) == null) {
			put(CREATION_TIME_KEY, String.valueOf(System.currentTimeMillis() / 1000));
		}
	}
}
