// Stand-in for libGDX Audio: makes Sound and Music objects; nothing is played.
package com.badlogic.gdx;

import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.files.FileHandle;

public interface Audio {
    Sound newSound(FileHandle fileHandle);

    Music newMusic(FileHandle file);
}
