package com.draviria.animaltown.util;

import com.badlogic.gdx.scenes.scene2d.Interpolator;

/**
 * Starts slow, speeds up and slows down to the end; the factor blends this curve (1) with an even
 * pace (0).
 */
public class AccelerateDecelerateInterpolatorCustom implements Interpolator {
	private final float factor;

	private AccelerateDecelerateInterpolatorCustom(float factor) {
		this.factor = factor;
	}

	public static AccelerateDecelerateInterpolatorCustom $(float factor) {
		return new AccelerateDecelerateInterpolatorCustom(factor);
	}

	@Override
	public float getInterpolation(float input) {
		float curve = (float) (Math.cos((input + 1) * Math.PI) / 2 + 0.5);
		return factor * curve + (1 - factor) * input;
	}
}
