/*
 * Takes a new player through the scratch-off event. After a pumpkin tap and 30 XP, a sale check
 * must create the ticket popup, which is then closed along with any others. The HUD icon reopens
 * it: YES shows a status, the gold button buys tickets and a second YES scratches one. The ticket
 * count is checked both locally and on the server.
 */
package com.draviria.animaltown.ui.popups;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.db.DbResource.Resource;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.feature.scratchoff.ScratchOffTicketPopup;
import com.draviria.animaltown.user.SaleSystem;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;
import com.velvivia.westbound.Town;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** G4: during the scratch-off event the player opens the game from its HUD icon, buys tickets and scratches one. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class ScratchOffJobTest {
	@Test
	public void buyAndScratchATicket() throws Exception {
		Town.startServer();
		try {
			Town town = new Town();
			assertTrue(town.untilShown(120));
			town.closePopups();
			town.tap(UserAsset.getUserAssetsbyAssetId("pumpkin").get(0).associatedActor);
			User.updateResourceCount(Resource.XP, 30);
			town.closePopups();
			// Runs the sale checks at once rather than waiting for them; the ticket popup must
			// exist afterwards.
			SaleSystem.check();
			town.frames(10);
			assertNotNull(PopupGroup.findPopUp(WidgetId.MG_SCRATCH_OFF_TICKET_FULLGAME_POPUP));
			// Closing can reveal further popups, so it repeats until none is visible.
			while (!PopupGroup.hasNoVisiblePopup())
				town.closePopups();

			town.press(KiwiGame.uiStage.scratchOffTicketHudIcon);
			ScratchOffTicketPopup popup = (ScratchOffTicketPopup) PopupGroup.findPopUp(WidgetId.MG_SCRATCH_OFF_TICKET_FULLGAME_POPUP);
			assertTrue(popup.visible);
			town.press(popup.findActor(WidgetId.YES_BUTTON.getName()));
			// The first YES shows a status ending with the ticket expiry text.
			assertTrue(popup.status.getText().toString().endsWith(UiText.TICKET_EXPIRE.getText()));
			int gold = User.getResourceCount(Resource.GOLD);
			town.press(popup.findActor(WidgetId.GOLD_BUY_BUTTON.getName()));
			// One press of the gold button costs 2 gold and leaves 3 tickets; scratching one then
			// leaves 2.
			assertEquals(gold - 2, User.getResourceCount(Resource.GOLD));
			assertEquals(3, User.getCollectableCount("scratchoffticket"));
			town.press(popup.findActor(WidgetId.YES_BUTTON.getName()));
			assertEquals(2, User.getCollectableCount("scratchoffticket"));
			assertTrue(popup.status.getText().toString().startsWith(UiText.YOU_RECEIVED.getText()));
			// The server must hold the same 2 tickets as the client.
			assertEquals(2, ((Number) town.serverData().userCollectables.get("scratchoffticket")).intValue());
		} finally {
			Town.stopServer();
		}
	}
}
