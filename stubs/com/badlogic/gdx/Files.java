// Stand-in for libGDX Files: internal (APK assets), external (external storage) and absolute file handles.
package com.badlogic.gdx;

import com.badlogic.gdx.files.FileHandle;

public interface Files {
    enum FileType {
        Internal, External, Absolute
    }

    FileHandle internal(String path);

    FileHandle external(String path);

    FileHandle absolute(String path);

    String getExternalStoragePath();
}
