package com.draviria.animaltown.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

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

/** A7: a game parameter edited on the device without its hash is not used, the security popup comes up, and leaving it drops the game data and closes. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class RowTamperingTest {
	@Test
	public void anEditedRowIsIgnoredAndTheSecurityPopupDropsTheDataAndCloses() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		File[] files = { app.getDatabasePath("game_db_1.sqlite"), app.getDatabasePath("static_db_1.sqlite") };
		for (File file : files) {
			file.getParentFile().mkdirs();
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
			assertTrue(PopupGroup.findPopUp(WidgetId.DB_SECURITY_POPUP).visible);

			town.closePopups();
			assertFalse(files[0].exists());
			assertFalse(files[1].exists());
			assertTrue(town.activity.isFinishing());
		} finally {
			Town.stopServer();
		}
	}
}
