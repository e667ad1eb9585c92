// Stand-in for libGDX Sound.
package com.badlogic.gdx.audio;

import com.badlogic.gdx.utils.Disposable;

public interface Sound extends Disposable {
    long play();
}
