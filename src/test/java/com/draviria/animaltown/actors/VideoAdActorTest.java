/*
 * Checks the movie-theater actor in a running session. No theater exists before it is placed. With
 * no video ad ready, the play button shown is the disabled one, and pressing it records no daily
 * view. Exchanging stubs does something only once the player holds them. The Town is kept in a
 * field so the tap helper can press widgets by id.
 */
package com.draviria.animaltown.actors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.animaltown.util.IUserPrefs;
import com.velvivia.westbound.Town;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** I1: no movie theater below level 6; with no ad ready the movie theater offers no video; stubs the server rewards are exchanged in a contract. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class VideoAdActorTest {
	private Town town;

	/**
	 * Finds the widget by the id's name inside the group and presses it through the town, the same
	 * input path a player's touch takes.
	 */
	void tap(Group group, WidgetId id) throws Exception {
		town.press(group.findActor(id.getName()));
	}

	/**
	 * Scans every placed actor and keeps the last one that is a video-ad actor, or null when none
	 * is placed.
	 */
	static VideoAdActor movieTheater() {
		VideoAdActor actor = null;
		for (PlaceableActor placed : KiwiGame.gameStage.placeableActorsList)
			actor = placed instanceof VideoAdActor ? (VideoAdActor) placed : actor;
		return actor;
	}

	@Test
	public void noVideoIsOfferedWithoutAnAdAndRewardedStubsAreExchanged() throws Exception {
		Town.startServer();
		try {
			town = new Town();
			assertTrue(town.untilShown(120));
			town.closePopups();
			assertNull(movieTheater());
			// place() takes a random river tile; one the camera can't bring on the screen is left, and the theater placed again.
			VideoAdActor actor = null;
			// Town.screenPoint gives null for an actor the camera can't show. Focusing and 30
			// frames let the camera move before that is checked again, for at most five
			// placements.
			for (int i = 0; i < 5 && (actor == null || Town.screenPoint(actor) == null); i++) {
				VideoAdActor.place();
				actor = movieTheater();
				actor.focus();
				town.frames(30);
			}
			town.tap(actor);
			PopUp popup = PopupGroup.findPopUp(WidgetId.VIDEO_AD_POPUP);
			assertTrue(popup.visible);
			// Pressing the disabled play button must leave the daily video count unset, so the
			// empty default comes back.
			tap(popup, WidgetId.VIDEO_PLAY_BUTTON_DISABLED);
			assertEquals("", IUserPrefs.DAILY_VIDEO_AD_COUNT.getPrefsValue("", ""));
			assertNotNull(popup.findActor(WidgetId.EXCHANGE_STUB_BUTTON.getName()));

			// With no stubs held, exchanging only brings up the complete-asset popup and starts no
			// transition of the theater.
			tap(popup, WidgetId.EXCHANGE_STUB_BUTTON);
			assertTrue(PopupGroup.findPopUp(WidgetId.COMPLETE_ASSET_POPUP).visible);
			assertFalse(actor.isTransitioning);
			tap(PopupGroup.findPopUp(WidgetId.COMPLETE_ASSET_POPUP), WidgetId.CLOSE_BUTTON);

			// Two stubs are granted as a video-ad reward. The stub button's first label then shows
			// the count, padded as the assertion expects.
			KiwiGame.gameStage.updateRewards("video_ad", "collectable", "sw_movie_stub_collectable", 2);
			assertEquals("    2", ((Label) ((Group) popup.findActor(WidgetId.MOVIE_STUB_BUTTON.getName())).getActors().get(0)).getText());
			// Now the exchange spends both stubs and starts the theater's activity.
			tap(popup, WidgetId.EXCHANGE_STUB_BUTTON);
			assertTrue(actor.isTransitioning);
			assertEquals(0, User.getCollectableCount("sw_movie_stub_collectable"));
			boolean started = false;
			// The server's copy of the assets must show an asset with id sw_video_ad in its
			// activity start status.
			for (UserAsset asset : town.serverData().userAssets)
				started |= asset.getAsset().id.equals("sw_video_ad") && asset.isActivityStartStatus();
			assertTrue(started);
		} finally {
			Town.stopServer();
		}
	}
}
