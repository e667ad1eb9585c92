// Stand-in for libGDX GLCommon: the GL calls the game makes, with their constants; nothing is drawn.
package com.badlogic.gdx.graphics;

public interface GLCommon {
    int GL_COLOR_BUFFER_BIT = 0x4000;
    int GL_BLEND = 0x0BE2;
    int GL_SRC_ALPHA = 0x0302;
    int GL_ONE_MINUS_SRC_ALPHA = 0x0303;

    void glEnable(int cap);

    void glDisable(int cap);

    void glBlendFunc(int sfactor, int dfactor);

    void glClearColor(float red, float green, float blue, float alpha);

    void glClear(int mask);
}
