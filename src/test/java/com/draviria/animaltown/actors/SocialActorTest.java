/*
 * Drives a full game session against a locally started server to check two features end to end. A
 * generator is worked until a further tap opens the refill popup, where a gold purchase raises its
 * limit. A bridge is then finished with help from a second player, whose requests go straight to
 * the server over HTTP. The game's stages and the User counters are static, so each step depends
 * on the ones before it and on frames being pumped between them. The last checks compare the
 * client's result with the server's copy of the user's assets.
 */
package com.draviria.animaltown.actors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.cedarsoftware.util.io.android.JsonReader;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.backend.ServerConfig;
import com.draviria.animaltown.db.DbResource.Resource;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.ReFillPopup;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.animaltown.util.Utility;
import com.draviria.backend.GameResponse;
import com.draviria.backend.ServerAction;
import com.draviria.social.data.AllNeighborsDetail;
import com.draviria.util.Utilities;
import com.velvivia.westbound.Town;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class SocialActorTest {

	/**
	 * Starting the purchase makes the new actor the stage's context-selected actor. Confirming the
	 * edit places it, and three frames let the placement settle before the actor is returned for
	 * taps.
	 */
	static DraggableActor buy(Town town, String assetId) throws InterruptedException {
		AssetHelper.getAsset(assetId).startPurchase();
		DraggableActor actor = (DraggableActor) KiwiGame.gameStage.contextSelectedActor;
		actor.click(WidgetId.EDIT_CONFIRM_BUTTON);
		actor.focus();
		town.frames(3);
		return actor;
	}

	/** A request of another player's device to the game server. */
	static AllNeighborsDetail neighbour(String userId, ServerAction action, String query) throws Exception {
		// The neighbour is named only by the user_id parameter appended after the action's path.
		// Further parameters must come in query starting with an ampersand. The response's payload
		// is cast to the neighbours detail type.
		String answer = Utilities.httpRequest(ServerConfig.SERVER_BASE_URL + action.path + "user_id=" + userId + query, null);
		return (AllNeighborsDetail) ((GameResponse) JsonReader.toJava(answer, false)).jsonObject;
	}

	@Test
	public void neighboursHelpFinishAnAssetAndGoldRefillsAGenerator() throws Exception {
		// stopServer in the finally block stops the server even when an assertion fails.
		Town.startServer();
		try {
			Town town = new Town();
			assertTrue(town.untilShown(120));
			// A second user is created on the server under its own device id, and the trimmed
			// response body is kept as that user's id.
			String neighbour = Utilities.httpRequest(ServerConfig.SERVER_BASE_URL + "/users/new?device_id=neighbour", null).trim();
			town.closePopups();
			DraggableActor generator = buy(town, "axe_generator");
			// Each round closes any open popup, taps the generator and moves the server clock on
			// by 120 seconds, then pumps frames so the regeneration is seen. After three rounds
			// the count is 3.
			for (int i = 0; i < 3; i++) {
				town.closePopups();
				town.tap(generator.activityStatus);
				Utility.setServerEpochTime(Utility.getCurrentEpochTimeOnServer() + 120);
				town.frames(5);
			}
			assertEquals(3, generator.userAsset.getRegenerateCount());
			town.closePopups();
			// With the count at its limit, this tap opens the refill popup instead. The first gold
			// offer raises the maximum to 4 and leaves 8 gold.
			town.tap(generator.activityStatus);
			ReFillPopup refill = (ReFillPopup) PopupGroup.findPopUp(WidgetId.REFILL_POPUP);
			town.press(refill.findActor("gold_buy_button_0"));
			assertEquals(4, generator.userAsset.getMaxRegenerateCount());
			assertEquals(8, User.getResourceCount(Resource.GOLD));
			town.closePopups();
			// One more tap is now allowed, taking the count to the new maximum of 4.
			town.tap(generator.activityStatus);
			assertEquals(4, generator.userAsset.getRegenerateCount());

			town.closePopups();
			DraggableActor bridge = buy(town, "bridge");
			town.closePopups();
			town.tap(bridge.activityStatus);
			// Answering yes asks neighbours for help. The frames and the short sleep give the
			// request time to reach the server before the neighbour reads its notifications.
			town.press(PopupGroup.findPopUp(WidgetId.SOCIAL_COMPLETE_ASSET_POPUP).findActor(WidgetId.YES_BUTTON.getName()));
			town.frames(30);
			Thread.sleep(300);
			// The neighbour takes the id of the first pending helper request and accepts it, so
			// the help is recorded on the server outside the game client.
			String help = neighbour(neighbour, ServerAction.SOCIAL_MORE_NOTIFICATIONS, "").pendingHelpers[0].id;
			neighbour(neighbour, ServerAction.SOCIAL_NBR_HELPER_ACCEPT, "&request_id=" + help + "&accept=1");
			// Activating the social widget makes the game pick up the accepted help; the sleep and
			// frames wait for that answer.
			KiwiGame.uiStage.activeModeHud.getSocialWidget().activate();
			Thread.sleep(300);
			town.frames(30);
			town.closePopups();
			town.tap(bridge.activityStatus);
			Thread.sleep(300);
			town.frames(30);
			// Two neighbour-helper collectables are now held. The plank is granted directly
			// instead of being earned.
			assertEquals(2, User.getCollectableCount("neighborhelper"));
			User.addCollectableCount(AssetHelper.getCollectableById("plank"), 1, null, null);
			town.closePopups();
			town.tap(bridge.activityStatus);
			// Confirming completion moves the bridge to state 1502 and uses up both helpers and
			// the plank.
			town.press(PopupGroup.findPopUp(WidgetId.COMPLETE_ASSET_POPUP).findActor(WidgetId.YES_BUTTON.getName()));
			town.frames(5);
			assertEquals(1502, bridge.userAsset.getAssetStateId());
			assertEquals(0, User.getCollectableCount("neighborhelper"));
			assertEquals(0, User.getCollectableCount("plank"));
			UserAsset onServer = null, refilled = null;
			// The server's copy of the assets is searched for both actors, so the finished bridge
			// and the raised refill limit are known to be saved and not only applied locally.
			for (UserAsset asset : town.serverData().userAssets) {
				if (asset.id == bridge.userAsset.id) {
					onServer = asset;
				} else if (asset.id == generator.userAsset.id) {
					refilled = asset;
				}
			}
			assertNotNull(onServer);
			assertEquals(1502, onServer.getAssetStateId());
			assertEquals(4, refilled.getMaxRegenerateCount());
		} finally {
			Town.stopServer();
		}
	}
}
