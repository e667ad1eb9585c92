/*
 * Checks the order in which popups appear. On start several popups are queued and the back key
 * dismisses them from the top. A popup scheduled during edit mode is created on time but is not on
 * top until edit mode ends. A themed content bundle disappears once server time reaches its
 * expiry. top reads the popup layer from the end, where the last visible holder is the one drawn
 * on top.
 */
package com.draviria.animaltown.ui.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.popups.NewFeaturePopUp;
import com.draviria.animaltown.util.Utility;
import com.velvivia.westbound.Town;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class PopupSchedulingJobTest {
	/** The popup shown on top, or null. */
	private static WidgetId top() {
		if (PopupGroup.hasNoVisiblePopup()) {
			return null;
		}
		List<Actor> layer = PopupGroup.getInstance().getActors();
		for (int i = layer.size() - 1; i >= 0; i--) {
			Actor holder = layer.get(i);
			if (holder.visible) {
				// A holder is either a PopUp itself or a group whose first child is the PopUp, and
				// both forms are unwrapped to read the widgetId.
				return ((PopUp) (holder instanceof PopUp ? holder : ((Group) holder).getActors().get(0))).widgetId;
			}
		}
		return null;
	}

	@Test
	public void startUpPopupsQueueByPriorityAndEditModeScheduledOnesComeOnTimeAndBundlesExpire() throws Exception {
		Town.startServer();
		try {
			Town town = new Town();
			assertTrue(town.untilShown(120));
			assertEquals(WidgetId.NEW_FEATURE_POPUP, top());
			assertNotNull(PopupGroup.findPopUp(WidgetId.LOCATION_INTRO_POPUP));
			town.key(KeyEvent.KEYCODE_BACK);
			assertEquals(WidgetId.WELCOME_SCREEN_POP_UP, top());
			// Running NewFeaturePopUp.check again after the popup was dismissed must not bring it
			// back.
			NewFeaturePopUp.check();
			town.frames(5);
			assertNull(PopupGroup.findPopUp(WidgetId.NEW_FEATURE_POPUP));
			town.key(KeyEvent.KEYCODE_BACK);
			assertEquals(WidgetId.LOCATION_INTRO_POPUP, top());
			town.key(KeyEvent.KEYCODE_BACK);
			assertNull(top());

			town.harvestPumpkin();
			town.press(KiwiGame.uiStage.getWidget(WidgetId.HUD_VERTICAL_TOGGLE_BUTTON));
			town.frames(60);
			town.press(KiwiGame.uiStage.getWidget(WidgetId.HUD_EDIT_BUTTON));
			// The popup is scheduled 300 ms ahead. It must not exist after 5 frames, and after a
			// 400 ms sleep it exists but is not on top while edit mode is on.
			PopupGroup.getInstance().schedulePopUp(NewFeaturePopUp.class, List.<Object>of("feature_daily_bonus"), System.currentTimeMillis() + 300);
			town.frames(5);
			assertNull(PopupGroup.findPopUp(WidgetId.NEW_FEATURE_POPUP));
			Thread.sleep(400);
			town.frames(5);
			assertNotNull(PopupGroup.findPopUp(WidgetId.NEW_FEATURE_POPUP));
			assertNull(top());
			// Leaving edit mode brings the waiting popup to the top.
			town.press(KiwiGame.uiStage.getWidget(WidgetId.EDIT_DONE_BUTTON));
			assertEquals(WidgetId.NEW_FEATURE_POPUP, top());
			town.key(KeyEvent.KEYCODE_BACK);

			town.controller.pause().resume();
			town.frames(10);
			assertEquals("bc_spring", KiwiGame.uiStage.themedContentHudIcon.liveBundle.id);
			// Moving server time to the bundle's expiry and resuming removes the themed content
			// HUD icon.
			Utility.setServerEpochTime(AssetHelper.getContentBundle("bc_spring").expiryTime);
			town.controller.pause().resume();
			town.frames(10);
			assertNull(KiwiGame.uiStage.themedContentHudIcon);
		} finally {
			Town.stopServer();
		}
	}
}
