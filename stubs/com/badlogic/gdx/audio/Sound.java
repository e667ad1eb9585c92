// Stand-in for libGDX Sound.
package com.badlogic.gdx.audio;

import com.badlogic.gdx.utils.Disposable;

public interface Sound extends Disposable {
    long play();

    long play(float volume);

    long loop();

    void stop();
}
