// Stand-in for libGDX SoundLoader: makes a Sound through Gdx.audio.
package com.badlogic.gdx.assets.loaders;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Sound;

public class SoundLoader extends SynchronousAssetLoader<Sound, AssetLoaderParameters<Sound>> {
    public SoundLoader(FileHandleResolver resolver) {
        super(resolver);
    }

    @Override
    public Sound load(AssetManager assetManager, String fileName, AssetLoaderParameters<Sound> parameter) {
        return Gdx.audio.newSound(resolve(fileName));
    }
}
