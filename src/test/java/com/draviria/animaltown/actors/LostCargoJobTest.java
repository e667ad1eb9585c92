/*
 * Tests the lost cargo event after a restart. The player gains level through XP and the game is
 * relaunched, so the lost cargo intro can appear on load. Other popups are dismissed with Back
 * until the intro shows. Its button pans to the cargos, and the first one reachable on screen is
 * opened. Axes, silver and gold are checked on the client, and on the server the opened cargo must
 * be gone while the other two remain.
 */
package com.draviria.animaltown.actors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.UserAssetRenderer;
import com.draviria.animaltown.db.DbResource.Resource;
import com.draviria.animaltown.db.UserDataWrapper;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;
import com.velvivia.westbound.Town;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** E3: back in town at level 5 during the lost cargo event, the player follows the intro popup to the washed-up cargos and opens one that shows (panning to it) for axes. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class LostCargoJobTest {
	@Test
	public void findAndOpenLostCargo() throws Exception {
		Town.startServer();
		try {
			Town town = new Town();
			assertTrue(town.untilShown(120));
			town.closePopups();
			User.updateResourceCount(Resource.XP, 100);
			town.closePopups();
			// Called before the game is torn down; the returned data is not used.
			town.serverData();
			// Pauses, stops and destroys the running activity so that the next Town starts the
			// game afresh.
			town.controller.pause().stop().destroy();
			town = new Town();
			assertTrue(town.untilShown(120));
			town.frames(30);
			PopUp intro = PopupGroup.findPopUp(WidgetId.LOST_CARGO_INTRO_POPUP);
			// Presses Back up to 10 times, rereading the popup each time. The null check covers
			// the intro not existing yet.
			for (int i = 0; i < 10 && !(intro != null && intro.visible); i++) {
				town.key(KeyEvent.KEYCODE_BACK);
				intro = PopupGroup.findPopUp(WidgetId.LOST_CARGO_INTRO_POPUP);
			}
			assertTrue(intro.visible);
			// Copies the renderer's list before the game can change it, so the later checks use
			// the three cargos seen here.
			List<UserAsset> cargos = new ArrayList<UserAsset>(UserAssetRenderer.lostCargoAssetList);
			assertEquals(3, cargos.size());
			// The intro's button pans the town toward the cargos; the frames let the pan finish.
			town.press(intro.findActor(WidgetId.PLANT_BUTTON.getName()));
			town.frames(60);
			LostCargoActor cargo = null;
			// Picks the first cargo that town.reach returns something for, in list order.
			for (UserAsset found : cargos) {
				if (cargo == null && town.reach(found.associatedActor) != null) {
					cargo = (LostCargoActor) found.associatedActor;
				}
			}
			// Both values are read before the tap, so the check after it is a difference.
			int axes = User.getResourceCount(Resource.AXE), cost = cargo.getstateCostAxe();
			town.tap(cargo);
			town.frames(200);
			assertFalse(KiwiGame.gameStage.placeableActorsList.contains(cargo));
			assertEquals(axes - cost, User.getResourceCount(Resource.AXE));
			// The reward depends on the kind opened: the crate brings silver up to 530 with gold
			// at 10, any other kind leaves 500 silver and 11 gold.
			boolean crate = cargo.userAsset.getAsset().id.equals("lost_cargo_crate");
			assertEquals(crate ? 530 : 500, User.getResourceCount(Resource.SILVER));
			assertEquals(crate ? 10 : 11, User.getResourceCount(Resource.GOLD));
			UserDataWrapper server = town.serverData();
			List<Long> ids = new ArrayList<Long>();
			for (UserAsset asset : server.userAssets) {
				ids.add(asset.id);
			}
			assertFalse(ids.contains(cargo.userAsset.id));
			// Removes the opened cargo by object, so the two left can be checked by id on the
			// server.
			cargos.remove(cargo.userAsset);
			assertTrue(ids.containsAll(Arrays.asList(cargos.get(0).id, cargos.get(1).id)));
			assertEquals(axes - cost, ((Number) server.userResources.get("AXE")).intValue());
		} finally {
			Town.stopServer();
		}
	}
}
