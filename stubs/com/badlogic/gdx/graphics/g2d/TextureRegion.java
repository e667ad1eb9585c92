// Stand-in for libGDX TextureRegion: a rectangle of a texture, with the real texel/UV arithmetic.
package com.badlogic.gdx.graphics.g2d;

import com.badlogic.gdx.graphics.Texture;

public class TextureRegion {
    Texture texture;
    float u, v, u2, v2;
    int regionWidth, regionHeight;

    public TextureRegion(Texture texture) {
        this(texture, 0, 0, texture.getWidth(), texture.getHeight());
    }

    public TextureRegion(Texture texture, int width, int height) {
        this(texture, 0, 0, width, height);
    }

    public TextureRegion(Texture texture, int x, int y, int width, int height) {
        this.texture = texture;
        setRegion(x, y, width, height);
    }

    public TextureRegion(TextureRegion region) {
        setRegion(region);
    }

    public void setRegion(int x, int y, int width, int height) {
        float invTexWidth = 1f / texture.getWidth();
        float invTexHeight = 1f / texture.getHeight();
        setRegion(x * invTexWidth, y * invTexHeight, (x + width) * invTexWidth, (y + height) * invTexHeight);
        regionWidth = Math.abs(width);
        regionHeight = Math.abs(height);
    }

    public void setRegion(float u, float v, float u2, float v2) {
        this.u = u;
        this.v = v;
        this.u2 = u2;
        this.v2 = v2;
        regionWidth = Math.round(Math.abs(u2 - u) * texture.getWidth());
        regionHeight = Math.round(Math.abs(v2 - v) * texture.getHeight());
    }

    public void setRegion(TextureRegion region) {
        texture = region.texture;
        setRegion(region.u, region.v, region.u2, region.v2);
    }

    public Texture getTexture() {
        return texture;
    }

    public int getRegionX() {
        return Math.round(u * texture.getWidth());
    }

    public int getRegionY() {
        return Math.round(v * texture.getHeight());
    }

    public int getRegionWidth() {
        return regionWidth;
    }

    public int getRegionHeight() {
        return regionHeight;
    }

    public void flip(boolean x, boolean y) {
        if (x) {
            float temp = u;
            u = u2;
            u2 = temp;
        }
        if (y) {
            float temp = v;
            v = v2;
            v2 = temp;
        }
    }
}
