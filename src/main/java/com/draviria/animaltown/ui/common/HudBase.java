package com.draviria.animaltown.ui.common;

import com.badlogic.gdx.scenes.scene2d.actions.MoveTo;
import com.draviria.animaltown.Config;

/**
 * A bottom HUD bar that slides out of view below the screen and back up to its place.
 */
public class HudBase extends Container {

	public HudBase(int width, int height) {
		super(width, height);
	}

	public void slideDown() {
		slideDown(Config.HUD_HIDE_DURATION);
	}

	public void slideDown(float duration) {
		touchable = false;
		action(MoveTo.$(x, -height, duration));
	}

	public void slideUp() {
		touchable = true;
		action(MoveTo.$(x, Config.HUD_BASE_Y, Config.HUD_HIDE_DURATION));
	}
}
