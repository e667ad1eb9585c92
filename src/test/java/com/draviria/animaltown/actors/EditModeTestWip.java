package com.draviria.animaltown.actors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.cedarsoftware.util.io.android.JsonReader;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.backend.ServerConfig;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.UserDataWrapper;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.animaltown.util.Utility;
import com.draviria.backend.GameResponse;
import com.draviria.util.Utilities;
import com.velvivia.westbound.Town;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class EditModeTestWip {
	private Town town;
	private View view;

	private void touch(int action, Vector2 at) throws Exception {
		long t = SystemClock.uptimeMillis();
		MotionEvent e = MotionEvent.obtain(t, t, action, at.x, at.y, 0);
		view.dispatchTouchEvent(e);
		e.recycle();
		town.frames(3);
	}

	private Vector2 screen(Stage stage, Actor a, float x, float y) {
		Vector2 p = Utility.ActorUtils.toStageCoordinates(a, x, y);
		Vector2 s = Utility.ActorUtils.stageToScreenCoordinates(stage, p.x, p.y);
		s.y = Gdx.graphics.getHeight() - 1 - s.y;
		return s;
	}

	/** A point of the screen where the actor shows, not covered by another. */
	private Vector2 spot(Stage stage, Actor a) {
		Vector2 inStage = new Vector2();
		for (float fy : new float[] { 0.5f, 0.3f, 0.15f, 0.7f, 0.85f }) {
			for (float fx : new float[] { 0.5f, 0.3f, 0.7f }) {
				Vector2 at = screen(stage, a, a.width * fx, a.height * fy);
				stage.toStageCoordinates((int) at.x, (int) at.y, inStage);
				for (Actor hit = stage.getRoot().hit(inStage.x, inStage.y); hit != null; hit = hit.parent) {
					if (hit == a) {
						return at;
					}
				}
			}
		}
		throw new AssertionError(a.name + " is covered");
	}

	private void tap(Stage stage, Actor a) throws Exception {
		Vector2 at = spot(stage, a);
		touch(MotionEvent.ACTION_DOWN, at);
		touch(MotionEvent.ACTION_UP, at);
		town.frames(10);
	}

	private void click(WidgetId id) throws Exception {
		Actor button = KiwiGame.uiStage.findActor(id.getName());
		assertTrue(id + " shown", button.visible);
		tap(KiwiGame.uiStage, button);
	}

	/** Grabs the actor where it shows and moves the finger by the way from its base tile to the target tile. */
	private void drag(PlaceableActor actor, int isoX, int isoY) throws Exception {
		Vector2 at = spot(KiwiGame.gameStage, actor);
		TileActor from = actor.getBasePrimaryTile(), to = TileActor.getTileActorAt(isoX, isoY);
		touch(MotionEvent.ACTION_DOWN, at);
		at.add(screen(KiwiGame.gameStage, to, 0, 0)).sub(screen(KiwiGame.gameStage, from, 0, 0));
		touch(MotionEvent.ACTION_MOVE, at);
		touch(MotionEvent.ACTION_UP, at);
		town.frames(10);
	}

	private PlaceableActor actor(long userAssetId) {
		for (PlaceableActor actor : KiwiGame.gameStage.placeableActorsList) {
			if (actor.userAsset != null && actor.userAsset.id == userAssetId) {
				return actor;
			}
		}
		return null;
	}

	private UserAsset[] serverTown() throws Exception {
		String json = Utilities.httpRequest(ServerConfig.USER_DIFF_DATA_URL + "user_id=" + User.getUserId() + "&location=default", null);
		return ((UserDataWrapper) ((GameResponse) JsonReader.toJava(json, false)).jsonObject).userAssets;
	}

	private UserAsset serverAsset(long id) throws Exception {
		for (UserAsset asset : serverTown()) {
			if (asset.id == id) {
				return asset;
			}
		}
		return null;
	}

	@Test
	public void rearrangeTheTown() throws Exception {
		Town.startServer();
		try {
			town = new Town();
			assertTrue(town.untilShown(120));
			view = ((ViewGroup) town.activity.findViewById(android.R.id.content)).getChildAt(0);
			town.frames(50);
			for (int i = 0; i < 10 && !PopupGroup.hasNoVisiblePopup(); i++) {
				view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
				view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
				town.frames(20);
			}
			click(WidgetId.HUD_VERTICAL_TOGGLE_BUTTON);
			town.frames(60);
			click(WidgetId.HUD_EDIT_BUTTON);
			assertTrue(KiwiGame.gameStage.editMode);

			// Asset ids follow the starting town: 1 carson (4,6), 2 and 3 pumpkins (4,8 and 5,8), 4 tent (7,4), 5 cafe (7,8).
			PlaceableActor pumpkin = actor(2);
			drag(pumpkin, 5, 8);
			assertEquals("a drop on a taken tile goes back", 4, pumpkin.userAsset.x);
			drag(pumpkin, 10, 10);
			assertEquals(10, pumpkin.userAsset.x);
			assertEquals(10, pumpkin.userAsset.y);
			assertTrue(KiwiGame.uiStage.editModeContextMenu.visible);
			click(WidgetId.EDIT_FLIP_BUTTON);
			assertTrue(pumpkin.userAsset.getFlipStatus());

			int silver = User.getResourceCount(DbResource.Resource.SILVER);
			tap(KiwiGame.gameStage, actor(3));
			click(WidgetId.EDIT_SELL_BUTTON);
			assertNull(actor(3));
			System.out.println("SILVER " + silver + " -> " + User.getResourceCount(DbResource.Resource.SILVER));

			tap(KiwiGame.gameStage, actor(4));
			click(WidgetId.EDIT_STORE_BUTTON);
			assertNull(actor(4));
			assertEquals(1, UserAsset.getInventoryUserAssets().get("tent").size());

			click(WidgetId.EDIT_DONE_BUTTON);
			assertFalse(KiwiGame.gameStage.editMode);
			for (int i = 0; i < 100 && serverAsset(3) != null; i++) {
				town.frames(10);
			}
			UserAsset moved = serverAsset(2);
			assertEquals(10, moved.x);
			assertTrue(moved.getFlipStatus());
			assertNull(serverAsset(3));
			assertTrue(serverAsset(4).isInventoryItem());
		} finally {
			Town.stopServer();
		}
	}
}
