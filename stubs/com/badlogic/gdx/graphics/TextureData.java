// Stand-in for libGDX TextureData: the image data a Texture is made from; only its size matters here.
package com.badlogic.gdx.graphics;

public interface TextureData {
    void prepare();

    int getWidth();

    int getHeight();
}
