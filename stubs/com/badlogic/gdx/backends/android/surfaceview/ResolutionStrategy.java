// Stand-in for libGDX ResolutionStrategy: the size the game view takes from its measure specs.
package com.badlogic.gdx.backends.android.surfaceview;

public interface ResolutionStrategy {
    class MeasuredDimension {
        public final int width, height;

        public MeasuredDimension(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }

    MeasuredDimension calcMeasures(int widthMeasureSpec, int heightMeasureSpec);
}
