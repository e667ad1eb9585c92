/*
 * Tests the tent's upgrade cycle. A tap and an upgrade cost silver and cheer. Moving the server
 * clock forward twice levels the tent to 2 and brings a fox_mom citizen. After a short real-time
 * wait the new-family popup shows. Later taps end at the max-limit popup, and the server keeps
 * level 2 and state 303. Every step's state id depends on the step before, so the order of the
 * taps matters.
 */
package com.draviria.animaltown.actors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.db.DbResource.Resource;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.animaltown.util.Utility;
import com.velvivia.westbound.Town;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class FamilyProducerActorTest {

	/**
	 * Moves the server clock forward instead of waiting, so timers run out at the next frames.
	 */
	static void timePasses(int seconds) {
		Utility.setServerEpochTime(Utility.getCurrentEpochTimeOnServer() + seconds);
	}

	@Test
	public void upgradeBringsTheNextFamily() throws Exception {
		Town.startServer();
		try {
			Town town = new Town();
			assertTrue(town.untilShown(120));
			town.closePopups();
			// Takes the actor of the first tent the player owns.
			FamilyProducerActor tent = (FamilyProducerActor) UserAsset.getUserAssetsbyAssetId("tent").get(0).associatedActor;
			town.tap(tent);
			assertEquals(303, tent.userAsset.getAssetStateId());
			town.frames(200);
			town.closePopups();
			// Counts taken just before the upgrade, so the costs are checked as differences: 100
			// silver and 2 cheer.
			int silver = User.getResourceCount(Resource.SILVER), cheer = User.getResourceCount(Resource.CHEER);
			town.tap(tent);
			town.press(PopupGroup.findPopUp(WidgetId.UPGRADE_POPUP).findActor(WidgetId.UPGRADE_BUTTON.getName()));
			assertEquals(304, tent.userAsset.getAssetStateId());
			assertEquals(silver - 100, User.getResourceCount(Resource.SILVER));
			assertEquals(cheer - 2, User.getResourceCount(Resource.CHEER));
			// Thirty seconds finish the upgrade: level 2 and state 301.
			timePasses(30);
			town.frames(5);
			assertEquals(2, tent.getLevel());
			assertEquals(301, tent.userAsset.getAssetStateId());

			town.closePopups();
			// A tap followed by thirty more seconds moves the tent to 302 and adds the fox_mom
			// citizen.
			town.tap(tent);
			timePasses(30);
			town.frames(5);
			assertEquals(302, tent.userAsset.getAssetStateId());
			boolean foxes = false;
			for (PlaceableActor actor : KiwiGame.gameStage.placeableActorsList) {
				foxes |= actor instanceof CitizenActor && "fox_mom".equals(actor.name);
			}
			assertTrue(foxes);
			// Waits on the real clock, not the shifted server clock, before the popup check.
			Thread.sleep(2100);
			town.frames(5);
			assertNotNull(PopupGroup.findPopUp(WidgetId.NEW_FAMILY_POPUP));

			town.closePopups();
			// A tap and frames, then a second tap, must lead to the max-limit popup rather than
			// another upgrade.
			town.tap(tent);
			town.frames(200);
			town.closePopups();
			town.tap(tent);
			assertNotNull(PopupGroup.findPopUp(WidgetId.MAX_LIMIT_POPUP));
			// Only the tent's own entry is checked on the server.
			for (UserAsset asset : town.serverData().userAssets) {
				if (asset.id == tent.userAsset.id) {
					assertEquals(2, asset.getLevel());
					assertEquals(303, asset.getAssetStateId());
				}
			}
		} finally {
			Town.stopServer();
		}
	}
}
