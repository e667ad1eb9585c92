/*
 * Checks how art not shipped in the APK is fetched. A game server started over a temporary folder
 * serves one file. The game first falls back to a bundled image and queues both downloads. The
 * storage service then fetches what the server has and leaves the rest pending. After the missing
 * file is put on the server, reloading the pending list and running the service again empties the
 * queue, which is read straight from the user database table.
 */
package com.draviria.animaltown.assets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.db.support.GenericDbHelper;
import com.draviria.animaltown.downloads.ATStorageManager;
import com.draviria.animaltown.user.UserDownloads;
import com.draviria.db.PendingDownload;
import com.velvivia.westbound.Town;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import server.GameServer;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "w800dp-h480dp-land")
public class AssetDownloadJobTest {
	/**
	 * BUNDLED is an image inside the app assets. SERVED is put on the server at the start, while
	 * LATER appears there only near the end.
	 */
	private static final String BUNDLED = "ui/quest/quest_intro/carson_happy.png", SERVED = "ui/served/announcer.png", LATER = "ui/served/later.png";

	/** Runs the storage tasks the game started, as Android runs its service, and waits for them. */
	private static void runStorageService(ServiceController<ATStorageManager> service, Town town) throws Exception {
		// Robolectric only records started services. Each queued start intent is taken off the
		// queue in turn, and only those for the storage manager are delivered to the one service
		// instance.
		for (Intent task; (task = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null;) {
			if (task.getComponent().getClassName().equals(ATStorageManager.class.getName())) {
				service.withIntent(task).startCommand(0, 0);
			}
		}
		// The downloads run off the test thread, so a fixed wait and one frame let them finish and
		// reach the game.
		Thread.sleep(2500);
		town.frames(1);
	}

	/**
	 * Lists the url tail of each queued download, in the order the DAO returns them.
	 */
	private static List<String> pending() throws Exception {
		List<String> tails = new ArrayList<String>();
		for (PendingDownload download : AssetHelper.getDao(GenericDbHelper.DbType.USER_TABLES_DB, PendingDownload.class).queryForAll()) {
			tails.add(download.urlTail);
		}
		return tails;
	}

	@Test
	public void artMissingFromTheApkIsFetchedOnceAskedForAndWhatTheServerLacksStaysPending() throws Exception {
		Path served = Files.createTempDirectory("served");
		Files.createDirectories(served.resolve("ui/served"));
		// The server's copy is the bundled image itself, so the width check later can compare the
		// downloaded texture with the bundled one.
		Files.copy(new File("src/main/assets/" + BUNDLED).toPath(), served.resolve(SERVED));
		Thread.currentThread().setContextClassLoader(Town.class.getClassLoader());
		// The port comes from the server.port system property.
		GameServer.start(Integer.getInteger("server.port"), served.toFile());
		try {
			Town town = new Town();
			assertTrue(town.untilShown(120));
			ServiceController<ATStorageManager> service = Robolectric.buildService(ATStorageManager.class).create();
			// The first run creates each asset directory under the storage root.
			runStorageService(service, town);
			for (String directory : Config.ASSET_DIRECTORIES) {
				assertTrue(new File(Config.ASSET_STORAGE.assetsRootPath, directory).isDirectory());
			}

			// Asking for either missing file returns the bundled fallback and queues its download,
			// so both appear as pending in the order they were asked for.
			assertEquals(BUNDLED, GameAssetManager.TextureAsset.get(SERVED, BUNDLED, false).fileName);
			assertEquals(BUNDLED, GameAssetManager.TextureAsset.get(LATER, BUNDLED, false).fileName);
			assertEquals(List.of(SERVED, LATER), pending());
			// On the second run SERVED is downloaded and loads under its own name at the bundled
			// image's width. LATER is absent on the server and stays pending.
			runStorageService(service, town);
			GameAssetManager.TextureAsset asset = GameAssetManager.TextureAsset.get(SERVED, BUNDLED, false);
			assertEquals(SERVED, asset.fileName);
			assertTrue(asset.isLoaded());
			assertEquals(new Texture(Gdx.files.internal(BUNDLED)).getWidth(), asset.getWidth());
			assertEquals(List.of(LATER), pending());
			assertFalse(GameAssetManager.GameFileHandleResolver.pendingDownloadCache.contains(SERVED));

			// Once LATER exists on the server, rereading the pending downloads in a batch and
			// running the service again fetches it.
			Files.copy(served.resolve(SERVED), served.resolve(LATER));
			UserDownloads.asyncInitPendingDownloads(Config.DOWNLOAD_BATCH_SIZE);
			runStorageService(service, town);
			assertTrue(GameAssetManager.TextureAsset.exists(LATER));
			assertEquals(List.of(), pending());
		} finally {
			Town.stopServer();
		}
	}
}
