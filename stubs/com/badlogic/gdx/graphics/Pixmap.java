// Stand-in for libGDX Pixmap: knows the real size of a PNG file (read from its header); holds no pixels.
package com.badlogic.gdx.graphics;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.GdxRuntimeException;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

public class Pixmap {
    public enum Format {
        RGBA4444
    }

    private final int width, height;

    public Pixmap(FileHandle file) {
        try (InputStream in = file.read()) {
            DataInputStream data = new DataInputStream(in);
            byte[] header = new byte[16];
            data.readFully(header);
            // Only PNG is accepted, while libGDX's Pixmap also decodes JPEG and BMP.
            if ((header[0] & 0xff) != 0x89 || header[1] != 'P' || header[2] != 'N' || header[3] != 'G') {
                throw new GdxRuntimeException("Not a PNG file: " + file);
            }
            width = data.readInt();
            height = data.readInt();
        } catch (IOException e) {
            throw new GdxRuntimeException("Couldn't load file: " + file, e);
        }
    }

    /**
     * Nothing to free, while libGDX releases native pixel memory.
     */
    public void dispose() {
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
