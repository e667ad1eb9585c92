// Stand-in for the old libGDX RotateBy action: turns the actor by an angle over a duration.
package com.badlogic.gdx.scenes.scene2d.actions;

import com.badlogic.gdx.scenes.scene2d.AnimationAction;

public class RotateBy extends AnimationAction {
    private final float rotation;
    private float start;

    private RotateBy(float rotation, float duration) {
        super(duration);
        this.rotation = rotation;
    }

    public static RotateBy $(float rotation, float duration) {
        return new RotateBy(rotation, duration);
    }

    @Override
    protected void begin() {
        start = target.rotation;
    }

    @Override
    protected void update(float alpha) {
        target.rotation = start + rotation * alpha;
    }
}
