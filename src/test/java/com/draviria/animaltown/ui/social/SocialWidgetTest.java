/*
 * Runs the social inbox against the local game server. The server first gets an invite request
 * from player 98 and a gift of 5 gold and a call for help from player 99. The inbox is then
 * answered one entry at a time while the notification count drops from 3 to 0. Last, the first
 * friend is gifted, and only the other can still be gifted. SocialInviteTest uses answered and
 * social too.
 */
package com.draviria.animaltown.ui.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cedarsoftware.util.io.android.JsonReader;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.social.SocialNetwork;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.backend.GameResponse;
import com.draviria.social.data.AllNeighborsDetail;
import com.draviria.social.data.PendingSocialNbrHelper;
import com.draviria.social.data.SocialNeighbor;
import com.draviria.util.Utilities;
import com.velvivia.westbound.Town;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "w800dp-h480dp-land")
public class SocialWidgetTest {
	/** Presses the widget once it shows, then runs frames until the game server's answer has brought the social data afresh (twenty seconds at most). */
	static void answered(Town town, String name) throws Exception {
		// The list is compared by reference below, so the wait ends when SocialNeighbor.all points
		// to any other list object, even one with equal contents. After 20 seconds it simply
		// returns, and the caller's assertions decide.
		List<SocialNeighbor> before = SocialNeighbor.all;
		town.press(town.shown(name));
		for (long end = System.currentTimeMillis() + 20000; SocialNeighbor.all == before && System.currentTimeMillis() < end;) {
			town.frames(1);
		}
	}

	/**
	 * Requests the path from the local server on the port in the server.port property and decodes
	 * the JSON answer into a GameResponse whose payload must be an AllNeighborsDetail. Callers
	 * that only change server state ignore the result.
	 */
	static AllNeighborsDetail social(String path) throws Exception {
		String answer = Utilities.httpRequest("http://127.0.0.1:" + Integer.getInteger("server.port") + path, null);
		return (AllNeighborsDetail) ((GameResponse) JsonReader.toJava(answer, false)).jsonObject;
	}

	@Test
	public void theInboxTakesARequestAGiftAndACallForHelpAndANeighbourGetsTodaysGift() throws Exception {
		Town.startServer();
		try {
			Town town = new Town();
			assertTrue(town.untilShown(120));
			town.harvestPumpkin();
			String me = User.getUserId();
			// Player 98 is removed as a neighbour before it sends its invite request, so accepting
			// that request adds a neighbour.
			social("/neighbors/remove_neighbor?user_id=98&neighbor_ids=" + me);
			social("/neighbors/invite_requests?user_id=98&neighbor_ids=" + me);
			social("/social/gift_neighbors?user_id=99&neighbor_ids=" + me + "&gift_id=gold&quantity=5");
			social("/social/neighbor_helper_request?user_id=99&asset_id=bridge&quantity=2");
			town.closePopups();
			User.updateResourceCount(DbResource.Resource.XP, 30);
			town.frames(10);
			town.closePopups();

			answered(town, WidgetId.HUD_SOCIAL_BUTTON.getName());
			PopUp widget = PopupGroup.findPopUp(WidgetId.SOCIAL_WIDGET);
			assertEquals(3, User.socialNotificationCount);
			assertEquals(1, SocialNeighbor.all.size());
			town.press(KiwiGame.uiStage.getWidget(widget, WidgetId.SOCIAL_INBOX));
			// okay_1 on the first entry takes the gift, and this player's pending gifts on the
			// server drop to none.
			answered(town, "okay_1");
			assertEquals(2, User.socialNotificationCount);
			assertEquals(0, social("/social/more_notifications?user_id=" + me).pendingGifts.length);
			// Accepting 98's request raises the neighbour count from 1 to 2.
			answered(town, "okay_0");
			assertEquals(1, User.socialNotificationCount);
			assertEquals(2, SocialNeighbor.all.size());
			// Answering 99's call for help leaves its helper entry in the HELPERSENTFROMREQUEST
			// state, with this player as the sender.
			answered(town, "okay_0");
			assertEquals(0, User.socialNotificationCount);
			PendingSocialNbrHelper help = social("/social/more_notifications?user_id=99").pendingHelpers[0];
			assertEquals(PendingSocialNbrHelper.PendingSocialNbrHelperStatus.HELPERSENTFROMREQUEST, help.getStatus());
			assertEquals(me, String.valueOf(help.sender.userId));

			town.press(KiwiGame.uiStage.getWidget(widget, WidgetId.SOCIAL_FRIENDS));
			town.press(KiwiGame.uiStage.getWidget(widget, WidgetId.GIFT_NEIGHBOR_BUTTON));
			town.frames(30);
			SocialNeighbor first = SocialNeighbor.all.get(0);
			assertEquals(98, first.userId);
			// Neighbour 98, first in the list, receives the helper collectable as the gift and can
			// then not be gifted again, while the second neighbour still can.
			assertEquals(Config.SOCIAL_NEIGHBOR_HELPER_COLLECTABLE, social("/social/more_notifications?user_id=98").pendingGifts[0].giftId);
			assertFalse(SocialNetwork.canGift(first));
			assertTrue(SocialNetwork.canGift(SocialNeighbor.all.get(1)));
		} finally {
			Town.stopServer();
		}
	}
}
