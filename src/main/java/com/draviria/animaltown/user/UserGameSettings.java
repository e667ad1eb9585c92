/*
 * Keeps five boolean settings in static fields, which initialize() reads from the user preferences
 * and each setter writes back. HD support is not cached here: it is read and written through
 * IUserPrefs on every call.
 */
package com.draviria.animaltown.user;

import com.draviria.animaltown.util.IUserPrefs;

/**
 * Sound, music, notification and HD settings, kept in the user preferences across restarts. All
 * are on until the player turns them off, HD is off until turned on.
 */
public class UserGameSettings {
	private static final String MUSIC_KEY = "settings_music";
	private static final String SOUND_KEY = "settings_sound";
	private static final String SOCIAL_NOTIFICATIONS_KEY = "settings_social_notifications";
	private static final String HARVEST_NOTIFICATIONS_KEY = "settings_harvest_notifications";
	private static final String REMINDER_NOTIFICATIONS_KEY = "settings_reminder_notifications";

	/**
	 * These stay false until initialize() runs, so the getters report off before then, even though
	 * the stored default is on.
	 */
	private static boolean music, sound, socialNotifications, harvestNotifications, reminderNotifications;

	/**
	 * Must run before the getters are relied on; a key that was never saved reads as true.
	 */
	public static void initialize() {
		music = User.getUserPreferences().getBoolean(MUSIC_KEY, true);
		sound = User.getUserPreferences().getBoolean(SOUND_KEY, true);
		socialNotifications = User.getUserPreferences().getBoolean(SOCIAL_NOTIFICATIONS_KEY, true);
		harvestNotifications = User.getUserPreferences().getBoolean(HARVEST_NOTIFICATIONS_KEY, true);
		reminderNotifications = User.getUserPreferences().getBoolean(REMINDER_NOTIFICATIONS_KEY, true);
	}

	public static boolean getMusic() {
		return music;
	}

	/**
	 * The field and the stored preference change together, so a later initialize() reads back this
	 * same value.
	 */
	public static void setMusic(boolean on) {
		music = on;
		User.setPreference(MUSIC_KEY, on);
	}

	public static boolean getSound() {
		return sound;
	}

	public static void setSound(boolean on) {
		sound = on;
		User.setPreference(SOUND_KEY, on);
	}

	public static boolean getSocialNotifications() {
		return socialNotifications;
	}

	public static void setSocialNotifications(boolean on) {
		socialNotifications = on;
		User.setPreference(SOCIAL_NOTIFICATIONS_KEY, on);
	}

	public static boolean getHarvestNotifications() {
		return harvestNotifications;
	}

	public static void setHarvestNotifications(boolean on) {
		harvestNotifications = on;
		User.setPreference(HARVEST_NOTIFICATIONS_KEY, on);
	}

	public static boolean getReminderNotifications() {
		return reminderNotifications;
	}

	public static void setReminderNotifications(boolean on) {
		reminderNotifications = on;
		User.setPreference(REMINDER_NOTIFICATIONS_KEY, on);
	}

	/**
	 * Each call reads the stored preference and falls back to false when it is unset.
	 */
	public static boolean getHDSupport() {
		return IUserPrefs.IS_HD_SUPPORT_ON.getPrefsValue("", false);
	}

	public static void setHDSupport(boolean on) {
		IUserPrefs.IS_HD_SUPPORT_ON.setPrefsValue("", on);
	}
}
