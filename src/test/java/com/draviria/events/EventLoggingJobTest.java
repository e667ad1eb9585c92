/*
 * Starts the game against the local server and checks, in order, the events it sends to the events
 * server for this player up to the first popup. It also checks the close event sent when the back
 * key dismisses that popup.
 */
package com.draviria.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.user.User;
import com.velvivia.westbound.Town;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import server.GameServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class EventLoggingJobTest {
	/** The events the events server got, as "event[/source/action]", each checked to be the player's. */
	private static List<String> sentEvents() throws InterruptedException {
		Thread.sleep(500);
		List<String> names = new ArrayList<String>();
		for (String event : GameServer.events()) {
			assertTrue(event, event.contains("&user_id=" + User.getUserId() + "&"));
			// replaceAll returns the whole string when the pattern fails, so a source equal to the
			// event means there is no source field. With no source or an empty one, only the event
			// name is kept; with event=generic_popup, source=new_feature_popup and action=shown,
			// the name is generic_popup/new_feature_popup/shown.
			String source = event.replaceAll(".*&source=([^&]*).*", "$1"), action = event.replaceAll(".*&action=([^&]*).*", "$1");
			names.add(event.replaceAll("^event=([^&]*).*", "$1") + (source.equals(event) || source.isEmpty() ? "" : "/" + source + "/" + action));
		}
		return names;
	}

	@Test
	public void theStartAndTheStartUpPopupsAreLoggedToTheEventsServerForThePlayer() throws Exception {
		Town.startServer();
		try {
			Town town = new Town();
			assertTrue(town.untilShown(120));
			town.frames(20);
			assertEquals(List.of("session_start", "app_start", "balance_sheet", "app_load_complete", "metrics", "generic_popup/new_feature_popup/shown"), sentEvents());
			// The third event carries level 1, then the player's gold, silver and axe counts in
			// that order.
			assertTrue(GameServer.events().get(2).startsWith("event=balance_sheet&level=1&gold=" + User.getResourceCount(DbResource.Resource.GOLD)
					+ "&silver=" + User.getResourceCount(DbResource.Resource.SILVER) + "&axe=" + User.getResourceCount(DbResource.Resource.AXE)));
			town.key(KeyEvent.KEYCODE_BACK);
			assertEquals("generic_popup_close/new_feature_popup/close", sentEvents().get(6));
			assertEquals(7, GameServer.events().size());
		} finally {
			Town.stopServer();
		}
	}
}
