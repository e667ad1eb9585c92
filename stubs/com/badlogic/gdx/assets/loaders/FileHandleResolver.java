// Stand-in for libGDX FileHandleResolver: maps an asset file name to a FileHandle.
package com.badlogic.gdx.assets.loaders;

import com.badlogic.gdx.files.FileHandle;

public interface FileHandleResolver {
    FileHandle resolve(String fileName);
}
