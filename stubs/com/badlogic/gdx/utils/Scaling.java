// Stand-in for libGDX Scaling: how a source size is fitted into a target size.
package com.badlogic.gdx.utils;

import com.badlogic.gdx.math.Vector2;

public enum Scaling {
    fit, fill, fillX, fillY, stretch, stretchX, stretchY, none;

    private static final Vector2 temp = new Vector2();

    public Vector2 apply(float sourceWidth, float sourceHeight, float targetWidth, float targetHeight) {
        float targetRatio = targetHeight / targetWidth, sourceRatio = sourceHeight / sourceWidth;
        float scale;
        switch (this) {
        case fit:
            scale = targetRatio > sourceRatio ? targetWidth / sourceWidth : targetHeight / sourceHeight;
            return temp.set(sourceWidth * scale, sourceHeight * scale);
        case fill:
            scale = targetRatio < sourceRatio ? targetWidth / sourceWidth : targetHeight / sourceHeight;
            return temp.set(sourceWidth * scale, sourceHeight * scale);
        case fillX:
            scale = targetWidth / sourceWidth;
            return temp.set(sourceWidth * scale, sourceHeight * scale);
        case fillY:
            scale = targetHeight / sourceHeight;
            return temp.set(sourceWidth * scale, sourceHeight * scale);
        case stretch:
            return temp.set(targetWidth, targetHeight);
        case stretchX:
            return temp.set(targetWidth, sourceHeight);
        case stretchY:
            return temp.set(sourceWidth, targetHeight);
        default:
            return temp.set(sourceWidth, sourceHeight);
        }
    }
}
