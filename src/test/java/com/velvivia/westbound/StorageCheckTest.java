/*
 * Robolectric tests of the start-up storage checks in AndroidGame. The first test mounts external
 * storage, checks that asset storage is placed on it, then shows the no-space dialog directly and
 * checks that initializeGame refuses to run and that the dialog's neutral button finishes the
 * activity. The second test reaches the same dialog through the start itself by raising the
 * required free space to Long.MAX_VALUE, which no device can have. The main looper is idled after
 * each dialog step so that posted work runs before the checks.
 */
package com.velvivia.westbound;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.os.Looper;

import com.draviria.animaltown.Config;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.services.CommonStorageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StorageCheckTest {
	@Test
	public void assetsGoToTheCardAndAFullDeviceStopsTheStartUntilOkClosesTheGame() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Environment.getExternalStorageDirectory().mkdirs();
		AndroidGame game = Robolectric.buildActivity(AndroidGame.class).create().start().resume().get();
		// Config.ASSET_STORAGE must lie under the external storage directory created above.
		assertTrue(Config.ASSET_STORAGE.toString().contains(Environment.getExternalStorageDirectory().getAbsolutePath()));

		game.showNoSpaceErrorDialog();
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("Oh oh!", shadowOf(dialog).getTitle().toString());
		assertEquals(UiText.NO_SPACE.getText(""), shadowOf(dialog).getMessage().toString());
		// While the error is up, initializeGame(false) must return false, so the start goes no
		// further.
		assertFalse(game.initializeGame(false));

		dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(game.isFinishing());
	}

	@Test
	public void aDeviceWithoutSpaceAtTheStartShowsTheErrorAndTheGameDoesNotGoOn() {
		long minSize = CommonStorageManager.minSizeForDownloads;
		// The original minimum is saved here and restored in finally, so this static change does
		// not outlast the test even if an assertion fails.
		CommonStorageManager.minSizeForDownloads = Long.MAX_VALUE;
		try {
			AndroidGame.isWindowFocused = false;
			AndroidGame game = Robolectric.buildActivity(AndroidGame.class).create().start().resume().get();
			shadowOf(Looper.getMainLooper()).idle();
			AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
			assertTrue(dialog != null && dialog.isShowing());
			assertFalse(game.initializeGame(false));
		} finally {
			CommonStorageManager.minSizeForDownloads = minSize;
		}
	}
}
