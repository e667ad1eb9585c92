// Stand-in for libGDX TextureLoader: makes a Texture from a file, with the format and filters of its parameters.
package com.badlogic.gdx.assets.loaders;

import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;

public class TextureLoader extends SynchronousAssetLoader<Texture, TextureLoader.TextureParameter> {
    public static class TextureParameter extends AssetLoaderParameters<Texture> {
        public Pixmap.Format format;
        public boolean genMipMaps;
        public Texture.TextureFilter minFilter = Texture.TextureFilter.Nearest;
        public Texture.TextureFilter magFilter = Texture.TextureFilter.Nearest;
    }

    public TextureLoader(FileHandleResolver resolver) {
        super(resolver);
    }

    @Override
    public Texture load(AssetManager assetManager, String fileName, TextureParameter parameter) {
        if (parameter == null) return new Texture(resolve(fileName));
        Texture texture = new Texture(resolve(fileName), parameter.format, parameter.genMipMaps);
        texture.setFilter(parameter.minFilter, parameter.magFilter);
        return texture;
    }
}
