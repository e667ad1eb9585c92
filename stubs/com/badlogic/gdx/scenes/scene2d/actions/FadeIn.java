// Stand-in for the old libGDX FadeIn action: fades the actor to full alpha over a duration.
package com.badlogic.gdx.scenes.scene2d.actions;

public class FadeIn extends FadeTo {
    private FadeIn(float duration) {
        super(1, duration);
    }

    public static FadeIn $(float duration) {
        return new FadeIn(duration);
    }
}
