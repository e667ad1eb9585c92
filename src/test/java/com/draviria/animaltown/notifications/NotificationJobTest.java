/*
 * Follows a game reminder through the Android alarm and notification services under Robolectric.
 * Pausing the game schedules alarms; firing the first one starts ATNotificationService, which
 * posts a notification. Opening the app from that notification logs a click event on the server
 * and clears every pending alarm and notification. The test then schedules a reminder due at 23:00
 * and checks that each alarm lands at 10:00 the next day. Finally, with reminders switched off, a
 * pause must schedule nothing.
 */
package com.draviria.animaltown.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserGameSettings;
import com.velvivia.westbound.Town;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import server.GameServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class NotificationJobTest {
	@Test
	public void aReminderSetAtPauseIsShownWhenDueItsTapIsLoggedAndResumeCancelsTheRest() throws Exception {
		Town.startServer();
		try {
			Town town = new Town();
			assertTrue(town.untilShown(120));
			Context context = RuntimeEnvironment.getApplication();
			AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
			NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

			town.controller.pause();
			List<ScheduledAlarm> reminders = shadowOf(alarms).getScheduledAlarms();
			assertEquals(2, reminders.size());
			// Sending the first alarm's PendingIntent and idling the main looper lets its receiver
			// run and start the notification service.
			reminders.get(0).operation.send();
			shadowOf(Looper.getMainLooper()).idle();
			Intent started;
			// Started services are taken one by one until the notification service's intent is
			// found, since other services may have been started before it.
			do {
				started = shadowOf(town.activity.getApplication()).getNextStartedService();
			} while (!started.getComponent().getClassName().equals(ATNotificationService.class.getName()));
			// Robolectric does not run started services by itself, so the service is built from
			// the captured intent and given one start command.
			Robolectric.buildService(ATNotificationService.class, started).create().startCommand(0, 1);
			Notification shown = shadowOf(notifications).getAllNotifications().get(0);
			assertEquals("Town", shown.extras.getString(Notification.EXTRA_TITLE));

			// Only server events logged after this count are searched, so earlier events cannot
			// satisfy the check.
			int sent = GameServer.events().size();
			// Resuming with the notification's saved content intent acts as the player tapping the
			// notification.
			town.controller.newIntent(shadowOf(shown.contentIntent).getSavedIntent()).resume();
			town.frames(50);
			// The sleep gives the click event time to reach the server after the frames have run.
			Thread.sleep(500);
			assertTrue(String.valueOf(GameServer.events().subList(sent, GameServer.events().size())).contains("event=notification&type=push_notification&sub_type=game_reminder&title=Town&action=clicked&id=7000"));
			assertEquals(0, shadowOf(alarms).getScheduledAlarms().size());
			assertEquals(0, shadowOf(notifications).getAllNotifications().size());

			// late is 23:00 today, or 23:00 tomorrow if that time has passed, and the delay passed
			// on is the number of seconds from now until then. For example, at 15:00 the delay is
			// 8 hours, 28800 seconds.
			Calendar late = Calendar.getInstance();
			late.set(Calendar.HOUR_OF_DAY, 23);
			late.set(Calendar.MINUTE, 0);
			if (late.getTimeInMillis() <= System.currentTimeMillis()) {
				late.add(Calendar.DAY_OF_YEAR, 1);
			}
			KiwiGame.atNotificationManager.scheduleGameReminderAlarm((int) ((late.getTimeInMillis() - System.currentTimeMillis()) / 1000), User.getUserPreferences());
			List<Integer> days = new ArrayList<Integer>();
			for (ScheduledAlarm reminder : shadowOf(alarms).getScheduledAlarms()) {
				Calendar at = Calendar.getInstance();
				at.setTimeInMillis(reminder.getTriggerAtMs());
				assertEquals(10, at.get(Calendar.HOUR_OF_DAY));
				days.add(at.get(Calendar.DAY_OF_YEAR));
			}
			// Every scheduled alarm must fall at 10 o'clock on the day after late, so a reminder
			// due late at night moves to the next morning.
			late.add(Calendar.DAY_OF_YEAR, 1);
			assertEquals(List.of(late.get(Calendar.DAY_OF_YEAR), late.get(Calendar.DAY_OF_YEAR)), days);

			// With reminders disabled and the existing notifications cancelled, a pause must leave
			// no alarm scheduled.
			UserGameSettings.setReminderNotifications(false);
			KiwiGame.atNotificationManager.cancelAllNotifications();
			town.controller.pause();
			assertEquals(0, shadowOf(alarms).getScheduledAlarms().size());
		} finally {
			Town.stopServer();
		}
	}
}
