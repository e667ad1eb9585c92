/*
 * Drives edit mode, storage and slot buying through simulated touches and checks both the client
 * and the server copy after each stage. First the pumpkin is dragged, including one drop onto a
 * taken tile, and then flipped. The cafe is sold and the tent is stored. Next the tent is placed
 * back from storage, and finally three inventory slots are bought with gold and a dearer option is
 * refused. The helpers find widgets by WidgetId name, translate between screen and stage
 * coordinates, and read label texts.
 */
package com.draviria.animaltown.actors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.db.DbResource.Resource;
import com.draviria.animaltown.db.UserDataWrapper;
import com.draviria.animaltown.ui.common.PopUp;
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

/** D1 edit mode: move, flip, sell, store; D2 place a stored item from the inventory; D3 buy inventory slots. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class EditModeTest {
	/**
	 * Set at the start of the test; every helper uses it.
	 */
	private Town town;

	/**
	 * Looks the widget up by name anywhere under the group and presses it.
	 */
	void tap(Group group, WidgetId id) throws Exception {
		town.press(group.findActor(id.getName()));
	}

	/** Opens the HUD's menu column and presses one of its buttons. */
	void menu(WidgetId id) throws Exception {
		// The menu column needs frames to open before its buttons can be pressed.
		tap(KiwiGame.uiStage.getRoot(), WidgetId.HUD_VERTICAL_TOGGLE_BUTTON);
		town.frames(60);
		tap(KiwiGame.uiStage.getRoot(), id);
	}

	/** Grabs the actor where it shows and drops it so that its base lands on the tile (isoX, isoY). */
	void drag(PlaceableActor actor, int isoX, int isoY) throws Exception {
		// The screen point where the actor shows need not be over its base tile. The drop target
		// is therefore shifted by the grabbed tile's offset from the base. For example, with base
		// (4,6), grabbed tile (5,7) and target (6,6), the drop goes to tile (7,7).
		Vector2 at = Town.screenPoint(actor), in = new Vector2();
		// Converts the screen point into stage coordinates so the tile under the finger can be
		// hit-tested.
		KiwiGame.gameStage.toStageCoordinates((int) at.x, (int) at.y, in);
		TileActor grabbed = (TileActor) KiwiGame.gameStage.baseTileGroup.hit(in.x, in.y), base = actor.getBasePrimaryTile();
		TileActor to = TileActor.getTileActorAt(isoX + grabbed.isoX - base.isoX, isoY + grabbed.isoY - base.isoY);
		// The same down/move/up sequence is used as for a finger drag, ending on the centre of the
		// target tile.
		town.touch(MotionEvent.ACTION_DOWN, at.x, at.y);
		in = Utility.ActorUtils.toStageCoordinates(to, to.width / 2, to.height / 2);
		at = Utility.ActorUtils.stageToScreenCoordinates(KiwiGame.gameStage, in.x, in.y);
		// Stage y grows upward and screen y grows downward, so y is mirrored with height - 1 - y.
		at.y = Gdx.graphics.getHeight() - 1 - at.y;
		town.touch(MotionEvent.ACTION_MOVE, at.x, at.y);
		town.touch(MotionEvent.ACTION_UP, at.x, at.y);
		// Lets the drop settle before callers read the asset's position.
		town.frames(10);
	}

	/**
	 * Returns null once the asset has left the scene, which is how the sell and store steps are
	 * checked.
	 */
	PlaceableActor actor(long userAssetId) {
		for (PlaceableActor actor : KiwiGame.gameStage.placeableActorsList)
			if (actor.userAsset != null && actor.userAsset.id == userAssetId)
				return actor;
		return null;
	}

	static UserAsset find(UserDataWrapper kept, long id) {
		for (UserAsset asset : kept.userAssets)
			if (asset.id == id)
				return asset;
		return null;
	}

	/** The texts of the labels in the actor, each followed by '|'. */
	static String texts(Actor actor) {
		// Each text is followed by '|', so a check such as "|3/50|" matches a whole label rather
		// than part of a longer one.
		String all = actor instanceof Label ? ((Label) actor).getText() + "|" : "";
		if (actor instanceof Group)
			for (Actor child : ((Group) actor).getActors())
				all += texts(child);
		return all;
	}

	@Test
	public void townIsRearrangedAStoredItemPlacedAndSlotsBought() throws Exception {
		Town.startServer();
		try {
			town = new Town();
			assertTrue(town.untilShown(120));
			town.harvestPumpkin();
			town.closePopups();
			// The town is panned left, so that the menus over the tent and the cafe fit on the screen.
			town.touch(MotionEvent.ACTION_DOWN, 500, 200);
			town.touch(MotionEvent.ACTION_MOVE, 400, 200);
			town.touch(MotionEvent.ACTION_MOVE, 300, 200);
			town.touch(MotionEvent.ACTION_UP, 300, 200);
			town.frames(60);
			menu(WidgetId.HUD_EDIT_BUTTON);
			assertTrue(KiwiGame.gameStage.editMode);

			// The starting town: 1 carson (4,6), 2 and 3 pumpkins (4,8 and 5,8), 4 tent (7,4), 5 cafe (7,8).
			PlaceableActor pumpkin = actor(2);
			// Tile (5,8) holds pumpkin 3, so the drop is refused and x stays at 4.
			drag(pumpkin, 5, 8);
			assertEquals("a drop on a taken tile goes back", 4, pumpkin.userAsset.x);
			drag(pumpkin, 6, 6);
			assertEquals(6, pumpkin.userAsset.x);
			assertEquals(6, pumpkin.userAsset.y);
			// Edit mode's context menu, reused below for flip, sell and store.
			Group menu = KiwiGame.uiStage.editModeContextMenu;
			assertTrue(menu.visible);
			tap(menu, WidgetId.EDIT_FLIP_BUTTON);
			assertTrue(pumpkin.userAsset.getFlipStatus());

			town.tap(actor(5));
			tap(menu, WidgetId.EDIT_SELL_BUTTON);
			assertNull(actor(5));
			assertEquals("a fifth of the cafe's 80 silver less the live sale's 20 %", 527, User.getResourceCount(Resource.SILVER));

			town.tap(actor(4));
			tap(menu, WidgetId.EDIT_STORE_BUTTON);
			assertNull(actor(4));
			assertEquals(1, UserAsset.getInventoryUserAssets().get("tent").size());

			tap(KiwiGame.uiStage.getRoot(), WidgetId.EDIT_DONE_BUTTON);
			assertFalse(KiwiGame.gameStage.editMode);
			// Leaving edit mode is what the server checks are made after.
			UserDataWrapper kept = town.serverData();
			UserAsset moved = find(kept, 2);
			assertEquals(6, moved.x);
			assertTrue(moved.getFlipStatus());
			assertNull(find(kept, 5));
			assertEquals(527, (int) kept.userResources.get("SILVER"));
			assertTrue(find(kept, 4).isInventoryItem());

			// D2: the storage shows the tent in one of the 5 slots and the gems; the tent is placed back.
			User.getCollectables().put("gem", 3);
			menu(WidgetId.HUD_STORAGE_BUTTON);
			PopUp storage = PopupGroup.findPopUp(WidgetId.INVENTORY_POPUP);
			assertTrue(storage.visible);
			// The tent takes 1 of the 5 slots. The text follows "1/5" with a space, so only the
			// start is matched. The label texts double as the failure message.
			assertTrue(texts(storage), texts(storage).contains("|1/5 ") && texts(storage).contains("|3/50|"));
			// The place button's name carries the asset id as its suffix.
			tap(storage, WidgetId.INVENTORY_PLACE_BUTTON.setSuffix("tent"));
			assertFalse(storage.visible);
			PlaceableActor tent = actor(4);
			assertFalse(tent.userAsset.isInventoryItem());
			// The inventory entry for the tent must now be empty, not missing.
			assertTrue(UserAsset.getInventoryUserAssets().get("tent").isEmpty());
			UserAsset placed = find(town.serverData(), 4);
			assertFalse(placed.isInventoryItem());
			assertEquals(tent.userAsset.x, placed.x);
			assertEquals(tent.userAsset.y, placed.y);

			// D3: three more slots for 5 of the 10 gold; then five for 8 gold is too much.
			menu(WidgetId.HUD_STORAGE_BUTTON);
			storage = PopupGroup.findPopUp(WidgetId.INVENTORY_POPUP);
			// The suffix-less gold button on the storage opens the slot-buying popup. Suffix "1"
			// picks the first offer there.
			tap(storage, WidgetId.GOLD_BUY_BUTTON.setSuffix(null));
			PopUp slots = PopupGroup.findPopUp(WidgetId.INVENTORY_BUY_POPUP);
			tap(slots, WidgetId.GOLD_BUY_BUTTON.setSuffix("1"));
			assertFalse(slots.visible);
			assertEquals(5, User.getResourceCount(Resource.GOLD));
			// The slot count goes from 5 to 8, and the storage now reads 0/8 since the tent was
			// placed back.
			assertEquals(8, User.getCollectableCount("inventorycollectable"));
			assertTrue(texts(storage), texts(storage).contains("|0/8 "));
			tap(storage, WidgetId.GOLD_BUY_BUTTON.setSuffix(null));
			slots = PopupGroup.findPopUp(WidgetId.INVENTORY_BUY_POPUP);
			// The second offer costs more gold than the 5 left, so a JAM_POPUP shows instead and
			// the gold stays at 5.
			tap(slots, WidgetId.GOLD_BUY_BUTTON.setSuffix("2"));
			assertTrue(PopupGroup.findPopUp(WidgetId.JAM_POPUP).visible);
			assertEquals(5, User.getResourceCount(Resource.GOLD));
			// The server must agree that only the first purchase went through.
			kept = town.serverData();
			assertEquals(5, (int) kept.userResources.get("GOLD"));
			assertEquals(8, (int) kept.userCollectables.get("inventorycollectable"));
		} finally {
			Town.stopServer();
		}
	}
}
