// Stand-in for libGDX AndroidAudio: Sound and Music objects that keep their playing state and play nothing.
package com.badlogic.gdx.backends.android;

import android.content.Context;

import com.badlogic.gdx.Audio;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.files.FileHandle;

public class AndroidAudio implements Audio {
    private long soundIds;

    public AndroidAudio(Context context) {
    }

    @Override
    public Sound newSound(FileHandle fileHandle) {
        return new Sound() {
            @Override
            public long play() {
                // Only counts up from 1, while libGDX plays the sound through a SoundPool.
                return ++soundIds;
            }

            @Override
            public void dispose() {
            }
        };
    }

    @Override
    public Music newMusic(FileHandle file) {
        return new Music() {
            private boolean playing;

            @Override
            public void play() {
                playing = true;
            }

            @Override
            public void pause() {
                playing = false;
            }

            @Override
            public boolean isPlaying() {
                return playing;
            }

            // Ignored here, while libGDX's music player loops.
            @Override
            public void setLooping(boolean isLooping) {
            }

            @Override
            public void dispose() {
                playing = false;
            }
        };
    }
}
