/*
 * Started by the alarm receiver with the alarm's intent, it shows that alarm's notification in
 * onStartCommand and then stops itself.
 */
package com.draviria.animaltown.notifications;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.draviria.notifications.GameNotificationManager;

/**
 * Shows the notification of a due alarm, then stops.
 */
public class ATNotificationService extends Service {

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			GameNotificationManager.showNotification(this, intent);
		}
		stopSelf(startId);
		// A null intent shows nothing, and START_NOT_STICKY keeps the system from restarting the
		// stopped service.
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
