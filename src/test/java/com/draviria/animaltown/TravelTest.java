package com.draviria.animaltown;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.KeyEvent;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.draviria.animaltown.actors.BorderActor;
import com.draviria.animaltown.actors.DailyBonusCitizenActor;
import com.draviria.animaltown.actors.FinalBorderActor;
import com.draviria.animaltown.actors.PlaceableActor;
import com.draviria.animaltown.common.AndroidUserPreference;
import com.draviria.animaltown.location.GameLocation;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.WidgetId;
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

/** K1: travel from the location intro to Dorado, buy the Snow portal; with both portals, a tap on each leads to its location; back home with the HUD switch. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class TravelTest {
	private Town town;

	/** The player's placed assets (borders, clouds and the daily bonus wheel of the day aside), as "asset x,y". */
	private static List<String> assets() {
		List<String> assets = new ArrayList<String>();
		for (PlaceableActor actor : KiwiGame.gameStage.placeableActorsList) {
			if (actor.userAsset != null && !(actor instanceof BorderActor) && !(actor instanceof FinalBorderActor)
					&& !(actor instanceof DailyBonusCitizenActor)) {
				assets.add(actor.userAsset.getAsset().id + " " + actor.userAsset.x + "," + actor.userAsset.y);
			}
		}
		Collections.sort(assets);
		return assets;
	}

	private static boolean placed(String assetId) {
		return portal(assetId) != null;
	}

	private static PlaceableActor portal(String assetId) {
		for (PlaceableActor actor : KiwiGame.gameStage.placeableActorsList) {
			if (actor.userAsset != null && actor.userAsset.getAsset().id.equals(assetId)) {
				return actor;
			}
		}
		return null;
	}

	/** The home switch on the HUD (its name takes whatever suffix the widget id holds when the HUD is built). */
	private static Actor homeSwitch(Actor actor) {
		if (actor.name != null && actor.name.startsWith(WidgetId.HUD_SWITCH_LOCATION_BUTTON.setSuffix(null).getName())) {
			return actor;
		}
		for (Actor child : actor instanceof Group ? ((Group) actor).getActors() : new ArrayList<Actor>()) {
			Actor found = homeSwitch(child);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Picks the location in the location intro (opened from its HUD icon). */
	private void intro(GameLocation location) throws Exception {
		town.closePopups();
		town.press(KiwiGame.uiStage.getWidget(WidgetId.LOCATION_HUD_ICON));
		town.press(PopupGroup.findPopUp(WidgetId.LOCATION_INTRO_POPUP).findActor(WidgetId.HUD_SWITCH_LOCATION_BUTTON.setSuffix(location.getName()).getName()));
	}

	/** Once on the way (from the intro or a portal), finds the location's own town framed by its clouds (the given one among them), and switches home. */
	private void arriveAndBack(GameLocation location, String cloud, List<String> home) throws Exception {
		assertTrue(town.untilShown(120));
		assertEquals(location, com.draviria.animaltown.Config.CURRENT_LOCATION);
		assertTrue(placed(location.getPrefix() + cloud));
		assertTrue(assets().isEmpty());
		town.closePopups();
		town.press(homeSwitch(KiwiGame.uiStage.activeModeHud));
		assertTrue(town.untilShown(120));
		assertEquals(GameLocation.DEFAULT, com.draviria.animaltown.Config.CURRENT_LOCATION);
		assertEquals(home, assets());
	}

	@Test
	public void theIntroTakesThePlayerToDoradoAndOnceBothPortalsStandEachPortalLeadsToItsLocationAndTheHudSwitchBringsTheHomeTownBack() throws Exception {
		Town.startServer();
		try {
			Utilities.httpRequest("http://127.0.0.1:" + Integer.getInteger("server.port") + "/actions/drag?user_id=1&user_asset_id=20&asset_state_id=1811&x=10&y=4", null);
			RuntimeEnvironment.getApplication().getSharedPreferences(AndroidUserPreference.SHARED_PREFS_NAME, Context.MODE_PRIVATE).edit()
					.putString("kiwi_user_id_007", "1").commit();
			town = new Town();
			assertTrue(town.untilShown(120));
			List<String> home = assets();
			assertTrue(placed("portal_dorado"));
			town.key(KeyEvent.KEYCODE_D);
			town.frames(30);
			assertEquals("a D typed without Control moves no one", GameLocation.DEFAULT, com.draviria.animaltown.Config.CURRENT_LOCATION);

			intro(GameLocation.DORADO);
			arriveAndBack(GameLocation.DORADO, "cloud_top", home);

			intro(GameLocation.SNOW);
			assertTrue(KiwiGame.gameStage.purchaseMode);
			town.press(KiwiGame.uiStage.purchaseModeContextMenu.findActor(WidgetId.EDIT_CONFIRM_BUTTON.getName()));
			assertTrue(placed("portal_snow"));
			assertEquals(5, ((Number) town.serverData().userResources.get("GOLD")).intValue());
			home = assets();
			town.closePopups();
			assertNull(KiwiGame.uiStage.getWidget(WidgetId.LOCATION_HUD_ICON));
			town.tap(portal("portal_snow"));
			arriveAndBack(GameLocation.SNOW, "cloud_bottom", home);
			town.tap(portal("portal_dorado"));
			arriveAndBack(GameLocation.DORADO, "cloud_top", home);
		} finally {
			Town.stopServer();
		}
	}
}
