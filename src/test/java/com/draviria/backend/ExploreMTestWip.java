package com.draviria.backend;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.assets.GameAssetManager;
import com.velvivia.westbound.Town;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;

import server.GameServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class ExploreMTestWip {
	@Test
	public void explore() throws Exception {
		Town.startServer();
		try {
			Town town = new Town();
			System.out.println("DUMP shown " + town.untilShown(120));
			town.frames(200);
			System.out.println("DUMP events " + GameServer.events());
			System.out.println("DUMP pending " + GameAssetManager.GameFileHandleResolver.pendingDownloadCache);
			Intent i;
			while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
				System.out.println("DUMP service " + i + " " + i.getExtras());
			}
			town.controller.pause();
			AlarmManager am = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
			for (ShadowAlarmManager.ScheduledAlarm a : shadowOf(am).getScheduledAlarms()) {
				System.out.println("DUMP alarm " + a.getTriggerAtMs() + " now " + System.currentTimeMillis() + " " + a.operation);
			}
			town.controller.resume();
			town.frames(20);
			System.out.println("DUMP alarms after resume " + shadowOf(am).getScheduledAlarms().size());
			System.out.println("DUMP conn " + KiwiGame.connectionErrorType);
		} finally {
			Town.stopServer();
		}
	}
}
