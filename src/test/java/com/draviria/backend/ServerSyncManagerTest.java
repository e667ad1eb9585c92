/*
 * Tests ServerSyncManager on its own, without a game, against the local server. Held requests wait
 * until forceSync, and then each answer or failure reaches the notifier it was sent with, in the
 * order they were added. A request sent at once while the server is down is kept and goes out
 * after resume. Every notifier writes its name and the answer's action, or failed, into one shared
 * list.
 */
package com.draviria.backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.draviria.util.Utilities;
import com.velvivia.westbound.Town;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ServerSyncManagerTest {
	/**
	 * Synchronized so that notifier calls and reads from the test thread do not race.
	 */
	private final List<String> answers = Collections.synchronizedList(new ArrayList<String>());

	private GameServerNotifier notifier(final String name) {
		return new GameServerNotifier() {
			public void onGameServerResponse(GameResponse response) {
				answers.add(name + " " + response.action);
			}

			public void onGameServerRequestFailure() {
				answers.add(name + " failed");
			}

			// URLs pass through unchanged.
			public String updateUserAssetIdInUrl(String url) {
				return url;
			}
		};
	}

	/** A manager whose network is always there. */
	private static ServerSyncManager manager() {
		return new ServerSyncManager() {
			protected boolean isNetworkAvailable() {
				return true;
			}

			protected void onNetworkUnavailable() {
			}
		};
	}

	@Test
	public void heldRequestsGoOutTogetherOnForceSyncAndEachAnswerReachesItsOwnNotifier() throws Exception {
		Town.startServer();
		try {
			String base = "http://127.0.0.1:" + Integer.getInteger("server.port");
			Utilities.initNetworkConfig(null, 10, 0, true, base + "/batch?");
			Utilities.userId = "1";
			ServerSyncManager manager = manager();
			manager.setForcedBatchMode(true);
			manager.addRequest(new ServerSyncManager.ServerRequest(ServerAction.FLIP, base + "/actions/flip?user_id=1&user_asset_id=1", notifier("flip")), true);
			// /nothing gets no action answer, so its notifier records a failure while the other
			// two still succeed.
			manager.addRequest(new ServerSyncManager.ServerRequest(ServerAction.DRAG, base + "/nothing?user_id=1", notifier("unknown")), true);
			manager.addRequest(new ServerSyncManager.ServerRequest(ServerAction.DRAG, base + "/actions/drag?user_id=1&user_asset_id=1", notifier("drag")), true);
			Thread.sleep(500);
			// Half a second passes with nothing sent, because held requests wait for forceSync.
			assertTrue(answers.isEmpty());
			manager.forceSync();
			Thread.sleep(1000);
			assertEquals(List.of("flip FLIP", "unknown failed", "drag DRAG"), answers);
			manager.onDestroy();
		} finally {
			Town.stopServer();
		}
	}

	@Test
	public void aRequestSentAtOnceWhileTheServerIsDownWaitsAndGoesOutOnResume() throws Exception {
		String base = "http://127.0.0.1:" + Integer.getInteger("server.port");
		Utilities.initNetworkConfig(null, 10, 0, false, base + "/batch?");
		Utilities.userId = "1";
		ServerSyncManager manager = manager();
		// The server is not started yet when this request is sent at once.
		manager.addRequest(new ServerSyncManager.ServerRequest(ServerAction.FLIP, base + "/actions/flip?user_id=1&user_asset_id=1", notifier("flip")), false);
		assertTrue(answers.isEmpty());
		Town.startServer();
		try {
			manager.resume(true);
			// Polls up to 100 times at 100 ms each, 10 seconds in all.
			for (int i = 0; i < 100 && answers.isEmpty(); i++) {
				Thread.sleep(100);
			}
			assertEquals(List.of("flip FLIP"), answers);
			manager.onDestroy();
		} finally {
			Town.stopServer();
		}
	}
}
