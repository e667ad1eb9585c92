package com.draviria.animaltown.db.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.backend.ServerConfig;
import com.draviria.animaltown.db.support.DatabaseLoader.DiffOperation;

import org.junit.Test;

public class DatabaseLoaderTest {
	@Test
	public void theStartDiffIsAskedOnlyOnAFreshStartWhileThePlayersDataIsMissing() {
		DatabaseLoader loader = DatabaseLoader.getLoader();
		ServerConfig.UPDATE_MARKET = false;
		KiwiGame.isCreatedFirstTime = false;
		loader.checkAndFireDiffTask(DiffOperation.GAME_START);
		assertNull(loader.getCurrentDiffOperation());

		KiwiGame.isCreatedFirstTime = true;
		KiwiGame.dataLoaded = true;
		loader.checkAndFireDiffTask(DiffOperation.GAME_START);
		assertNull(loader.getCurrentDiffOperation());

		KiwiGame.dataLoaded = false;
		loader.checkAndFireDiffTask(DiffOperation.GAME_START);
		assertEquals(DiffOperation.GAME_START, loader.getCurrentDiffOperation());
		try {
			loader.checkAndFireDiffTask(DiffOperation.STATIC_ONLY);
			fail("the static diff is the StaticDataUpdater's");
		} catch (RuntimeException expected) {
		}
	}
}
