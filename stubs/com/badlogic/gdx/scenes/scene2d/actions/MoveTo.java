// Stand-in for the old libGDX MoveTo action: moves the actor to a position over a duration.
package com.badlogic.gdx.scenes.scene2d.actions;

import com.badlogic.gdx.scenes.scene2d.AnimationAction;

public class MoveTo extends AnimationAction {
    private final float x, y;
    private float startX, startY;

    private MoveTo(float x, float y, float duration) {
        super(duration);
        this.x = x;
        this.y = y;
    }

    public static MoveTo $(float x, float y, float duration) {
        return new MoveTo(x, y, duration);
    }

    @Override
    protected void begin() {
        startX = target.x;
        startY = target.y;
    }

    @Override
    protected void update(float alpha) {
        target.x = startX + (x - startX) * alpha;
        target.y = startY + (y - startY) * alpha;
    }
}
