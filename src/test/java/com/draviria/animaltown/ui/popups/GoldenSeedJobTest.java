/*
 * Drives a full game session against the local test server to check the golden seed flow. A first
 * session raises the player's XP to 30, confirms the server stored it, and shuts down. A fresh
 * Town start must then show the golden seed intro popup. From there PLANT opens the market, whose
 * active pane must list four tiles in a fixed order. The seed is bought, placed, grown by moving
 * server time forward and harvested, and the reward is matched against counts taken just before.
 * The helpers share the town field, which the test sets before any of them runs.
 */
package com.draviria.animaltown.ui.popups;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.actors.PlaceableActor;
import com.draviria.animaltown.crafting.IGameItem;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.DbResource.Resource;
import com.draviria.animaltown.db.UserDataWrapper;
import com.draviria.animaltown.ui.Shop;
import com.draviria.animaltown.ui.ShopItem;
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

/** G6 and C1's FEATURED tab: the start of a level 3 player brings the golden seed sale; PLANT opens FEATURED, the seed is bought, planted, harvested for a prize; PLANT MORE opens FEATURED again. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class GoldenSeedJobTest {
	/**
	 * Replaced when the game is restarted for the second session, so helpers always act on the
	 * live game.
	 */
	private Town town;

	/**
	 * Reads the player's holding of a reward item: DbResource items count as resources, anything
	 * else as a collectable by id, so the reward check works whatever kind the prize is.
	 */
	private static int count(IGameItem item) {
		return item instanceof DbResource ? User.getResourceCount(((DbResource) item).getResource()) : User.getCollectableCount(item.getId());
	}

	/**
	 * Presses the named widget inside the group, then runs 30 frames so the popups or purchase
	 * mode it triggers settle before the next assertion.
	 */
	private void press(Group group, WidgetId id) throws Exception {
		town.press(group.findActor(id.getName()));
		town.frames(30);
	}

	/** Whether a touch at the widget's middle reaches it (no popup in front). */
	private static boolean reachable(Actor widget) {
		// Hit testing works in stage space, so the widget's centre is converted to stage
		// coordinates first.
		Vector2 point = Utility.ActorUtils.toStageCoordinates(widget, widget.width / 2, widget.height / 2);
		Actor hit = KiwiGame.uiStage.getRoot().hit(point.x, point.y);
		// Walks up from the hit actor; the touch reaches the widget only if the widget is that
		// actor or one of its ancestors, and a null result means something in front took it.
		while (hit != null && hit != widget) {
			hit = hit.parent;
		}
		return hit != null;
	}

	/**
	 * Asserts the market is open and returns the tiles of its current pane; callers compare id
	 * lists from two reads, so the order returned matters.
	 */
	private static List<Actor> featured() {
		Shop market = KiwiGame.uiStage.market;
		assertTrue(market.visible);
		return ((Group) market.currentActivePane.getWidget()).getActors();
	}

	/**
	 * Maps each tile to its asset id; every tile must be a ShopItemWrapper or the cast throws.
	 */
	private static List<String> ids(List<Actor> tiles) {
		List<String> ids = new ArrayList<String>();
		for (Actor tile : tiles) {
			ids.add(((ShopItem.ShopItemWrapper) tile).asset.id);
		}
		return ids;
	}

	@Test
	public void plantAndHarvestAGoldenSeed() throws Exception {
		Town.startServer();
		try {
			town = new Town();
			assertTrue(town.untilShown(120));
			town.closePopups();
			// Taps the activity status of the first placed actor whose user asset is in state 203;
			// actors with no user asset are skipped.
			for (PlaceableActor actor : KiwiGame.gameStage.placeableActorsList) {
				if (actor.userAsset != null && actor.userAsset.getAssetStateId() == 203) {
					town.tap(actor.activityStatus);
					break;
				}
			}
			// The server read after closing the popups proves the 30 XP was saved before teardown,
			// so the second start loads it.
			User.updateResourceCount(Resource.XP, 30);
			town.closePopups();
			assertEquals(30, ((Number) town.serverData().userResources.get("XP")).intValue());
			// Tears the first session down in lifecycle order so the second Town starts from saved
			// data.
			town.controller.pause().stop().destroy();

			town = new Town();
			assertTrue(town.untilShown(120));
			town.frames(60);
			Actor plant = PopupGroup.findPopUp(WidgetId.GOLDEN_SEED_INTRO_POPUP).findActor(WidgetId.PLANT_BUTTON.getName());
			// Presses BACK up to 20 times, stopping as soon as a touch at PLANT's centre reaches
			// it instead of a covering popup.
			for (int i = 0; i < 20 && !reachable(plant); i++) {
				town.key(KeyEvent.KEYCODE_BACK);
			}
			town.press(plant);
			List<Actor> tiles = featured();
			// Exactly these four ids in this order; the seed tile is then taken by its index in
			// the id list, not by a fixed position.
			assertEquals("[flower_bed, fountain, cafe, wt_golden_seed_crop]", ids(tiles).toString());
			Group seed = (Group) tiles.get(ids(tiles).indexOf("wt_golden_seed_crop"));
			press(seed, WidgetId.SHOP_BUY_BUTTON);
			// Confirming in the purchase-mode menu places the seed, after which the player holds 8
			// gold.
			press(KiwiGame.uiStage.purchaseModeContextMenu, WidgetId.EDIT_CONFIRM_BUTTON);
			assertEquals(8, User.getResourceCount(Resource.GOLD));
			town.closePopups();

			UserAsset crop = UserAsset.getUserAssetsbyAssetId("wt_golden_seed_crop").get(0);
			town.tap(((PlaceableActor) crop.associatedActor).activityStatus);
			assertEquals(1702, crop.getAssetStateId());
			// Moving server time 61 seconds ahead and running frames is enough for the crop to go
			// from state 1702 to 1703 without any tap.
			Utility.setServerEpochTime(Utility.getCurrentEpochTimeOnServer() + 61);
			town.frames(30);
			assertEquals(1703, crop.getAssetStateId());
			// Counts taken before the harvest so the reward can be checked as before plus
			// quantity, whichever of gold, axe or gem the prize is.
			int gold = User.getResourceCount(Resource.GOLD), axes = User.getResourceCount(Resource.AXE), gems = User.getCollectableCount("gem");
			town.tap(((PlaceableActor) crop.associatedActor).activityStatus);
			town.frames(60);
			GoldenSeedRewardPopup reward = (GoldenSeedRewardPopup) PopupGroup.findPopUp(WidgetId.GOLDEN_SEED_REWARD_POPUP);
			assertTrue(reward.visible);
			String prize = reward.rewardItem.getId();
			// Picks the prior count that matches the prize id; for a gold prize with 8 before and
			// quantity 5, 13 must follow.
			assertEquals((prize.equals("gold") ? gold : prize.equals("axe") ? axes : gems) + reward.rewardQuantity, count(reward.rewardItem));
			// The server copy must agree on gold and hold no golden seed crop, showing the harvest
			// was synced.
			UserDataWrapper server = town.serverData();
			assertEquals(User.getResourceCount(Resource.GOLD), ((Number) server.userResources.get("GOLD")).intValue());
			for (UserAsset asset : server.userAssets) {
				assertNotEquals("wt_golden_seed_crop", asset.getAsset().id);
			}

			// PLANT on the reward popup must reopen the market with the same tile ids in the same
			// order.
			press(reward, WidgetId.PLANT_BUTTON);
			assertEquals(ids(tiles), ids(featured()));
		} finally {
			// Stops the local server even when an assertion fails, so the next test can start its
			// own.
			Town.stopServer();
		}
	}
}
