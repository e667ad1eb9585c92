package com.draviria.animaltown.notifications;

import com.draviria.animaltown.Config;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserGameSettings;
import com.draviria.notifications.GameNotificationManager;
import com.draviria.util.Constants;
import com.draviria.util.UserPreference;

import java.util.Calendar;

/**
 * The game's reminders: scheduled when the game is left, spread out as the game parameters say and
 * moved into the hours of the day notifications may come, cancelled when the game is back.
 */
public class AnimalTownNotificationManager {
	private static final int REMINDER_ID = 7000;
	private static final String REMINDER_SUB_TYPE = "game_reminder";
	private static final String REMINDER_MESSAGE = "Your town misses you! Come back and see how it is doing.";
	private final GameNotificationManager notificationManager;
	private final int icon;

	public AnimalTownNotificationManager(GameNotificationManager notificationManager, int icon) {
		this.notificationManager = notificationManager;
		this.icon = icon;
	}

	public void cancelAllNotifications() {
		notificationManager.cancelAllNotifications();
	}

	public void registerGameClosed(Constants.GAME_CLOSE_MODE mode) {
		scheduleGameReminderAlarm(-1, User.getUserPreferences());
	}

	/**
	 * Schedules up to the daily maximum of reminders, the first after delaySeconds (the game
	 * parameter's minimum when negative), the next ones the throttling interval apart.
	 */
	public void scheduleGameReminderAlarm(int delaySeconds, UserPreference preferences) {
		if (preferences == null || !UserGameSettings.getReminderNotifications()) {
			return;
		}
		long first = delaySeconds >= 0 ? delaySeconds : GameParameter.gameReminderNotificationMinTime;
		int count = Math.min(GameParameter.gameReminderNotificationThrottlingVolume, GameParameter.maxNotificationDaily);
		for (int i = 0; i < count; i++) {
			long at = System.currentTimeMillis() + (first + (long) i * GameParameter.gameReminderNotificationThrottlingVelocity) * 1000;
			notificationManager.scheduleNotification(REMINDER_ID + i, intoNotificationWindow(at), Config.GAME_NAME, REMINDER_MESSAGE,
					REMINDER_SUB_TYPE, icon);
		}
	}

	/** A time before the window start goes to its start that day; one after its close to the start the next day. */
	private static long intoNotificationWindow(long timeInMillis) {
		Calendar time = Calendar.getInstance();
		time.setTimeInMillis(timeInMillis);
		int hour = time.get(Calendar.HOUR_OF_DAY);
		if (hour < GameParameter.gameNotificationWindowStart || hour >= GameParameter.gameNotificationWindowClose) {
			if (hour >= GameParameter.gameNotificationWindowClose) {
				time.add(Calendar.DAY_OF_MONTH, 1);
			}
			time.set(Calendar.HOUR_OF_DAY, GameParameter.gameNotificationWindowStart);
			time.set(Calendar.MINUTE, 0);
		}
		return time.getTimeInMillis();
	}
}
