package com.draviria.animaltown.assets;

import com.badlogic.gdx.assets.AssetManager;

/**
 * A sound file of the game, loaded through the sound asset manager (APK assets or asset storage).
 */
public class SoundAsset<T> {
	private static AssetManager assetManager;

	private final String fileName;
	private final Class<T> type;

	public SoundAsset(String fileName, Class<T> type) {
		this.fileName = fileName;
		this.type = type;
	}

	public static AssetManager getAssetManager() {
		if (assetManager == null) {
			assetManager = new AssetManager(new GameAssetManager.GameFileHandleResolver());
		}
		return assetManager;
	}

	/** Queues the file; a file that is neither in the APK nor downloaded yet is left out. */
	public void load() {
		if (new GameAssetManager.GameFileHandleResolver().exists(fileName)) {
			getAssetManager().load(fileName, type);
		}
	}

	/** The loaded sound, or null while it is not loaded. */
	public T get() {
		return getAssetManager().isLoaded(fileName) ? getAssetManager().get(fileName, type) : null;
	}

	public static void dispose() {
		if (assetManager != null) {
			assetManager.clear();
		}
	}
}
