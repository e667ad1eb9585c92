// Stand-in for libGDX AssetManager: queues assets by file name and type and loads them, one per update(), with the loader set for their type; loaded assets are reference counted.
package com.badlogic.gdx.assets;

import com.badlogic.gdx.assets.loaders.AssetLoader;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.assets.loaders.MusicLoader;
import com.badlogic.gdx.assets.loaders.SoundLoader;
import com.badlogic.gdx.assets.loaders.SynchronousAssetLoader;
import com.badlogic.gdx.assets.loaders.TextureAtlasLoader;
import com.badlogic.gdx.assets.loaders.TextureLoader;
import com.badlogic.gdx.assets.loaders.resolvers.InternalFileHandleResolver;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.GdxRuntimeException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AssetManager implements Disposable {
    private final Map<Class<?>, AssetLoader<?, ?>> loaders = new HashMap<Class<?>, AssetLoader<?, ?>>();
    private final Map<String, Object> assets = new HashMap<String, Object>();
    private final Map<String, Integer> refCounts = new HashMap<String, Integer>();
    private final List<AssetDescriptor<?>> queue = new ArrayList<AssetDescriptor<?>>();
    private int loaded, toLoad;

    public AssetManager() {
        this(new InternalFileHandleResolver());
    }

    public AssetManager(FileHandleResolver resolver) {
        setLoader(Texture.class, new TextureLoader(resolver));
        setLoader(TextureAtlas.class, new TextureAtlasLoader(resolver));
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
        for (AssetDescriptor<?> queued : queue) {
            if (queued.fileName.equals(fileName)) return;
        }
        queue.add(new AssetDescriptor<T>(fileName, type, parameter));
        toLoad++;
    }

    /** Loads the next queued asset; true once nothing is left in the queue. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public synchronized boolean update() {
        if (!queue.isEmpty()) {
            AssetDescriptor descriptor = queue.remove(0);
            SynchronousAssetLoader loader = (SynchronousAssetLoader) loaders.get(descriptor.type);
            assets.put(descriptor.fileName, loader.load(this, descriptor.fileName, descriptor.params));
            refCounts.put(descriptor.fileName, 1);
            loaded++;
        }
        if (queue.isEmpty()) loaded = toLoad = 0;
        return queue.isEmpty();
    }

    public void finishLoading() {
        while (!update()) {
        }
    }

    public synchronized int getQueuedAssets() {
        return queue.size();
    }

    public synchronized float getProgress() {
        return toLoad == 0 ? 1 : loaded / (float) toLoad;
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
                toLoad--;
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
        Object asset = assets.remove(fileName);
        if (asset instanceof Disposable) ((Disposable) asset).dispose();
    }

    public synchronized void clear() {
        queue.clear();
        for (String fileName : new ArrayList<String>(assets.keySet())) {
            Object asset = assets.remove(fileName);
            if (asset instanceof Disposable) ((Disposable) asset).dispose();
        }
        refCounts.clear();
        loaded = toLoad = 0;
    }

    @Override
    public void dispose() {
        clear();
    }
}
