// Stand-in for libGDX FillResolutionStrategy: the view fills the space it is given.
package com.badlogic.gdx.backends.android.surfaceview;

import android.view.View.MeasureSpec;

public class FillResolutionStrategy implements ResolutionStrategy {
    @Override
    public MeasuredDimension calcMeasures(int widthMeasureSpec, int heightMeasureSpec) {
        return new MeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
    }
}
