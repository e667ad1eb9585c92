// Stand-in for libGDX SpriteCache: hands out cache ids as the real one does; draws nothing.
package com.badlogic.gdx.graphics.g2d;

import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.utils.Disposable;

public class SpriteCache implements Disposable {
    private int caches;

    public SpriteCache(int size, boolean useIndices) {
    }

    public void beginCache() {
    }

    public void add(TextureRegion region, float x, float y, float originX, float originY, float width, float height,
            float scaleX, float scaleY, float rotation) {
    }

    /**
     * Unlike libGDX, nothing checks that beginCache came first.
     */
    public int endCache() {
        return caches++;
    }

    public void clear() {
        caches = 0;
    }

    public void setProjectionMatrix(Matrix4 projection) {
    }

    public void begin() {
    }

    public void draw(int cacheID) {
    }

    public void end() {
    }

    @Override
    public void dispose() {
    }
}
