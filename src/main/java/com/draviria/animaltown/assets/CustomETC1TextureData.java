/*
 * prepare reads only an image's dimensions. It uses the PKM header when the file starts with its
 * magic; otherwise it decodes the whole file as a pixmap and then disposes it.
 */
package com.draviria.animaltown.assets;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.TextureData;
import com.badlogic.gdx.utils.GdxRuntimeException;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * Texture data of an ETC1 compressed image (PKM header) or, for any other file, of a PNG image.
 */
public class CustomETC1TextureData implements TextureData {
	private final FileHandle file;
	private int width, height;

	public CustomETC1TextureData(FileHandle file) {
		this.file = file;
	}

	@Override
	public void prepare() {
		try {
			DataInputStream in = new DataInputStream(file.read());
			try {
				byte[] magic = new byte[6];
				in.readFully(magic);
				// After the six magic bytes, six more header bytes are skipped, and two big-endian
				// unsigned shorts give width, then height.
				if ("PKM 10".equals(new String(magic, "US-ASCII"))) {
					in.skipBytes(6);
					width = in.readUnsignedShort();
					height = in.readUnsignedShort();
					return;
				}
			} finally {
				in.close();
			}
		} catch (IOException e) {
			// Read failures become a GdxRuntimeException; a file without the magic falls through
			// to the pixmap decode.
			throw new GdxRuntimeException("Couldn't read " + file, e);
		}
		Pixmap pixmap = new Pixmap(file);
		width = pixmap.getWidth();
		height = pixmap.getHeight();
		pixmap.dispose();
	}

	@Override
	public int getWidth() {
		return width;
	}

	@Override
	public int getHeight() {
		return height;
	}
}
