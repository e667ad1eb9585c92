// Stand-in for the old libGDX FadeTo action: changes the actor's alpha to a value over a duration.
package com.badlogic.gdx.scenes.scene2d.actions;

import com.badlogic.gdx.scenes.scene2d.AnimationAction;

public class FadeTo extends AnimationAction {
    private final float alpha;
    private float start;

    protected FadeTo(float alpha, float duration) {
        super(duration);
        this.alpha = alpha;
    }

    public static FadeTo $(float alpha, float duration) {
        return new FadeTo(alpha, duration);
    }

    @Override
    protected void begin() {
        start = target.color.a;
    }

    @Override
    protected void update(float progress) {
        target.color.a = start + (alpha - start) * progress;
    }
}
