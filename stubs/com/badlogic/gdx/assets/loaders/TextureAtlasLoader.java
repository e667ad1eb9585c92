// Stand-in for libGDX TextureAtlasLoader: makes a TextureAtlas from a pack file.
package com.badlogic.gdx.assets.loaders;

import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;

public class TextureAtlasLoader extends SynchronousAssetLoader<TextureAtlas, AssetLoaderParameters<TextureAtlas>> {
    public TextureAtlasLoader(FileHandleResolver resolver) {
        super(resolver);
    }

    @Override
    public TextureAtlas load(AssetManager assetManager, String fileName, AssetLoaderParameters<TextureAtlas> parameter) {
        return new TextureAtlas(resolve(fileName));
    }
}
