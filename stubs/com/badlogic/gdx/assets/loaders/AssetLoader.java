// Stand-in for libGDX AssetLoader: the base of the loaders an AssetManager uses, with its file resolver.
package com.badlogic.gdx.assets.loaders;

import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.files.FileHandle;

public abstract class AssetLoader<T, P extends AssetLoaderParameters<T>> {
    private final FileHandleResolver resolver;

    public AssetLoader(FileHandleResolver resolver) {
        this.resolver = resolver;
    }

    public FileHandle resolve(String fileName) {
        return resolver.resolve(fileName);
    }
}
