// Stand-in for libGDX SpriteBatch: draws nothing.
package com.badlogic.gdx.graphics.g2d;

import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.utils.Disposable;

/**
 * Unlike libGDX, begin and end are never checked for pairing.
 */
public class SpriteBatch implements Disposable {
    public void begin() {
    }

    public void end() {
    }

    public void setColor(float r, float g, float b, float a) {
    }

    public void setProjectionMatrix(Matrix4 projection) {
    }

    public void draw(TextureRegion region, float x, float y, float originX, float originY, float width, float height,
            float scaleX, float scaleY, float rotation) {
    }

    @Override
    public void dispose() {
    }
}
