// Stand-in for libGDX AndroidFiles: internal paths are APK assets, external ones are under the external storage directory, absolute ones are plain files.
package com.badlogic.gdx.backends.android;

import android.content.res.AssetManager;
import android.os.Environment;

import com.badlogic.gdx.Files;
import com.badlogic.gdx.files.FileHandle;

import java.io.File;

public class AndroidFiles implements Files {
    private final AssetManager assets;
    private final String externalPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/";

    public AndroidFiles(AssetManager assets) {
        this.assets = assets;
    }

    /**
     * localPath is ignored here, while libGDX's AndroidFiles keeps it as the root for local files.
     */
    public AndroidFiles(AssetManager assets, String localPath) {
        this(assets);
    }

    private FileHandle getFileHandle(String path, FileType type) {
        return new AndroidFileHandle(assets, new File(path), type);
    }

    @Override
    public FileHandle internal(String path) {
        return getFileHandle(path, FileType.Internal);
    }

    @Override
    public FileHandle external(String path) {
        return getFileHandle(path, FileType.External);
    }

    @Override
    public FileHandle absolute(String path) {
        return getFileHandle(path, FileType.Absolute);
    }

    @Override
    public String getExternalStoragePath() {
        return externalPath;
    }
}
