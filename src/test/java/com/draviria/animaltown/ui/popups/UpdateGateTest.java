package com.draviria.animaltown.ui.popups;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.draviria.animaltown.KiwiGame;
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

/** A5: static data asking for a newer app holds the start at the update popup; Update opens the store, Close lets the start go on. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class UpdateGateTest {
	private Town town;

	private PopUp untilUpdatePopup() throws Exception {
		for (int i = 0; i < 3000 && PopupGroup.findPopUp(WidgetId.GAME_UPDATE_POPUP_OPTIONAL) == null; i++) {
			town.frames(1);
		}
		town.frames(100);
		return PopupGroup.findPopUp(WidgetId.GAME_UPDATE_POPUP_OPTIONAL);
	}

	@Test
	public void anOptionalUpdateHoldsTheStartUntilClosedAndUpdateOpensTheStore() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		for (String name : new String[] { "game_db_1.sqlite", "static_db_1.sqlite" }) {
			File file = app.getDatabasePath(name);
			file.getParentFile().mkdirs();
			try (InputStream bundled = app.getAssets().open("data/KiwiGame.mp3")) {
				Files.copy(bundled, file.toPath());
			}
			SQLiteDatabase db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
			db.execSQL("UPDATE game_params SET value = '2.0', hash = ? WHERE game_param_id = 'game_update_optional_min_version'",
					new Object[] { VerifiableDaoEnabled.md5("game_update_optional_min_version2.0null") });
			db.close();
		}
		Town.startServer();
		try {
			town = new Town();
			PopUp update = untilUpdatePopup();
			assertTrue(update.visible);
			assertTrue(KiwiGame.isUpdateAvailable);
			assertFalse(Town.shown());

			town.press(update.findActor(WidgetId.GAME_UPDATE_POPUP_OPTIONAL.getName()));
			assertEquals("amzn://apps/android?p=com.velvivia.westbound", shadowOf(town.activity).getNextStartedActivity().getDataString());
			town.controller.pause();
			town.controller.resume();
			update = untilUpdatePopup();
			assertFalse(Town.shown());

			town.press(update.findActor(WidgetId.CLOSE_BUTTON.getName()));
			assertFalse(KiwiGame.isUpdateAvailable);
			assertTrue(town.untilShown(120));
		} finally {
			Town.stopServer();
		}
	}
}
