/*
 * Seeds the game and static database files from a bundled asset and changes max_walking_helpers in
 * each. The session must keep the value 2 and show the security popup. Pressing its yes button
 * deletes both files and finishes the activity. A second session on the same server then has no
 * popup and reads the parameter as 2.
 */
package com.draviria.animaltown.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.view.KeyEvent;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.draviria.animaltown.KiwiGame;

import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.util.Utility;
import com.velvivia.westbound.Town;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A7: a game parameter edited on the device without its hash is not used, the security popup comes up, RESTART drops the game data and closes; the next start has the bundled data. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class RowTamperingTest {
	/** Whether a touch at the widget's middle reaches it (no popup in front). */
	private static boolean reachable(Actor widget) {
		// The widget's centre is turned into stage coordinates and hit-tested from the UI root.
		// Walking up the parents of the hit actor reaches the widget only if the touch landed on
		// it or one of its children.
		Vector2 point = Utility.ActorUtils.toStageCoordinates(widget, widget.width / 2, widget.height / 2);
		Actor hit = KiwiGame.uiStage.getRoot().hit(point.x, point.y);
		while (hit != null && hit != widget) {
			hit = hit.parent;
		}
		return hit != null;
	}

	@Test
	public void anEditedRowIsIgnoredAndRestartBringsBackTheBundledData() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		File[] files = { app.getDatabasePath("game_db_1.sqlite"), app.getDatabasePath("static_db_1.sqlite") };
		for (File file : files) {
			file.getParentFile().mkdirs();
			// The same bundled asset seeds both files, which are then opened as SQLite databases.
			// Files.copy fails if the target already exists.
			try (InputStream bundled = app.getAssets().open("data/KiwiGame.mp3")) {
				Files.copy(bundled, file.toPath());
			}
			SQLiteDatabase db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
			db.execSQL("UPDATE game_params SET value = '9' WHERE game_param_id = 'max_walking_helpers'");
			db.close();
		}
		Town.startServer();
		try {
			Town town = new Town();
			assertTrue(town.untilShown(120));
			town.frames(30);
			assertEquals(2, GameParameter.maxWalkingHelpers);
			PopUp breach = PopupGroup.findPopUp(WidgetId.DB_SECURITY_POPUP);
			assertTrue(breach.visible);

			Actor restart = breach.findActor(WidgetId.YES_BUTTON.getName());
			// Up to ten back presses close popups stacked over the security popup until its yes
			// button can be hit.
			for (int i = 0; i < 10 && !reachable(restart); i++) {
				town.key(KeyEvent.KEYCODE_BACK);
			}
			town.press(restart);
			assertFalse(files[0].exists());
			assertFalse(files[1].exists());
			assertTrue(town.activity.isFinishing());
			// The finished activity is taken through pause, stop and destroy before a new Town
			// starts.
			town.controller.pause().stop().destroy();

			town = new Town();
			assertTrue(town.untilShown(120));
			town.frames(30);
			// With the files rebuilt from the APK, no security popup is found.
			assertNull(PopupGroup.findPopUp(WidgetId.DB_SECURITY_POPUP));
			assertEquals("2", AssetHelper.getGameParameter("max_walking_helpers").value);
		} finally {
			Town.stopServer();
		}
	}
}
