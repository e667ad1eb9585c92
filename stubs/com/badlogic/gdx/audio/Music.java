// Stand-in for libGDX Music.
package com.badlogic.gdx.audio;

import com.badlogic.gdx.utils.Disposable;

public interface Music extends Disposable {
    void play();

    void pause();

    void stop();

    boolean isPlaying();

    void setLooping(boolean isLooping);

    boolean isLooping();

    void setVolume(float volume);
}
