// Stand-in for the old libGDX ScaleTo action: scales the actor to a scale over a duration.
package com.badlogic.gdx.scenes.scene2d.actions;

import com.badlogic.gdx.scenes.scene2d.AnimationAction;

public class ScaleTo extends AnimationAction {
    private final float scaleX, scaleY;
    private float startX, startY;

    private ScaleTo(float scaleX, float scaleY, float duration) {
        super(duration);
        this.scaleX = scaleX;
        this.scaleY = scaleY;
    }

    public static ScaleTo $(float scaleX, float scaleY, float duration) {
        return new ScaleTo(scaleX, scaleY, duration);
    }

    @Override
    protected void begin() {
        startX = target.scaleX;
        startY = target.scaleY;
    }

    @Override
    protected void update(float alpha) {
        target.scaleX = startX + (scaleX - startX) * alpha;
        target.scaleY = startY + (scaleY - startY) * alpha;
    }
}
