package com.draviria.animaltown.ui.popups;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import com.amazon.inapp.purchasing.PurchasingManager;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.db.DbResource.Resource;
import com.draviria.animaltown.ui.Shop;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.Utility;
import com.velvivia.westbound.Town;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** C4 short of resources: the jam popup's three ways out; C6 its free row asks for the Tapjoy offer wall (none with the stand-in). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class JamPopupTestWip {
	private Town town;

	void tap(Group group, WidgetId id) throws Exception {
		Actor actor = group.findActor(id.getName());
		assertNotNull(id.getName(), actor);
		Vector2 point = Utility.ActorUtils.toStageCoordinates(actor, actor.width / 2, actor.height / 2);
		point = Utility.ActorUtils.stageToScreenCoordinates(KiwiGame.uiStage, point.x, point.y);
		town.touch(MotionEvent.ACTION_DOWN, point.x, Gdx.graphics.getHeight() - 1 - point.y);
		town.touch(MotionEvent.ACTION_UP, point.x, Gdx.graphics.getHeight() - 1 - point.y);
		town.frames(20);
	}

	/** Tries to buy a pumpkin (4 silver) in the market; the jam popup that opens. */
	PopUp buyPumpkin() throws Exception {
		tap(KiwiGame.uiStage.getRoot(), WidgetId.HUD_MARKET_BUTTON);
		tap(KiwiGame.uiStage.market, WidgetId.MARKET_CATEGORY_BUTTON.setSuffix("crops"));
		tap(KiwiGame.uiStage.market, WidgetId.SHOP_BUY_BUTTON);
		assertFalse(KiwiGame.gameStage.purchaseMode);
		PopUp jam = PopupGroup.findPopUp(WidgetId.JAM_POPUP);
		assertTrue(jam.visible);
		return jam;
	}

	@Test
	public void aShortPlayerEarnsFreeBuysTheBestValuePackOrGoesToTheShop() throws Exception {
		Town.startServer();
		try {
			town = new Town();
			assertTrue(town.untilShown(120));
			town.closePopups();
			User.updateResourceCount(Resource.SILVER, 2 - User.getResourceCount(Resource.SILVER));

			tap(buyPumpkin(), WidgetId.JAMPOPUP_TAPJOY_OPTION);
			assertFalse(PopupGroup.findPopUp(WidgetId.JAM_POPUP) != null && PopupGroup.findPopUp(WidgetId.JAM_POPUP).visible);
			assertEquals(2, User.getResourceCount(Resource.SILVER));
			town.closePopups();

			PurchasingManager.payNextPurchaseForTest();
			tap(buyPumpkin(), WidgetId.JAMPOPUP_BESTVALUE_OPTION);
			PopUp upsell = PopupGroup.findPopUp(WidgetId.RESOURCE_UPSELL_POPUP);
			if (upsell != null && upsell.visible)
				tap(upsell, WidgetId.CLOSE_BUTTON);
			assertEquals(1002, User.getResourceCount(Resource.SILVER));
			town.closePopups();

			User.updateResourceCount(Resource.SILVER, -1000);
			tap(buyPumpkin(), WidgetId.JAMPOPUP_MARKET_OPTION);
			assertTrue(KiwiGame.uiStage.market.visible);
			assertEquals("market_jampopup_market", Shop.jamPopupSource);
		} finally {
			Town.stopServer();
		}
	}
}
