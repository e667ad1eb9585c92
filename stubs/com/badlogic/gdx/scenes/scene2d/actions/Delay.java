// Stand-in for the old libGDX Delay action: does nothing for a duration.
package com.badlogic.gdx.scenes.scene2d.actions;

import com.badlogic.gdx.scenes.scene2d.AnimationAction;

public class Delay extends AnimationAction {
    private Delay(float duration) {
        super(duration);
    }

    public static Delay $(float duration) {
        return new Delay(duration);
    }

    @Override
    protected void begin() {
    }

    @Override
    protected void update(float alpha) {
    }
}
