// Stand-in for the old libGDX RotateTo action: turns the actor to an angle over a duration.
package com.badlogic.gdx.scenes.scene2d.actions;

import com.badlogic.gdx.scenes.scene2d.AnimationAction;

public class RotateTo extends AnimationAction {
    private final float rotation;
    private float start;

    private RotateTo(float rotation, float duration) {
        super(duration);
        this.rotation = rotation;
    }

    public static RotateTo $(float rotation, float duration) {
        return new RotateTo(rotation, duration);
    }

    @Override
    protected void begin() {
        start = target.rotation;
    }

    @Override
    protected void update(float alpha) {
        target.rotation = start + (rotation - start) * alpha;
    }
}
