/*
 * Drives the town view with synthetic touch events under Robolectric on an 800x480 landscape
 * screen and checks how the camera follows. A drag pans by the finger distance, repeated drags
 * reach a pan limit, and zooming to an asset places the camera at a fixed offset from it. A
 * two-finger pinch scales zoom within Config.MIN_ZOOM and MAX_ZOOM, and dragging an object to the
 * screen edge in edit mode scrolls the camera. Town starts and stops the test server around the
 * test, and each gesture advances frames so the stage applies input before the asserts.
 */
package com.draviria.animaltown;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.math.Vector2;
import com.draviria.animaltown.actors.PlaceableActor;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.user.UserAsset;
import com.velvivia.westbound.Town;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "w800dp-h480dp-land")
public class FluidStageTest {
	Town town;

	/**
	 * Builds a MotionEvent with one pointer per (x, y) pair, using pointer ids 0, 1 and so on, and
	 * runs two frames after dispatching it so the gesture takes effect.
	 */
	void pinch(int action, float... xy) throws InterruptedException {
		int count = xy.length / 2;
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
		for (int i = 0; i < count; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		long time = SystemClock.uptimeMillis();
		town.view().dispatchTouchEvent(MotionEvent.obtain(time, time, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
		town.frames(2);
	}

	/**
	 * Down, four equal moves, then up: from (400,240) to (320,200) the moves go through x 380,
	 * 360, 340, 320 and y 230, 220, 210, 200.
	 */
	void drag(float x0, float y0, float x1, float y1) throws InterruptedException {
		town.touch(MotionEvent.ACTION_DOWN, x0, y0);
		for (int i = 1; i <= 4; i++) {
			town.touch(MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 4, y0 + (y1 - y0) * i / 4);
		}
		town.touch(MotionEvent.ACTION_UP, x1, y1);
	}

	@Test
	public void panZoomAndAutoPan() throws Exception {
		Town.startServer();
		try {
			town = new Town();
			assertTrue(town.untilShown(120));
			town.closePopups();
			OrthographicCamera camera = KiwiGame.gameStage.camera;
			float x0 = camera.position.x, y0 = camera.position.y;
			// The finger moves 80 px left and 40 px up, and the camera moves the same amounts the
			// opposite way, with y flipped between screen and world, hence +80 and -40.
			drag(400, 240, 320, 200);
			assertEquals(x0 + 80, camera.position.x, 0.01);
			assertEquals(y0 - 40, camera.position.y, 0.01);
			// Five long drags push the camera against its pan limit, so one more drag in the same
			// direction must leave it where it is.
			for (int i = 0; i < 5; i++) {
				drag(100, 100, 700, 400);
			}
			x0 = camera.position.x;
			y0 = camera.position.y;
			drag(100, 100, 700, 400);
			assertEquals(x0, camera.position.x, 0.01);
			assertEquals(y0, camera.position.y, 0.01);

			// With zoomedAsset set, the camera ends 20% of the default viewport width and height
			// away from the tent's base tile.
			GameParameter.zoomedAsset = "tent";
			KiwiGame.gameStage.showInitialZoomedAsset();
			town.frames(3);
			PlaceableActor tent = UserAsset.getUserAssetsbyAssetId("tent").get(0).associatedActor;
			assertEquals(tent.getBasePrimaryTile().x + Config.VIEWPORT_DEFAULT_WIDTH * 0.2f, camera.position.x, 0.01);
			assertEquals(tent.getBasePrimaryTile().y + Config.VIEWPORT_DEFAULT_HEIGHT * 0.2f, camera.position.y, 0.01);

			// The first finger goes down, then a second; the two start 100 px apart.
			pinch(MotionEvent.ACTION_DOWN, 350, 240);
			pinch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 350, 240, 450, 240);
			// Spreading from 100 to 140 px, starting at zoom 1, sets zoom to 1/1.4, the inverse of
			// the distance ratio.
			pinch(MotionEvent.ACTION_MOVE, 330, 240, 470, 240);
			assertEquals(1 / 1.4f, camera.zoom, 0.001);
			// A 300 px spread would go past the limit, so zoom is clamped at Config.MAX_ZOOM.
			pinch(MotionEvent.ACTION_MOVE, 250, 240, 550, 240);
			assertEquals(Config.MAX_ZOOM, camera.zoom, 0.001);
			// Pinching in to 20 px apart is clamped at the other end, Config.MIN_ZOOM.
			pinch(MotionEvent.ACTION_MOVE, 390, 240, 410, 240);
			assertEquals(Config.MIN_ZOOM, camera.zoom, 0.001);
			pinch(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 390, 240, 410, 240);
			pinch(MotionEvent.ACTION_UP, 390, 240);

			// In edit mode, dragging the tent 30 px does not pan the camera; holding it at the
			// left edge does.
			KiwiGame.gameStage.startEditMode();
			town.frames(5);
			Vector2 point = Town.screenPoint(tent);
			x0 = camera.position.x;
			town.touch(MotionEvent.ACTION_DOWN, point.x, point.y);
			town.touch(MotionEvent.ACTION_MOVE, point.x - 30, point.y);
			assertEquals(x0, camera.position.x, 0.01);
			town.touch(MotionEvent.ACTION_MOVE, 2, point.y);
			town.touch(MotionEvent.ACTION_MOVE, 1, point.y);
			// The expected shift is 20 screen pixels converted to world units at the current zoom,
			// MIN_ZOOM.
			assertEquals(x0 - 20 * Config.MIN_ZOOM, camera.position.x, 0.01);
			town.touch(MotionEvent.ACTION_UP, 1, point.y);
		} finally {
			// Stopped in finally, so a failing assert does not leave the server running for the
			// next test.
			Town.stopServer();
		}
	}
}
