/*
 * Shows a label centred on the UI stage that waits SHOW_TIME seconds, fades over FADE_TIME and
 * then removes itself. The static field holds the latest label so that the next call can take it
 * down first.
 */
package com.draviria.animaltown.util;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.OnActionCompleted;
import com.badlogic.gdx.scenes.scene2d.actions.Delay;
import com.badlogic.gdx.scenes.scene2d.actions.FadeOut;
import com.badlogic.gdx.scenes.scene2d.actions.Sequence;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;

/**
 * A short message over the HUD that fades away by itself; a new one replaces the one shown.
 */
public class ATToastMessage {
	private static final float SHOW_TIME = 2.5f, FADE_TIME = 0.5f;
	private static Label toast;

	public static void displayMessage(String message) {
		// Taking the old label down first keeps two toasts from overlapping.
		if (toast != null) {
			toast.remove();
		}
		final Label label = new Label(message, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_14_WHITE));
		label.width = label.getPrefWidth();
		label.height = label.getPrefHeight();
		// Centred horizontally in the UI viewport; the height is passed through Config.scale.
		label.x = (Config.UI_VIEWPORT_WIDTH - label.width) / 2;
		label.y = Config.scale(110);
		// Not touchable, so touches pass through to whatever lies beneath.
		label.touchable = false;
		label.action(Sequence.$(Delay.$(SHOW_TIME), FadeOut.$(FADE_TIME)).setCompletionListener(new OnActionCompleted() {
			@Override
			public void completed(Action action) {
				label.remove();
			}
		}));
		KiwiGame.uiStage.addActor(label);
		toast = label;
	}

	/**
	 * Drops the reference without removing the label from the stage.
	 */
	public static void disposeOnFinish() {
		toast = null;
	}
}
