// Stand-in for libGDX Music.
package com.badlogic.gdx.audio;

import com.badlogic.gdx.utils.Disposable;

public interface Music extends Disposable {
    void play();

    void pause();

    boolean isPlaying();

    void setLooping(boolean isLooping);
}
