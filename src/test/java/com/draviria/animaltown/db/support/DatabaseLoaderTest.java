/*
 * Checks when DatabaseLoader starts a game-start diff, and how it reacts to a server answer that
 * lacks the player's data. Both tests work on the shared loader returned by getLoader. They set
 * static flags on ServerConfig and KiwiGame before each call, so each outcome depends on which
 * flags were written just before. The second test calls disposeOnFinish both before getting the
 * loader and after its checks.
 */
package com.draviria.animaltown.db.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.backend.ServerConfig;
import com.draviria.animaltown.db.support.DatabaseLoader.DiffOperation;
import com.draviria.backend.ConnectionErrorType;
import com.draviria.backend.GameResponse;
import com.draviria.backend.NetworkMonitor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class DatabaseLoaderTest {
	@Test
	public void theStartDiffIsAskedOnlyOnAFreshStartWhileThePlayersDataIsMissing() {
		DatabaseLoader loader = DatabaseLoader.getLoader();
		ServerConfig.UPDATE_MARKET = false;
		// Each of the three calls changes one flag from the call before it: first the game is not
		// freshly created, then it is fresh but its data is loaded, then it is fresh with the data
		// missing. Only the last of these leaves GAME_START as the current operation.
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
			// STATIC_ONLY is refused with a RuntimeException, and the fail message names
			// StaticDataUpdater as the owner of that diff.
			loader.checkAndFireDiffTask(DiffOperation.STATIC_ONLY);
			fail("the static diff is the StaticDataUpdater's");
		} catch (RuntimeException expected) {
		}
	}

	@Test
	public void aStartDiffAnsweredWithoutThePlayersDataBlocksOnAServerErrorAndStaysInProgress() {
		com.draviria.Log.Log.level = Integer.MAX_VALUE;
		final List<ConnectionErrorType> errors = new ArrayList<ConnectionErrorType>();
		// The monitor records each blocking error type in the list and reports a connection error
		// once the list is non-empty, so the assertion can require exactly one
		// SERVER_IMPROPER_RESPONSE.
		KiwiGame.networkMonitor = new NetworkMonitor() {
			public boolean isConnectionError() {
				return !errors.isEmpty();
			}

			public void blockOnConnectionError(ConnectionErrorType type) {
				errors.add(type);
			}

			public void hideConnectionErrorPopup() {
			}
		};
		DatabaseLoader.disposeOnFinish();
		DatabaseLoader loader = DatabaseLoader.getLoader();
		ServerConfig.UPDATE_MARKET = false;
		KiwiGame.isCreatedFirstTime = true;
		KiwiGame.dataLoaded = false;
		loader.checkAndFireDiffTask(DiffOperation.GAME_START);
		// An empty GameResponse carries no player data. The loader must block with
		// SERVER_IMPROPER_RESPONSE, leave dataLoaded false, and keep GAME_START current instead of
		// clearing it.
		loader.onGameServerResponse(new GameResponse());
		assertEquals(Arrays.asList(ConnectionErrorType.SERVER_IMPROPER_RESPONSE), errors);
		assertFalse(KiwiGame.dataLoaded);
		assertEquals(DiffOperation.GAME_START, loader.getCurrentDiffOperation());
		DatabaseLoader.disposeOnFinish();
	}
}
