/*
 * Holds the app at its update gate by editing a game parameter directly in the databases before
 * the game starts. The first test starts without network and retries through the connection error
 * popup once the network is restored. It then closes the optional update and waits for the town,
 * restarts with a forced minimum, and expects the store intent while the start stays held. The
 * second test sets only a three-part forced minimum and expects the forced popup. The helpers
 * share the town field and the test server's event log.
 */
package com.draviria.animaltown.ui.popups;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.draviria.animaltown.db.support.VerifiableDaoEnabled;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.WidgetId;
import com.velvivia.westbound.Town;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import server.GameServer;

/** A5: static data asking for a newer app holds the start at the update popup: CLOSE of the optional one lets the start go on, UPDATE of the forced one opens the store; a connection error while loading shows over it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class UpdateGateTest {
	private Town town;

	/** Sets a game parameter (with its row hash) in the player's game data, the bundled databases. */
	private static void setGameParameter(String id, String value) throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// Both database files are edited the same way.
		for (String name : new String[] { "game_db_1.sqlite", "static_db_1.sqlite" }) {
			File file = app.getDatabasePath(name);
			// A missing file is first created by copying the bundled asset to its path, so the
			// UPDATE has a table to run on.
			if (!file.exists()) {
				file.getParentFile().mkdirs();
				try (InputStream bundled = app.getAssets().open("data/KiwiGame.mp3")) {
					Files.copy(bundled, file.toPath());
				}
			}
			SQLiteDatabase db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
			// The hash written with the value is the MD5 of the id, the value and the text "null"
			// joined.
			db.execSQL("UPDATE game_params SET value = ?, hash = ? WHERE game_param_id = ?", new Object[] { value, VerifiableDaoEnabled.md5(id + value + "null"), id });
			db.close();
		}
	}

	private PopUp until(WidgetId popup) throws Exception {
		// Runs single frames, up to 3000, until the popup group exists and holds the popup, then
		// 60 more so it can appear; the result may be null if the limit is reached.
		for (int i = 0; i < 3000 && (PopupGroup.getInstance() == null || PopupGroup.findPopUp(popup) == null); i++) {
			town.frames(1);
		}
		town.frames(60);
		return PopupGroup.findPopUp(popup);
	}

	private boolean logged(String event) throws Exception {
		// Waits half a second for events to reach the server, then looks for any query beginning
		// with event= and the given name and parameters.
		Thread.sleep(500);
		for (String query : GameServer.events()) {
			if (query.startsWith("event=" + event)) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void aConnectionErrorWhileLoadingIsRetriedTheOptionalUpdateClosedAndTheForcedOneOpensTheStore() throws Exception {
		setGameParameter("game_update_optional_min_version", "2.0");
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = connectivity.getActiveNetworkInfo();
		// Reporting no network makes loading fail into the connection error popup; the saved
		// network info is restored before the retry.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		Town.startServer();
		try {
			town = new Town();
			PopUp error = until(WidgetId.CONNECTION_ERROR_POPUP);
			assertTrue(error.visible);
			shadowOf(connectivity).setActiveNetworkInfo(network);
			// The connectivity broadcast tells the app the network is back before YES retries.
			town.activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
			town.press(error.findActor(WidgetId.YES_BUTTON.getName()));

			PopUp update = until(WidgetId.GAME_UPDATE_POPUP_OPTIONAL);
			assertTrue(update.visible);
			// The optional popup holds the start: the town is not shown until CLOSE is pressed.
			assertFalse(Town.shown());
			town.press(update.findActor(WidgetId.CLOSE_BUTTON.getName()));
			assertTrue(town.untilShown(120));
			assertTrue(logged("recommended_update&level=1"));

			// A full teardown and restart makes the forced minimum apply on a fresh start.
			town.controller.pause().stop().destroy();
			setGameParameter("game_update_force_min_version", "2.0");
			town = new Town();
			update = until(WidgetId.GAME_UPDATE_POPUP_FORCED);
			assertTrue(update.visible);
			// The forced popup's update button carries the same widget name as the popup itself.
			town.press(update.findActor(WidgetId.GAME_UPDATE_POPUP_FORCED.getName()));
			assertEquals("amzn://apps/android?p=com.velvivia.westbound", shadowOf(town.activity).getNextStartedActivity().getDataString());
			assertTrue(logged("force_update&level=1"));
			town.frames(60);
			// Even after 60 more frames the town must stay hidden behind the forced popup.
			assertFalse(Town.shown());
		} finally {
			Town.stopServer();
		}
	}

	@Test
	public void aMinimumWithMorePartsThanTheAppsVersionStillAsksForTheUpdate() throws Exception {
		// A minimum of 1.0.1 has three parts; the forced popup must still appear.
		setGameParameter("game_update_force_min_version", "1.0.1");
		Town.startServer();
		try {
			town = new Town();
			assertTrue(until(WidgetId.GAME_UPDATE_POPUP_FORCED).visible);
		} finally {
			Town.stopServer();
		}
	}
}
