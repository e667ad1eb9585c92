/*
 * Checks that a finished asset task opens its story popup. The test registers inspect task 1 and
 * taps the carson actor to start its task, then lets server time run past it. It expects the story
 * popup titled for that camp, and closing it must leave no popup.
 */
package com.draviria.animaltown.ui.popups;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.draviria.animaltown.actors.PlaceableActor;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.animaltown.util.Utility;
import com.velvivia.westbound.Town;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class InspectableAssetPopupTest {

	@Test
	public void finishedAssetTellsItsStory() throws Exception {
		Town.startServer();
		try {
			Town town = new Town();
			assertTrue(town.untilShown(120));
			town.closePopups();
			// Loads task 1 from the database and writes the pending ids to a preference, whose
			// value must then be just "1".
			InspectableAssetPopup.add(AssetHelper.getAssetInspectTaskDao().queryForId(1));
			InspectableAssetPopup.convertMessageMaptoString();
			assertEquals("1", User.getPreference("kiwi_inspect_task_ids"));
			PlaceableActor carson = UserAsset.getUserAssetsbyAssetId("carson").get(0).associatedActor;
			town.tap(carson);
			// Ten seconds of server time and five frames are enough here for the state to reach
			// 102 and the popup to appear.
			Utility.setServerEpochTime(Utility.getCurrentEpochTimeOnServer() + 10);
			town.frames(5);
			assertEquals(102, carson.userAsset.getAssetStateId());
			InspectableAssetPopup story = (InspectableAssetPopup) PopupGroup.findPopUp(WidgetId.INSPECTABLE_ASSET_POPUP);
			assertNotNull(story);
			assertEquals("CARSON'S CAMP", story.narrationTitleLabel.getText().toString());
			town.press(story.findActor(WidgetId.CLOSE_BUTTON.getName()));
			assertTrue(PopupGroup.hasNoVisiblePopup());
		} finally {
			Town.stopServer();
		}
	}
}
