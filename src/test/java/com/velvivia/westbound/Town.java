package com.velvivia.westbound;

import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;

import com.draviria.animaltown.KiwiGame;

import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import server.GameServer;

/** Plays the host's part: the game server stand-in up, AndroidGame built as Android builds it, frames run. */
public class Town {
	public final ActivityController<AndroidGame> controller;
	public final AndroidGame activity;

	public static void startServer() throws Exception {
		Thread.currentThread().setContextClassLoader(Town.class.getClassLoader());
		GameServer.start(Integer.getInteger("server.port"), null);
	}

	public static void stopServer() {
		GameServer.stop();
	}

	public Town() {
		Thread.currentThread().setContextClassLoader(Town.class.getClassLoader());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Environment.getExternalStorageDirectory().mkdirs();
		controller = Robolectric.buildActivity(AndroidGame.class).create().start().resume().visible().windowFocusChanged(true);
		activity = controller.get();
	}

	public static boolean shown() {
		return KiwiGame.loadingScreen != null && "INACTIVE".equals(String.valueOf(KiwiGame.loadingScreen.currentState))
				&& KiwiGame.gameStage != null && KiwiGame.uiStage != null;
	}

	/** Runs frames (16 ms of looper time each, with a little real time for the network threads). */
	public void frames(int count) throws InterruptedException {
		for (int i = 0; i < count; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
			Thread.sleep(1);
		}
	}

	/** Runs frames until the town is shown and takes input, or seconds of real time pass. */
	public boolean untilShown(int seconds) throws InterruptedException {
		long end = System.currentTimeMillis() + seconds * 1000L;
		while (!shown() && System.currentTimeMillis() < end) {
			frames(1);
		}
		if (shown()) {
			frames(10);
		}
		return shown();
	}
}
