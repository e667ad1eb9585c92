/*
 * Plays the social invite flow in the running game against the local game server and reads the
 * server's side through SocialWidgetTest.social after each step. It removes this player from
 * player 97's neighbours, opens the social widget and searches for 97 by typing its id. The
 * max-invites popup stops the first invite, and a slot bought for 2 gold then lets it reach 97 as
 * a pending neighbour. Last, it picks the first profile picture and checks it both in the local
 * preference and in the neighbour data player 91 receives.
 */
package com.draviria.animaltown.ui.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.social.data.SocialNeighbor;
import com.velvivia.westbound.Town;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class SocialInviteTest {
	@Test
	public void aFoundPlayerIsInvitedOnceAGoldSlotFreesRoomAndThePictureChosenIsWhatNeighboursSee() throws Exception {
		// The server is stopped in the finally block, so a failing assertion does not leave it
		// running.
		Town.startServer();
		try {
			Town town = new Town();
			assertTrue(town.untilShown(120));
			town.harvestPumpkin();
			String me = User.getUserId();
			SocialWidgetTest.social("/neighbors/remove_neighbor?user_id=97&neighbor_ids=" + me);
			for (int id = 91; id <= 95; id++) {
				SocialWidgetTest.social("/social/more_notifications?user_id=" + id);
			}
			town.closePopups();
			User.updateResourceCount(DbResource.Resource.XP, 30);
			town.frames(10);
			town.closePopups();
			// answered returns only once SocialNeighbor.all is a new list, so the count of five
			// below is the list the server sent.
			SocialWidgetTest.answered(town, WidgetId.HUD_SOCIAL_BUTTON.getName());
			PopUp widget = PopupGroup.findPopUp(WidgetId.SOCIAL_WIDGET);
			assertEquals(5, SocialNeighbor.all.size());

			town.press(KiwiGame.uiStage.getWidget(widget, WidgetId.SOCIAL_INVITE));
			town.press(town.shown("okay_0"));
			InputTextPopup search = (InputTextPopup) PopupGroup.findPopUp(WidgetId.INPUT_TEXT_POPUP);
			// The search field is pressed first so that the two key events typing 97 go into it.
			town.press(search);
			town.key(KeyEvent.KEYCODE_9);
			town.key(KeyEvent.KEYCODE_7);
			town.press(KiwiGame.uiStage.getWidget(search, WidgetId.OKAY));
			town.frames(30);
			town.press(town.shown("okay_1"));
			// The first invite is refused: the max-invites popup shows, and 97 still has no
			// pending neighbour on the server.
			assertTrue(PopupGroup.findPopUp(WidgetId.MAX_INVITES_POPUP).visible);
			assertEquals(0, SocialWidgetTest.social("/social/more_notifications?user_id=97").pendingNeighbors.length);

			town.press(KiwiGame.uiStage.getWidget(PopupGroup.findPopUp(WidgetId.MAX_INVITES_POPUP), WidgetId.YES_BUTTON));
			int gold = User.getResourceCount(DbResource.Resource.GOLD);
			town.press(KiwiGame.uiStage.getWidget(PopupGroup.findPopUp(WidgetId.SOCIAL_INVITE_SLOT_BUY_POPUP), WidgetId.GOLD_BUY_BUTTON.setSuffix("0")));
			// The first gold price, suffix 0, costs 2 gold and gives one invite slot collectable.
			assertEquals(gold - 2, User.getResourceCount(DbResource.Resource.GOLD));
			assertEquals(1, User.getCollectableCount("inviteslotcollectable"));
			town.press(town.shown("okay_1"));
			town.frames(30);
			assertEquals(me, SocialWidgetTest.social("/social/more_notifications?user_id=97").pendingNeighbors[0].networkUserId);

			town.press(KiwiGame.uiStage.getWidget(widget, WidgetId.PROFILE_PIC));
			PopUp pictures = PopupGroup.findPopUp(WidgetId.PROFILE_PIC_POPUP);
			Actor tile = KiwiGame.uiStage.getWidget(pictures, WidgetId.PROFILE_PIC);
			// The first child of the tile's parent is the first picture in its row, and the
			// assertion below expects it to be bearcub.
			town.press(tile.parent.getActors().get(0));
			town.press(KiwiGame.uiStage.getWidget(pictures, WidgetId.YES_BUTTON));
			town.frames(30);
			assertEquals("bearcub", User.getPreference(ProfilePicList.PROFILE_PIC_PREFERENCE_KEY, null));
			for (SocialNeighbor neighbor : SocialWidgetTest.social("/social/more_notifications?user_id=91").neighbors) {
				// Only the entry whose userId matches this player is checked.
				if (String.valueOf(neighbor.userId).equals(me)) {
					assertEquals("bearcub", neighbor.picture);
				}
			}
		} finally {
			Town.stopServer();
		}
	}
}
