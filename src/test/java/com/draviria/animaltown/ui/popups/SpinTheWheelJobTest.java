/*
 * Drives the spin-the-wheel event. After a pumpkin tap and 150 XP, a sale check places the wheel
 * and adds its HUD icon, and the server must hold exactly one wheel. The test drags the town until
 * the wheel is near the screen centre, taps it, buys a spin for 2 gold and spins. It then moves
 * the event end before the last play time, presses buy again and re-runs placement, expecting no
 * spin bought and no wheel left on the server.
 */
package com.draviria.animaltown.ui.popups;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.actors.PlaceableActor;
import com.draviria.animaltown.actors.SpinTheWheelActor;
import com.draviria.animaltown.db.DbResource.Resource;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.minigame.SpinTheWheelPopup;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.SaleSystem;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.animaltown.util.Utility;
import com.velvivia.westbound.Town;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** G2: during the event a level 6 player finds the wheel in town, buys a spin, spins; after the event the wheel goes. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class SpinTheWheelJobTest {
	/**
	 * Counts server-side assets with the wheel id: exactly 1 is expected during the event and 0
	 * after.
	 */
	private static int wheelsOnServer(Town town) throws Exception {
		int wheels = 0;
		for (UserAsset asset : town.serverData().userAssets) {
			wheels += asset.getAsset().id.equals("sw_spin_wheel") ? 1 : 0;
		}
		return wheels;
	}

	/** Drags the town (a few times at most) until the actor is near the middle of the screen: the wheel stands on a random free tile. */
	private static void lookAt(Town town, Actor actor) throws InterruptedException {
		// At most five drags; if the actor is still off-centre, the caller taps it anyway.
		for (int i = 0; i < 5; i++) {
			Vector2 at = Utility.ActorUtils.toStageCoordinates(actor, actor.width / 2, actor.height / 2);
			at = Utility.ActorUtils.stageToScreenCoordinates(KiwiGame.gameStage, at.x, at.y);
			// Offset from the centre (400, 239), capped at 300 sideways and 200 vertically; y is
			// taken as 239 minus y because these screen coordinates count y from the bottom.
			float dx = Math.max(-300, Math.min(300, at.x - 400)), dy = Math.max(-200, Math.min(200, 239 - at.y));
			// Within 50 pixels on both axes counts as centred.
			if (Math.abs(dx) < 50 && Math.abs(dy) < 50)
				return;
			// Each drag passes through the centre from half the offset on one side to half on the
			// other: an actor at x 700 gives dx 300, a drag from 550 to 250.
			town.touch(MotionEvent.ACTION_DOWN, 400 + dx / 2, 240 + dy / 2);
			town.touch(MotionEvent.ACTION_MOVE, 400, 240);
			town.touch(MotionEvent.ACTION_UP, 400 - dx / 2, 240 - dy / 2);
		}
	}

	@Test
	public void spinTheEventWheel() throws Exception {
		Town.startServer();
		try {
			Town town = new Town();
			assertTrue(town.untilShown(120));
			town.closePopups();
			town.tap(UserAsset.getUserAssetsbyAssetId("pumpkin").get(0).associatedActor);
			User.updateResourceCount(Resource.XP, 150);
			town.closePopups();
			SaleSystem.check();
			town.frames(10);
			// Closing can reveal more popups, so it repeats until none is visible.
			while (!PopupGroup.hasNoVisiblePopup())
				town.closePopups();
			assertNotNull(KiwiGame.uiStage.spinTheWheelHudIcon);
			assertEquals(1, wheelsOnServer(town));

			PlaceableActor wheel = UserAsset.getUserAssetsbyAssetId("sw_spin_wheel").get(0).associatedActor;
			lookAt(town, wheel);
			town.tap(wheel);
			SpinTheWheelPopup popup = (SpinTheWheelPopup) PopupGroup.findPopUp(WidgetId.MG_SPIN_THE_WHEEL_POPUP);
			assertTrue(popup.visible);
			town.press(popup.findActor(WidgetId.YES_BUTTON.getName()));
			// The first YES shows the buy prompt followed by "!".
			assertEquals(UiText.SPIN_WHEEL_BUY_TEXT.getText() + "!", popup.status.getText().toString());
			int gold = User.getResourceCount(Resource.GOLD);
			town.press(popup.findActor(WidgetId.GOLD_BUY_BUTTON.getName()));
			// One spin costs 2 gold and adds one spin collectable, which spinning uses up.
			assertEquals(gold - 2, User.getResourceCount(Resource.GOLD));
			assertEquals(1, User.getCollectableCount("spinwheelcollectable"));
			town.press(popup.findActor(WidgetId.YES_BUTTON.getName()));
			assertEquals(0, User.getCollectableCount("spinwheelcollectable"));
			assertTrue(popup.status.getText().toString().startsWith(UiText.YOU_RECEIVED.getText()));

			// An end time one second before the last play time ends the event; a further buy must
			// add no spin and placement must remove the wheel from the server.
			GameParameter.spinTheWheelEndTime = User.userDailyBonus.getLastAppPlayedTime() - 1;
			town.press(popup.findActor(WidgetId.GOLD_BUY_BUTTON.getName()));
			SpinTheWheelActor.place();
			assertEquals(0, User.getCollectableCount("spinwheelcollectable"));
			assertEquals(0, wheelsOnServer(town));
		} finally {
			Town.stopServer();
		}
	}
}
