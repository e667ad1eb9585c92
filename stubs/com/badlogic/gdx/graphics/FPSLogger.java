// Stand-in for libGDX FPSLogger (only its type is used).
package com.badlogic.gdx.graphics;

public class FPSLogger {
}
