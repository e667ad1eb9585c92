// Stand-in for the old libGDX scene2d Interpolator: reshapes an action's linear progress.
package com.badlogic.gdx.scenes.scene2d;

public interface Interpolator {
    float getInterpolation(float input);
}
