package com.draviria.animaltown;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.draviria.animaltown.actors.NeighborGiftActor;
import com.draviria.animaltown.actors.PlaceableActor;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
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
public class NeighborVisitTestWip {
	static void dump(String tag) {
		StringBuilder pops = new StringBuilder();
		for (Actor g : PopupGroup.getInstance().getActors()) if (g instanceof Group) for (Actor p : ((Group) g).getActors()) pops.append(p.getClass().getSimpleName()).append(p.visible ? "+ " : "- ");
		System.out.println("DUMP " + tag + " popups=" + pops + " res=" + User.getResources() + " nv=" + KiwiGame.isNeighborVillage + " visiting=" + (KiwiGame.visitingNeighbor == null ? null : KiwiGame.visitingNeighbor.userId) + " actors=" + KiwiGame.gameStage.placeableActorsList.size() + " gifts=" + gifts().size());
	}

	static List<NeighborGiftActor> gifts() {
		List<NeighborGiftActor> gifts = new ArrayList<NeighborGiftActor>();
		for (PlaceableActor actor : KiwiGame.gameStage.placeableActorsList) {
			if (actor instanceof NeighborGiftActor) {
				gifts.add((NeighborGiftActor) actor);
			}
		}
		return gifts;
	}

	@Test
	public void visitAHarvestGiftGoNextUntilAllVisitedAndReturnHome() throws Exception {
		org.robolectric.shadows.ShadowLog.stream = System.out;
		Town.startServer();
		try {
			String server = "http://127.0.0.1:" + Integer.getInteger("server.port");
			Utilities.httpRequest(server + "/social/more_notifications?user_id=1", null);
			Utilities.httpRequest(server + "/social/more_notifications?user_id=2", null);
			Town town = new Town();
			assertTrue(town.untilShown(120));
			town.closePopups();
			User.updateResourceCount(DbResource.Resource.XP, 30);
			town.frames(10);
			town.closePopups();
			dump("start");
			town.press(KiwiGame.uiStage.getWidget(WidgetId.HUD_SOCIAL_BUTTON));
			town.frames(30);
			dump("social");
			Actor visit = KiwiGame.uiStage.getWidget(PopupGroup.findPopUp(WidgetId.SOCIAL_WIDGET), WidgetId.SOCIAL_VISIT_BUTTON);
			assertNotNull(visit);
			town.press(visit);
			dump("pressed visit");
			assertTrue(town.untilShown(60));
			town.frames(30);
			dump("visiting");
			assertTrue(KiwiGame.isNeighborVillage);
			int silver = User.getResourceCount(DbResource.Resource.SILVER);
			town.tap(gifts().get(0));
			dump("tapped gift");
			assertEquals(silver + 10, User.getResourceCount(DbResource.Resource.SILVER));
			town.press(KiwiGame.uiStage.getWidget(WidgetId.HUD_NEXT_NEIGHBOR_BUTTON));
			assertTrue(town.untilShown(60));
			dump("next");
			town.press(KiwiGame.uiStage.getWidget(WidgetId.HUD_NEXT_NEIGHBOR_BUTTON));
			dump("next2");
			town.closePopups();
			town.press(KiwiGame.uiStage.getWidget(WidgetId.HUD_RETURN_HOME_BUTTON));
			assertTrue(town.untilShown(60));
			dump("home");
			assertFalse(KiwiGame.isNeighborVillage);
		} finally {
			Town.stopServer();
		}
	}
}
