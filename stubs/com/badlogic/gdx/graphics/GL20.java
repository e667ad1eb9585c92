// Stand-in for libGDX GL20 (GL ES 2.0 interface); nothing is drawn.
package com.badlogic.gdx.graphics;

public interface GL20 extends GLCommon {
}
