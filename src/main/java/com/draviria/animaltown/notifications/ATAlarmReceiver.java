package com.draviria.animaltown.notifications;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the game's reminder alarms and hands each to the notification service.
 */
public class ATAlarmReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		context.startService(new Intent(intent).setClass(context, ATNotificationService.class));
	}
}
