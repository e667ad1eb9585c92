// Stand-in for the old libGDX MoveBy action: moves the actor by an offset over a duration.
package com.badlogic.gdx.scenes.scene2d.actions;

import com.badlogic.gdx.scenes.scene2d.AnimationAction;

public class MoveBy extends AnimationAction {
    private final float x, y;
    private float startX, startY;

    private MoveBy(float x, float y, float duration) {
        super(duration);
        this.x = x;
        this.y = y;
    }

    public static MoveBy $(float x, float y, float duration) {
        return new MoveBy(x, y, duration);
    }

    @Override
    protected void begin() {
        startX = target.x;
        startY = target.y;
    }

    @Override
    protected void update(float alpha) {
        target.x = startX + x * alpha;
        target.y = startY + y * alpha;
    }
}
