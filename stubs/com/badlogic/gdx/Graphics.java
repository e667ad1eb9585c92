// Stand-in for libGDX Graphics: view size and frame timing.
package com.badlogic.gdx;

public interface Graphics {
    int getWidth();

    int getHeight();

    float getDeltaTime();

    int getFramesPerSecond();
}
