/*
 * Plays the jackpot feature end to end against the local server: the player taps the pumpkin,
 * gains XP and signs in, then buys a ticket, the draw time is forced to now, and the reward is
 * claimed. Each wait is a loop that runs five frames at a time, up to 100 times, until a condition
 * holds. If the feature never appears, the wait ends and the next assertion fails instead of the
 * run hanging. Gold and ticket counts are checked on the client User and, at the end, in the
 * resources the server stores.
 */
package com.draviria.animaltown.feature.jackpot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.db.DbResource.Resource;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.social.SocialNetwork;
import com.draviria.animaltown.social.SocialNetworkName;
import com.draviria.social.SocialNetworkResponseListener;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.SaleSystem;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.animaltown.util.Utility;
import com.draviria.social.data.SocialUser;
import com.velvivia.westbound.Town;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** G3: a signed-in player of level 4 buys jackpot tickets, the jackpot is drawn and the player claims the prize. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "w800dp-h480dp-land")
public class JackpotJobTest {
	@Test
	public void buyTicketsWaitForTheDrawAndClaim() throws Exception {
		Town.startServer();
		try {
			Town town = new Town();
			assertTrue(town.untilShown(120));
			town.closePopups();
			town.tap(UserAsset.getUserAssetsbyAssetId("pumpkin").get(0).associatedActor);
			User.updateResourceCount(Resource.XP, 60);
			// Both listener callbacks are empty. The loop below instead waits for the town name to
			// change from Kiwi, which is taken as the sign-in having been applied.
			SocialNetwork.login(SocialNetworkName.KIWI, new SocialNetworkResponseListener<SocialUser>() {
				public void onSuccess(SocialUser user) {
				}

				public void onError() {
				}
			});
			for (int i = 0; i < 100 && User.getUserTownName().equals("Kiwi"); i++) {
				town.frames(5);
			}
			town.closePopups();
			// SaleSystem.check is called directly. The loop then waits for the jackpot HUD icon,
			// and the intro popup must be among the popups.
			SaleSystem.check();
			for (int i = 0; i < 100 && KiwiGame.uiStage.jackpotHudIcon == null; i++) {
				town.frames(5);
			}
			assertNotNull(PopupGroup.findPopUp(WidgetId.MG_JACKPOT_INTRO_POPUP));
			// Popups are closed until none is visible, since others may be queued behind the
			// intro.
			while (!PopupGroup.hasNoVisiblePopup())
				town.closePopups();

			town.press(KiwiGame.uiStage.jackpotHudIcon);
			town.frames(10);
			town.press(PopupGroup.findPopUp(WidgetId.MG_JACKPOT_INTRO_POPUP).findActor(WidgetId.JACKPOT_BUY_TICKET.getName()));
			assertEquals(9, User.getResourceCount(Resource.GOLD));
			assertEquals(5, User.getCollectableCount(Config.JACKPOT_COLLECTABLE_ID));
			town.closePopups();

			// Setting the end time to the current server time makes the jackpot due, and
			// doRewardCallAfterDelay(0) asks for the reward without waiting.
			GameParameter.jackpotEndTime = Utility.getCurrentEpochTimeOnServer();
			town.press(KiwiGame.uiStage.jackpotHudIcon);
			JackpotUserNotifier.doRewardCallAfterDelay(0);
			for (int i = 0; i < 100 && PopupGroup.findPopUp(WidgetId.MG_JACKPOT_REWARD_POPUP) == null; i++) {
				town.frames(5);
			}
			town.press(PopupGroup.findPopUp(WidgetId.MG_JACKPOT_REWARD_POPUP).findActor(WidgetId.JACKPOT_CLAIM.getName()));
			// The expected gold is the 9 left after buying, plus 1000, plus 10 for each of the 5
			// tickets, 1059 in all. Claiming also uses up the tickets and removes the HUD icon,
			// and the server must store the same 1059.
			assertEquals(9 + 1000 + 5 * 10, User.getResourceCount(Resource.GOLD));
			assertEquals(0, User.getCollectableCount(Config.JACKPOT_COLLECTABLE_ID));
			assertFalse(KiwiGame.uiStage.hudList.contains(KiwiGame.uiStage.jackpotHudIcon));
			assertEquals(1059, ((Number) town.serverData().userResources.get("GOLD")).intValue());
		} finally {
			Town.stopServer();
		}
	}
}
