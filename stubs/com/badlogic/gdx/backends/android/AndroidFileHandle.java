// Stand-in for libGDX's Android FileHandle: internal files are read from the APK assets through the AssetManager.
package com.badlogic.gdx.backends.android;

import android.content.res.AssetManager;

import com.badlogic.gdx.Files.FileType;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.GdxRuntimeException;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class AndroidFileHandle extends FileHandle {
    private final AssetManager assets;

    AndroidFileHandle(AssetManager assets, File file, FileType type) {
        super(file, type);
        this.assets = assets;
    }

    @Override
    protected FileHandle handle(File file) {
        return new AndroidFileHandle(assets, file, type);
    }

    @Override
    public InputStream read() {
        if (type != FileType.Internal) return super.read();
        try {
            return assets.open(path());
        } catch (IOException e) {
            throw new GdxRuntimeException("Error reading file: " + file + " (" + type + ")", e);
        }
    }

    @Override
    public FileHandle[] list() {
        if (type != FileType.Internal) return super.list();
        String[] names = assetList();
        FileHandle[] handles = new FileHandle[names.length];
        for (int i = 0; i < names.length; i++) handles[i] = child(names[i]);
        return handles;
    }

    private String[] assetList() {
        try {
            return assets.list(path());
        } catch (IOException e) {
            throw new GdxRuntimeException("Error listing children: " + file + " (" + type + ")", e);
        }
    }

    @Override
    public boolean isDirectory() {
        // A listing that fails throws GdxRuntimeException in this stub, unlike libGDX's Android
        // handle, whose isDirectory gives false then; exists falls back on this, so it can throw
        // too.
        return type == FileType.Internal ? assetList().length > 0 : super.isDirectory();
    }

    @Override
    public boolean exists() {
        if (type != FileType.Internal) return super.exists();
        try {
            assets.open(path()).close();
            return true;
        } catch (IOException e) {
            return isDirectory();
        }
    }
}
