/*
 * Sets up three players on the test server over plain HTTP, logs the device in as player 3, then
 * visits neighbours 1 and 2 from the social widget. The first tap on a neighbour's gift removes it
 * and later pays 10 silver and 1 XP. Next walks through the neighbours until an all-visited popup
 * appears. Returning home must restore the home town's placed assets and helper count, with the
 * earned silver saved on the server. The server's copy of each town is read back through
 * /diff/user to check where the gifts ended up.
 */
package com.draviria.animaltown;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.cedarsoftware.util.io.android.JsonReader;
import com.draviria.animaltown.actors.BorderActor;
import com.draviria.animaltown.actors.FinalBorderActor;
import com.draviria.animaltown.actors.NeighborGiftActor;
import com.draviria.animaltown.actors.PlaceableActor;
import com.draviria.animaltown.common.AndroidUserPreference;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.Helper;
import com.draviria.animaltown.db.UserDataWrapper;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.backend.GameResponse;
import com.draviria.util.Utilities;
import com.velvivia.westbound.Town;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class NeighborVisitTest {
	/**
	 * The test server's address; the port is taken from the server.port system property.
	 */
	private static final String SERVER = "http://127.0.0.1:" + Integer.getInteger("server.port");

	/**
	 * Collects the gift actors of the town shown now, which is the neighbour's town while
	 * visiting.
	 */
	private static List<NeighborGiftActor> gifts() {
		List<NeighborGiftActor> gifts = new ArrayList<NeighborGiftActor>();
		for (PlaceableActor actor : KiwiGame.gameStage.placeableActorsList) {
			if (actor instanceof NeighborGiftActor) {
				gifts.add((NeighborGiftActor) actor);
			}
		}
		return gifts;
	}

	/**
	 * Reads a player's town as the server stores it, by decoding the GameResponse and taking its
	 * UserDataWrapper payload.
	 */
	private static UserDataWrapper serverTown(String userId) throws Exception {
		return (UserDataWrapper) ((GameResponse) JsonReader.toJava(Utilities.httpRequest(SERVER + "/diff/user?user_id=" + userId, null), false)).jsonObject;
	}

	/** The town's placed assets (borders and clouds aside), as "asset x,y". */
	private static List<String> assets() {
		// Sorted so that two snapshots compare equal whatever order the actors are in.
		List<String> assets = new ArrayList<String>();
		for (PlaceableActor actor : KiwiGame.gameStage.placeableActorsList) {
			// Border actors are left out even though they carry a userAsset, and so are actors
			// with no userAsset.
			if (actor.userAsset != null && !(actor instanceof BorderActor) && !(actor instanceof FinalBorderActor)) {
				assets.add(actor.userAsset.getAsset().id + " " + actor.userAsset.x + "," + actor.userAsset.y);
			}
		}
		Collections.sort(assets);
		return assets;
	}

	@Test
	public void aGiftIsHarvestedOnTheFirstTapNextGoesOnUntilAllAreVisitedAndHomeComesBackAsItWas() throws Exception {
		Town.startServer();
		try {
			Utilities.httpRequest(SERVER + "/social/more_notifications?user_id=1", null);
			Utilities.httpRequest(SERVER + "/social/more_notifications?user_id=2", null);
			// player 2 left two gifts in player 1's town, where the visit's camera shows them; player 3's bear cub is freed at the start
			Utilities.httpRequest(SERVER + "/diff/neighbor?user_id=1&friend_id=2", null);
			Utilities.httpRequest(SERVER + "/actions/add_gift?user_id=2&user_asset_id=500&asset_state_id=1651&x=3&y=4", null);
			Utilities.httpRequest(SERVER + "/actions/add_gift?user_id=2&user_asset_id=501&asset_state_id=1651&x=4&y=3", null);
			// activity_start_time is in seconds since the epoch, set 60 s in the past.
			Utilities.httpRequest(SERVER + "/actions/activity_start?user_id=3&user_asset_id=20&asset_state_id=1101&x=10&y=4&activity_start_time="
					+ (System.currentTimeMillis() / 1000 - 60), null);
			// commit() writes at once, so the Town created next logs in as player 3.
			RuntimeEnvironment.getApplication().getSharedPreferences(AndroidUserPreference.SHARED_PREFS_NAME, Context.MODE_PRIVATE).edit()
					.putString("kiwi_user_id_007", "3").commit();
			Town town = new Town();
			assertTrue(town.untilShown(120));
			town.harvestPumpkin();
			town.closePopups();
			User.updateResourceCount(DbResource.Resource.XP, 30);
			town.frames(10);
			town.closePopups();
			// Snapshot of the home town after setup, compared again after returning.
			List<String> home = assets();
			assertEquals(1, Helper.count());
			// The popups from the first press are closed; the second press opens SOCIAL_WIDGET,
			// whose visit button starts the visit.
			town.press(KiwiGame.uiStage.getWidget(WidgetId.HUD_SOCIAL_BUTTON));
			town.closePopups();
			town.press(KiwiGame.uiStage.getWidget(WidgetId.HUD_SOCIAL_BUTTON));
			town.press(KiwiGame.uiStage.getWidget(PopupGroup.findPopUp(WidgetId.SOCIAL_WIDGET), WidgetId.SOCIAL_VISIT_BUTTON));
			assertTrue(town.untilShown(60));
			assertTrue(KiwiGame.isNeighborVillage);
			// The first neighbour visited is player 1, whose town holds player 2's two gifts.
			assertEquals(1, KiwiGame.visitingNeighbor.userId);
			assertTrue(KiwiGame.uiStage.activeModeHud.namePlate.visible);
			assertEquals(KiwiGame.getVisitingNeighborUserName() + UiText.KIWI_HOME.getText(), KiwiGame.uiStage.activeModeHud.namePlate.nameLabel.getText().toString());
			assertTrue(PopupGroup.hasNoVisiblePopup());
			assertEquals(2, gifts().size());

			int silver = User.getResourceCount(DbResource.Resource.SILVER);
			int xp = User.getResourceCount(DbResource.Resource.XP);
			// Only one of the two gifts may be on screen, so the test taps the one for which
			// screenPoint returns a point.
			NeighborGiftActor shown = Town.screenPoint(gifts().get(0)) != null ? gifts().get(0) : gifts().get(1);
			town.tap(shown);
			assertEquals(1, gifts().size());
			assertFalse(gifts().contains(shown));
			// 250 frames let the reward doobers land before the resources are read.
			town.frames(250);
			assertEquals(silver + 10, User.getResourceCount(DbResource.Resource.SILVER));
			assertEquals(xp + 1, User.getResourceCount(DbResource.Resource.XP));

			town.press(KiwiGame.uiStage.getWidget(WidgetId.HUD_NEXT_NEIGHBOR_BUTTON));
			assertTrue(town.untilShown(60));
			// Next moves on to player 2, whose town shows 3 gifts; pressing Next there finds no
			// further neighbour and shows the all-visited popup.
			assertEquals(2, KiwiGame.visitingNeighbor.userId);
			assertEquals(3, gifts().size());
			town.press(KiwiGame.uiStage.getWidget(WidgetId.HUD_NEXT_NEIGHBOR_BUTTON));
			assertTrue(PopupGroup.findPopUp(WidgetId.ALL_NEIGHBORS_VISITED_POPUP).visible);
			town.closePopups();

			town.press(KiwiGame.uiStage.getWidget(WidgetId.HUD_RETURN_HOME_BUTTON));
			assertTrue(town.untilShown(60));
			assertFalse(KiwiGame.isNeighborVillage);
			// Home matches the earlier snapshot, so nothing from the neighbours' towns is left in
			// it.
			assertEquals(home, assets());
			assertEquals(1, Helper.count());
			assertEquals(silver + 10, User.getResourceCount(DbResource.Resource.SILVER));
			// The server's copy of the player's own town holds the earned silver and no neighbour
			// gift among its assets.
			UserDataWrapper own = town.serverData();
			assertEquals(silver + 10, ((Number) own.userResources.get("SILVER")).intValue());
			for (UserAsset asset : own.userAssets) {
				assertFalse(asset.getAsset().isNeighborGift());
			}
			// Player 1's town keeps 1 gift after the harvest, and player 2's town still has 3.
			assertEquals(1, serverTown("1").userNeighborGifts.length);
			assertEquals(3, serverTown("2").userNeighborGifts.length);
		} finally {
			Town.stopServer();
		}
	}
}
