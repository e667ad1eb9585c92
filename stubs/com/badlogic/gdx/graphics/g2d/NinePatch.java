// Stand-in for libGDX NinePatch: a region with fixed borders and a stretched middle, as big as its region; draws nothing.
package com.badlogic.gdx.graphics.g2d;

public class NinePatch {
    private final TextureRegion region;

    public NinePatch(TextureRegion region) {
        this.region = region;
    }

    public NinePatch(TextureRegion region, int left, int right, int top, int bottom) {
        this(region);
    }

    public void draw(SpriteBatch batch, float x, float y, float width, float height) {
    }

    public float getTotalWidth() {
        return region.getRegionWidth();
    }

    public float getTotalHeight() {
        return region.getRegionHeight();
    }
}
