package com.draviria.animaltown;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.OrthographicCamera;

/**
 * Moves the town's camera by a distance over a time, a part each frame; the pan listeners follow
 * on the screen.
 */
public class PanHandler {
	private float remainingX, remainingY, remainingTime;
	private boolean panPending;

	public boolean isPanPending() {
		return panPending;
	}

	public void panOverTime(int deltaX, int deltaY, float time) {
		remainingX = deltaX;
		remainingY = deltaY;
		remainingTime = time;
		panPending = true;
	}

	public void updateCamera(float delta) {
		float part = remainingTime <= delta ? 1 : delta / remainingTime;
		float moveX = remainingX * part, moveY = remainingY * part;
		Camera camera = KiwiGame.gameStage.getCamera();
		camera.translate(moveX, moveY, 0);
		remainingX -= moveX;
		remainingY -= moveY;
		remainingTime -= delta;
		panPending = part < 1;
		float zoom = camera instanceof OrthographicCamera ? ((OrthographicCamera) camera).zoom : 1;
		KiwiGame.gameStage.notifyToPanListeners(-moveX * Config.SCALE_X / zoom, moveY * Config.SCALE_Y / zoom);
	}
}
