// Stand-in for libGDX AssetManager: queues assets by file name and type and loads them, one per update(), with the loader set for their type (Texture, Sound and Music ones to start with); loaded assets are reference counted.
package com.badlogic.gdx.assets;

import com.badlogic.gdx.assets.loaders.AssetLoader;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.assets.loaders.MusicLoader;
import com.badlogic.gdx.assets.loaders.SoundLoader;
import com.badlogic.gdx.assets.loaders.SynchronousAssetLoader;
import com.badlogic.gdx.assets.loaders.TextureLoader;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.GdxRuntimeException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AssetManager {
    private static class Queued {
        final String fileName;
        final Class<?> type;
        final AssetLoaderParameters<?> parameter;

        Queued(String fileName, Class<?> type, AssetLoaderParameters<?> parameter) {
            this.fileName = fileName;
            this.type = type;
            this.parameter = parameter;
        }
    }

    private final Map<Class<?>, AssetLoader<?, ?>> loaders = new HashMap<Class<?>, AssetLoader<?, ?>>();
    private final Map<String, Object> assets = new HashMap<String, Object>();
    private final Map<String, Integer> refCounts = new HashMap<String, Integer>();
    private final List<Queued> queue = new ArrayList<Queued>();

    public AssetManager(FileHandleResolver resolver) {
        setLoader(Texture.class, new TextureLoader(resolver));
        setLoader(Sound.class, new SoundLoader(resolver));
        setLoader(Music.class, new MusicLoader(resolver));
    }

    public synchronized <T, P extends AssetLoaderParameters<T>> void setLoader(Class<T> type, AssetLoader<T, P> loader) {
        loaders.put(type, loader);
    }

    public synchronized <T> void load(String fileName, Class<T> type) {
        load(fileName, type, null);
    }

    public synchronized <T> void load(String fileName, Class<T> type, AssetLoaderParameters<T> parameter) {
        if (!loaders.containsKey(type)) throw new GdxRuntimeException("No loader for type: " + type.getSimpleName());
        if (assets.containsKey(fileName)) {
            refCounts.put(fileName, refCounts.get(fileName) + 1);
            return;
        }
        // A second load of a file that is still queued adds no reference here, so one unload
        // removes it; libGDX queues it again and counts each load.
        for (Queued queued : queue) {
            if (queued.fileName.equals(fileName)) return;
        }
        queue.add(new Queued(fileName, type, parameter));
    }

    /** Loads the next queued asset; true once nothing is left in the queue. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public synchronized boolean update() {
        // Each call loads at most one asset, synchronously on the caller's thread, unlike libGDX,
        // which loads on a background executor.
        if (!queue.isEmpty()) {
            Queued queued = queue.remove(0);
            // Only synchronous loaders work here, and no dependencies are loaded; libGDX also runs
            // asynchronous loaders and resolves dependencies first.
            SynchronousAssetLoader loader = (SynchronousAssetLoader) loaders.get(queued.type);
            assets.put(queued.fileName, loader.load(this, queued.fileName, queued.parameter));
            refCounts.put(queued.fileName, 1);
        }
        return queue.isEmpty();
    }

    public void finishLoading() {
        while (!update()) {
        }
    }

    public synchronized int getQueuedAssets() {
        return queue.size();
    }

    public synchronized boolean isLoaded(String fileName) {
        return assets.containsKey(fileName);
    }

    public synchronized <T> T get(String fileName, Class<T> type) {
        Object asset = assets.get(fileName);
        if (asset == null) throw new GdxRuntimeException("Asset not loaded: " + fileName);
        return type.cast(asset);
    }

    public synchronized void unload(String fileName) {
        for (int i = 0; i < queue.size(); i++) {
            if (queue.get(i).fileName.equals(fileName)) {
                queue.remove(i);
                return;
            }
        }
        Integer refCount = refCounts.get(fileName);
        if (refCount == null) throw new GdxRuntimeException("Asset not loaded: " + fileName);
        if (refCount > 1) {
            refCounts.put(fileName, refCount - 1);
            return;
        }
        refCounts.remove(fileName);
        dispose(assets.remove(fileName));
    }

    public synchronized void clear() {
        queue.clear();
        for (Object asset : assets.values()) dispose(asset);
        assets.clear();
        refCounts.clear();
    }

    private static void dispose(Object asset) {
        if (asset instanceof Disposable) ((Disposable) asset).dispose();
    }
}
