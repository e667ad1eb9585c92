/*
 * Schedules, cancels and shows the game's local notifications. scheduleNotification sets an
 * RTC_WAKEUP alarm whose broadcast carries the notification text, icon and activity class as
 * extras. It also records the id and the receiver class in preferences so that
 * cancelAllNotifications can later rebuild matching PendingIntents. When the alarm fires,
 * showNotification turns those extras into a notification. Its tap intent repeats the id, title,
 * message and sub type and adds FROM_NOTIFICATION and the local type.
 */
package com.draviria.notifications;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.draviria.util.UserPreference;
import com.draviria.util.Utilities;

/**
 * Local notifications: an alarm (AlarmManager) to the game's alarm receiver at the set time, which
 * hands the alarm intent to showNotification; tapping the notification starts the game activity
 * with the FROM_NOTIFICATION extras AndroidGame reads.
 */
public class GameNotificationManager {
	public static final String FROM_NOTIFICATION = "FROM_NOTIFICATION", ID = "ID", TYPE = "notificationType",
			MESSAGE = "notificationString", TITLE = "notificationTitle", SUB_TYPE = "notificationSubType";
	private static final String ICON = "icon", ACTIVITY = "activity", CHANNEL = "game";
	/**
	 * Preference keys: a comma-separated list of scheduled ids, and the receiver class name those
	 * alarms were sent to.
	 */
	private static final String SCHEDULED_IDS_KEY = "scheduled_notification_ids", RECEIVER_KEY = "scheduled_notification_receiver";
	private final Context context;
	private final UserPreference preferences;

	public GameNotificationManager(Context context, UserPreference preferences) {
		this.context = context;
		this.preferences = preferences;
	}

	public void scheduleNotification(int id, long triggerAtMillis, String title, String message, String subType, int icon) {
		Intent alarm = new Intent().setComponent(new ComponentName(context, Utilities.alarmReceiverClassName))
				.putExtra(ID, id).putExtra(TITLE, title).putExtra(MESSAGE, message).putExtra(SUB_TYPE, subType)
				.putExtra(ICON, icon).putExtra(ACTIVITY, Utilities.gameActivityClassName);
		// The id is the request code, so scheduling the same id again updates this PendingIntent
		// and the new alarm replaces the earlier one.
		PendingIntent pending = PendingIntent.getBroadcast(context, id, alarm, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).set(AlarmManager.RTC_WAKEUP, triggerAtMillis, pending);
		preferences.put(RECEIVER_KEY, Utilities.alarmReceiverClassName);
		String ids = preferences.getString(SCHEDULED_IDS_KEY, "");
		// The commas on both sides stop partial matches: for stored "12,5" and id 1, ",12,5," does
		// not contain ",1,".
		if (!("," + ids + ",").contains("," + id + ",")) {
			// The first id is stored without a leading comma, for example "" then "7" then "7,3".
			preferences.put(SCHEDULED_IDS_KEY, ids.length() == 0 ? "" + id : ids + "," + id);
		}
	}

	public void cancelAllNotifications() {
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// An empty list splits to a single empty string, which the length check skips.
		for (String id : preferences.getString(SCHEDULED_IDS_KEY, "").split(",")) {
			if (id.length() > 0) {
				// Uses the same component and request code as at scheduling, so the PendingIntent
				// matches the one held by AlarmManager and cancel finds it.
				Intent alarm = new Intent().setComponent(new ComponentName(context, preferences.getString(RECEIVER_KEY)));
				alarmManager.cancel(PendingIntent.getBroadcast(context, Integer.parseInt(id), alarm, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
			}
		}
		// After the alarms, the shown notifications are also cleared.
		preferences.remove(SCHEDULED_IDS_KEY);
		((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
	}

	/** Shows the notification an alarm of scheduleNotification carries. */
	public static void showNotification(Context context, Intent alarm) {
		// A missing id reads as 0.
		int id = alarm.getIntExtra(ID, 0);
		String title = alarm.getStringExtra(TITLE);
		String message = alarm.getStringExtra(MESSAGE);
		Intent launch = new Intent().setComponent(new ComponentName(context, alarm.getStringExtra(ACTIVITY)))
				.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP).putExtra(FROM_NOTIFICATION, true)
				.putExtra(TYPE, NotificationType.LOCAL_NOTIFICATION.getName()).putExtra(ID, id).putExtra(TITLE, title)
				.putExtra(MESSAGE, message).putExtra(SUB_TYPE, alarm.getStringExtra(SUB_TYPE));
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder;
		// From API 26 a notification needs a channel, so the "game" channel is created before it
		// is built.
		if (Build.VERSION.SDK_INT >= 26) {
			manager.createNotificationChannel(new NotificationChannel(CHANNEL, CHANNEL, NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(context, CHANNEL);
		} else {
			builder = new Notification.Builder(context);
		}
		// setAutoCancel removes the notification when it is tapped; the content intent uses the id
		// as its request code, so each id keeps its own tap extras.
		builder.setSmallIcon(alarm.getIntExtra(ICON, 0)).setContentTitle(title).setContentText(message).setAutoCancel(true)
				.setContentIntent(PendingIntent.getActivity(context, id, launch, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
		manager.notify(id, builder.build());
	}
}
