package com.draviria.animaltown.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.db.DbResource.Resource;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.animaltown.util.Utility;
import com.velvivia.westbound.Town;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** C1 open the market and browse, C2 buy an item and place it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class ShopTest {
	private Town town;

	/** Taps a HUD or popup widget (found by name under the group) as a finger would. */
	void tap(Group group, WidgetId id) throws Exception {
		Actor actor = group.findActor(id.getName());
		assertNotNull(id.getName(), actor);
		Vector2 point = Utility.ActorUtils.toStageCoordinates(actor, actor.width / 2, actor.height / 2);
		point = Utility.ActorUtils.stageToScreenCoordinates(KiwiGame.uiStage, point.x, point.y);
		town.touch(MotionEvent.ACTION_DOWN, point.x, Gdx.graphics.getHeight() - 1 - point.y);
		town.touch(MotionEvent.ACTION_UP, point.x, Gdx.graphics.getHeight() - 1 - point.y);
		town.frames(10);
	}

	@Test
	public void marketIsBrowsedAndABoughtItemIsPlacedAndPaidOnConfirm() throws Exception {
		Town.startServer();
		try {
			town = new Town();
			assertTrue(town.untilShown(120));
			town.closePopups();
			Shop market = KiwiGame.uiStage.market;
			Group ui = KiwiGame.uiStage.getRoot();
			tap(ui, WidgetId.HUD_MARKET_BUTTON);
			assertTrue(market.visible);
			assertNotNull(market.findActor("market_category_button_resources"));
			assertNull(market.findActor("market_category_button_debris"));

			tap(market, WidgetId.MARKET_CATEGORY_BUTTON.setSuffix("houses"));
			List<Actor> tiles = ((Group) market.currentActivePane.getWidget()).getActors();
			List<String> items = new ArrayList<String>();
			for (Actor tile : tiles)
				items.add(((ShopItem.ShopItemWrapper) tile).asset.id);
			assertEquals("[tent, cafe, cottage]", items.toString());
			Group cottage = (Group) tiles.get(2);
			assertFalse(cottage.findActor(WidgetId.SHOP_BUY_BUTTON.getName()).visible);

			tap(market, WidgetId.SHOP_BUY_BUTTON);
			assertTrue(PopupGroup.findPopUp(WidgetId.HAPPINESS_POPUP).visible);
			assertFalse(KiwiGame.gameStage.purchaseMode);
			town.closePopups();

			int actors = KiwiGame.gameStage.placeableActorsList.size();
			tap(ui, WidgetId.HUD_MARKET_BUTTON);
			tap(market, WidgetId.MARKET_CATEGORY_BUTTON.setSuffix("crops"));
			tap(market, WidgetId.SHOP_BUY_BUTTON);
			assertFalse(market.visible);
			assertTrue(KiwiGame.gameStage.purchaseMode);
			assertEquals(actors + 1, KiwiGame.gameStage.placeableActorsList.size());
			tap(KiwiGame.uiStage.purchaseModeContextMenu, WidgetId.EDIT_CANCEL_BUTTON);
			assertFalse(KiwiGame.gameStage.purchaseMode);
			assertEquals(actors, KiwiGame.gameStage.placeableActorsList.size());

			tap(ui, WidgetId.HUD_MARKET_BUTTON);
			tap(market, WidgetId.MARKET_CATEGORY_BUTTON.setSuffix("crops"));
			tap(market, WidgetId.SHOP_BUY_BUTTON);
			tap(KiwiGame.uiStage.purchaseModeContextMenu, WidgetId.EDIT_CONFIRM_BUTTON);
			assertFalse(KiwiGame.gameStage.purchaseMode);
			assertEquals(actors + 1, KiwiGame.gameStage.placeableActorsList.size());
			assertEquals(496, User.getResourceCount(Resource.SILVER));
			int pumpkins = 0;
			for (UserAsset asset : town.serverData().userAssets)
				pumpkins += asset.getAsset().id.equals("pumpkin") ? 1 : 0;
			assertEquals(3, pumpkins);
			assertEquals(496, (int) town.serverData().userResources.get("SILVER"));
		} finally {
			Town.stopServer();
		}
	}
}
