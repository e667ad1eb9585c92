// Stand-in for libGDX TextureLoader: makes a Texture from a file.
package com.badlogic.gdx.assets.loaders;

import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Texture;

public class TextureLoader extends SynchronousAssetLoader<Texture, AssetLoaderParameters<Texture>> {
    public TextureLoader(FileHandleResolver resolver) {
        super(resolver);
    }

    /**
     * The parameter is ignored here, while libGDX's loader applies its format and filters.
     */
    @Override
    public Texture load(AssetManager assetManager, String fileName, AssetLoaderParameters<Texture> parameter) {
        return new Texture(resolve(fileName));
    }
}
