// Stand-in for libGDX MusicLoader: makes a Music through Gdx.audio.
package com.badlogic.gdx.assets.loaders;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Music;

public class MusicLoader extends SynchronousAssetLoader<Music, AssetLoaderParameters<Music>> {
    public MusicLoader(FileHandleResolver resolver) {
        super(resolver);
    }

    @Override
    public Music load(AssetManager assetManager, String fileName, AssetLoaderParameters<Music> parameter) {
        return Gdx.audio.newMusic(resolve(fileName));
    }
}
