/*
 * Runs the game on a German-locale device and checks three things. The device language becomes the
 * game locale, and a full-screen intro popup hides the town's objects until it is closed. A
 * maintenance pass frees textures no longer drawn, empties the pending download cache and logs
 * memory stats.
 */
package com.draviria.animaltown;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.draviria.animaltown.assets.GameAssetManager;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.intl.IntlUtils;
import com.velvivia.westbound.Town;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "de-w800dp-h480dp-land")
public class HousekeepingJobTest {
	/**
	 * Whether the texture asset manager currently holds this file.
	 */
	private static boolean loaded(String fileName) {
		return GameAssetManager.TextureAsset.getAssetManager().isLoaded(fileName);
	}

	@Test
	public void theDeviceLanguageIsUsedFullScreenPopupsHideTheTownAndMaintenanceFreesWhatIsNoLongerDrawn() throws Exception {
		Town.startServer();
		try {
			Town town = new Town();
			assertTrue(town.untilShown(120));
			assertEquals("de", IntlUtils.LOCALE);
			assertEquals(Locale.GERMAN, Locale.getDefault());
			assertEquals("OKAY", UiText.OKAY.getText());

			String welcomeIcon = "ui/fue_intro_outro/axetaskicon.png", townArt = "assets/pumpkin_ripe.png";
			// While the welcome popup covers the screen, objectsGroup is hidden and the popup's
			// icon is loaded.
			assertFalse(KiwiGame.gameStage.objectsGroup.visible);
			assertTrue(loaded(welcomeIcon));
			town.closePopups();
			assertTrue(KiwiGame.gameStage.objectsGroup.visible);

			GameAssetManager.GameFileHandleResolver.pendingDownloadCache.add("ui/asked.png");
			int memoryLogs = ShadowLog.getLogsForTag("MemoryStats").size();
			long period = Config.PERIODIC_MAINTANANCE_TIME;
			// A period of 0 makes maintenance run within the next frames; the old value is
			// restored right after, so later frames use the usual period.
			Config.PERIODIC_MAINTANANCE_TIME = 0;
			town.frames(2);
			Config.PERIODIC_MAINTANANCE_TIME = period;
			// The closed popup's icon is unloaded, while town art that is still drawn stays
			// loaded.
			assertFalse(loaded(welcomeIcon));
			assertTrue(loaded(townArt));
			assertTrue(GameAssetManager.GameFileHandleResolver.pendingDownloadCache.isEmpty());
			// Maintenance adds two MemoryStats logs, and onLowMemory adds one more.
			assertEquals(memoryLogs + 2, ShadowLog.getLogsForTag("MemoryStats").size());
			town.activity.onLowMemory();
			assertEquals(memoryLogs + 3, ShadowLog.getLogsForTag("MemoryStats").size());
		} finally {
			Town.stopServer();
		}
	}
}
