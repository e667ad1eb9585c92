// Stand-in for the old libGDX FadeOut action: fades the actor to zero alpha over a duration.
package com.badlogic.gdx.scenes.scene2d.actions;

public class FadeOut extends FadeTo {
    private FadeOut(float duration) {
        super(0, duration);
    }

    public static FadeOut $(float duration) {
        return new FadeOut(duration);
    }
}
