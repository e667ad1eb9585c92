package com.draviria.animaltown;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cedarsoftware.util.io.android.JsonReader;
import com.draviria.animaltown.actors.NeighborGiftActor;
import com.draviria.animaltown.actors.PlaceableActor;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.UserDataWrapper;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.backend.GameResponse;
import com.draviria.util.Utilities;
import com.velvivia.westbound.Town;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class NeighborVisitTest {
	private static final String SERVER = "http://127.0.0.1:" + Integer.getInteger("server.port");

	private static List<NeighborGiftActor> gifts() {
		List<NeighborGiftActor> gifts = new ArrayList<NeighborGiftActor>();
		for (PlaceableActor actor : KiwiGame.gameStage.placeableActorsList) {
			if (actor instanceof NeighborGiftActor) {
				gifts.add((NeighborGiftActor) actor);
			}
		}
		return gifts;
	}

	private static UserDataWrapper serverTown(String userId) throws Exception {
		return (UserDataWrapper) ((GameResponse) JsonReader.toJava(Utilities.httpRequest(SERVER + "/diff/user?user_id=" + userId, null), false)).jsonObject;
	}

	@Test
	public void aVisitLeavesGiftsOneIsHarvestedNextGoesOnUntilAllAreVisitedAndHomeComesBack() throws Exception {
		Town.startServer();
		try {
			Utilities.httpRequest(SERVER + "/social/more_notifications?user_id=1", null);
			Utilities.httpRequest(SERVER + "/social/more_notifications?user_id=2", null);
			Town town = new Town();
			assertTrue(town.untilShown(120));
			town.closePopups();
			User.updateResourceCount(DbResource.Resource.XP, 30);
			town.frames(10);
			town.closePopups();
			town.press(KiwiGame.uiStage.getWidget(WidgetId.HUD_SOCIAL_BUTTON));
			town.press(KiwiGame.uiStage.getWidget(PopupGroup.findPopUp(WidgetId.SOCIAL_WIDGET), WidgetId.SOCIAL_VISIT_BUTTON));
			assertTrue(town.untilShown(60));
			assertTrue(KiwiGame.isNeighborVillage);
			assertEquals(1, KiwiGame.visitingNeighbor.userId);
			assertTrue(PopupGroup.hasNoVisiblePopup());
			assertEquals(3, gifts().size());

			int silver = User.getResourceCount(DbResource.Resource.SILVER);
			int xp = User.getResourceCount(DbResource.Resource.XP);
			town.frames(30);
			town.tap(gifts().get(0));
			town.frames(250);
			assertEquals(2, gifts().size());
			assertEquals(silver + 10, User.getResourceCount(DbResource.Resource.SILVER));
			assertEquals(xp + 1, User.getResourceCount(DbResource.Resource.XP));

			town.press(KiwiGame.uiStage.getWidget(WidgetId.HUD_NEXT_NEIGHBOR_BUTTON));
			assertTrue(town.untilShown(60));
			assertEquals(2, KiwiGame.visitingNeighbor.userId);
			assertEquals(3, gifts().size());
			town.press(KiwiGame.uiStage.getWidget(WidgetId.HUD_NEXT_NEIGHBOR_BUTTON));
			assertTrue(PopupGroup.findPopUp(WidgetId.ALL_NEIGHBORS_VISITED_POPUP).visible);
			town.closePopups();

			town.press(KiwiGame.uiStage.getWidget(WidgetId.HUD_RETURN_HOME_BUTTON));
			assertTrue(town.untilShown(60));
			assertFalse(KiwiGame.isNeighborVillage);
			assertTrue(gifts().isEmpty());
			assertEquals(silver + 10, User.getResourceCount(DbResource.Resource.SILVER));
			UserDataWrapper own = town.serverData();
			assertEquals(silver + 10, ((Number) own.userResources.get("SILVER")).intValue());
			for (UserAsset asset : own.userAssets) {
				assertFalse(asset.getAsset().isNeighborGift());
			}
			assertEquals(2, serverTown("1").userNeighborGifts.length);
			assertEquals(3, serverTown("2").userNeighborGifts.length);
		} finally {
			Town.stopServer();
		}
	}
}
