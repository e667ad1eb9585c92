// Stand-in for libGDX Texture: keeps the real size of its image (PNG header or TextureData); nothing is uploaded.
package com.badlogic.gdx.graphics;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Disposable;

public class Texture implements Disposable {
    public enum TextureFilter {
        Linear
    }

    private final int width, height;

    public Texture(FileHandle file) {
        this(new Pixmap(file));
    }

    /**
     * format and useMipMaps are ignored here.
     */
    public Texture(FileHandle file, Pixmap.Format format, boolean useMipMaps) {
        this(file);
    }

    private Texture(Pixmap pixmap) {
        width = pixmap.getWidth();
        height = pixmap.getHeight();
    }

    public Texture(TextureData data) {
        data.prepare();
        width = data.getWidth();
        height = data.getHeight();
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /**
     * A no-op, while libGDX sets the texture's GL filters.
     */
    public void setFilter(TextureFilter minFilter, TextureFilter magFilter) {
    }

    @Override
    public void dispose() {
    }
}
