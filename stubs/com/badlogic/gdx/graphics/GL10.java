// Stand-in for libGDX GL10 (GL ES 1.x interface); nothing is drawn.
package com.badlogic.gdx.graphics;

public interface GL10 extends GLCommon {
}
