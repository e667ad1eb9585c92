package com.draviria.animaltown;

import com.badlogic.gdx.scenes.scene2d.AnimationAction;

/**
 * Moves the actor to a point over a duration, x evenly and y along the parabola y = a x^2 + b x + c
 * of the given { a, b, c } (straight without one).
 */
public class MoveAlongParabolaY extends AnimationAction {
	private final float x, y;
	private final float[] params;
	private float startX, startY;

	private MoveAlongParabolaY(float x, float y, float[] params, float duration) {
		super(duration);
		this.x = x;
		this.y = y;
		this.params = params;
	}

	public static MoveAlongParabolaY $$(float x, float y, float[] params, float duration) {
		return new MoveAlongParabolaY(x, y, params, duration);
	}

	@Override
	protected void begin() {
		startX = target.x;
		startY = target.y;
	}

	@Override
	protected void update(float alpha) {
		target.x = startX + (x - startX) * alpha;
		target.y = alpha >= 1 ? y : params == null ? startY + (y - startY) * alpha
				: params[0] * target.x * target.x + params[1] * target.x + params[2];
	}
}
