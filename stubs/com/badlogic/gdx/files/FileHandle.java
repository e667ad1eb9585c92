// Stand-in for libGDX FileHandle: a path of a Files.FileType; external and absolute paths are java.io.File (internal ones are read by the backend's subclass).
package com.badlogic.gdx.files;

import com.badlogic.gdx.Files.FileType;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.GdxRuntimeException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileHandle {
    protected File file;
    protected FileType type;

    protected FileHandle(File file, FileType type) {
        this.file = file;
        this.type = type;
    }

    public String path() {
        return file.getPath().replace('\\', '/');
    }

    public String name() {
        return file.getName();
    }

    public String extension() {
        String name = file.getName();
        int dotIndex = name.lastIndexOf('.');
        return dotIndex == -1 ? "" : name.substring(dotIndex + 1);
    }

    public File file() {
        return type == FileType.External ? new File(Gdx.files.getExternalStoragePath(), file.getPath()) : file;
    }

    public InputStream read() {
        try {
            return new FileInputStream(file());
        } catch (IOException e) {
            throw new GdxRuntimeException("Error reading file: " + file + " (" + type + ")", e);
        }
    }

    /**
     * Always UTF-8 here, while libGDX's no-argument readString uses the platform's default
     * charset.
     */
    public String readString() {
        try (InputStream in = read()) {
            return new String(in.readAllBytes(), "UTF-8");
        } catch (IOException e) {
            throw new GdxRuntimeException("Error reading file: " + this, e);
        }
    }

    public OutputStream write(boolean append) {
        if (type == FileType.Internal) throw new GdxRuntimeException("Cannot write to an internal file: " + file);
        file().getParentFile().mkdirs();
        try {
            return new FileOutputStream(file(), append);
        } catch (IOException e) {
            throw new GdxRuntimeException("Error writing file: " + file + " (" + type + ")", e);
        }
    }

    public FileHandle[] list() {
        String[] names = file().list();
        if (names == null) return new FileHandle[0];
        FileHandle[] handles = new FileHandle[names.length];
        for (int i = 0; i < names.length; i++) handles[i] = child(names[i]);
        return handles;
    }

    public boolean isDirectory() {
        return file().isDirectory();
    }

    /** A handle of the same type and kind for another path. */
    protected FileHandle handle(File file) {
        return new FileHandle(file, type);
    }

    public FileHandle child(String name) {
        return handle(file.getPath().length() == 0 ? new File(name) : new File(file, name));
    }

    public FileHandle parent() {
        File parent = file.getParentFile();
        return handle(parent != null ? parent : new File(type == FileType.Absolute ? "/" : ""));
    }

    public boolean mkdirs() {
        if (type == FileType.Internal) throw new GdxRuntimeException("Cannot mkdirs with an internal file: " + file);
        return file().mkdirs();
    }

    public boolean exists() {
        return file().exists();
    }

    /** Copies this file, or this directory with its contents, to dest (into dest when dest is a directory). */
    public void copyTo(FileHandle dest) {
        // A directory's contents go straight into dest here, while libGDX copies the directory
        // itself into dest.child(name()).
        if (isDirectory()) {
            dest.mkdirs();
            for (FileHandle child : list()) child.copyTo(dest.child(child.name()));
            return;
        }
        if (dest.isDirectory()) dest = dest.child(name());
        try (InputStream in = read(); OutputStream out = dest.write(false)) {
            in.transferTo(out);
        } catch (IOException e) {
            throw new GdxRuntimeException("Error copying source file: " + this + " to destination: " + dest, e);
        }
    }

    @Override
    public String toString() {
        return path();
    }
}
