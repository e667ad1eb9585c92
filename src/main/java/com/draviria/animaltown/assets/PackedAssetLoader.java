/*
 * Lets a libGDX AssetManager load a texture pack as a TextureAtlas synchronously, then sets each
 * page texture's min and mag filter from the load parameter.
 */
package com.draviria.animaltown.assets;

import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.assets.loaders.SynchronousAssetLoader;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;

/**
 * Loads a pack file as a TextureAtlas and gives its pages the filters of the packed asset.
 */
public class PackedAssetLoader extends SynchronousAssetLoader<TextureAtlas, PackedAssetLoader.PackedAssetParameter> {

	/**
	 * Options for one load; when no parameter is passed, the pages keep the filters the
	 * TextureAtlas read from the pack, not these Linear defaults.
	 */
	public static class PackedAssetParameter extends AssetLoaderParameters<TextureAtlas> {
		public Texture.TextureFilter minFilter = Texture.TextureFilter.Linear;
		public Texture.TextureFilter magFilter = Texture.TextureFilter.Linear;
		public Pixmap.Format format;
	}

	public PackedAssetLoader(FileHandleResolver resolver) {
		super(resolver);
	}

	@Override
	public TextureAtlas load(AssetManager assetManager, String fileName, PackedAssetParameter parameter) {
		// resolve goes through the resolver given to the constructor, so the pack file is looked
		// up wherever that resolver looks.
		TextureAtlas atlas = new TextureAtlas(resolve(fileName));
		if (parameter != null) {
			for (Texture texture : atlas.getTextures()) {
				texture.setFilter(parameter.minFilter, parameter.magFilter);
			}
		}
		return atlas;
	}
}
