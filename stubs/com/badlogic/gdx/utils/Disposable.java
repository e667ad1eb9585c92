// Stand-in for libGDX Disposable.
package com.badlogic.gdx.utils;

public interface Disposable {
    void dispose();
}
