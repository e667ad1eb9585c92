// Stand-in for libGDX TextureAtlas (old API, lists): reads the libGDX pack text format, loads each page texture (its size) and finds regions by name.
package com.badlogic.gdx.graphics.g2d;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.GdxRuntimeException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class TextureAtlas implements Disposable {
    /**
     * Only these of libGDX's AtlasRegion fields are kept: offsetY, originalHeight and the rotate
     * flag are read past or used only to size the region.
     */
    public static class AtlasRegion extends TextureRegion {
        public int index;
        public String name;
        public float offsetX;
        public int packedWidth, packedHeight;
        public int originalWidth;

        public AtlasRegion(Texture texture, int x, int y, int width, int height) {
            super(texture, x, y, width, height);
        }
    }

    private final Set<Texture> textures = new LinkedHashSet<Texture>();
    private final List<AtlasRegion> regions = new ArrayList<AtlasRegion>();

    public TextureAtlas(FileHandle packFile) {
        this(packFile, packFile.parent());
    }

    public TextureAtlas(FileHandle packFile, FileHandle imagesDir) {
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(packFile.read(), "UTF-8"))) {
            Texture page = null;
            for (String line; (line = reader.readLine()) != null;) {
                if (line.trim().length() == 0) {
                    page = null;
                } else if (page == null) {
                    page = new Texture(imagesDir.child(line.trim()));
                    textures.add(page);
                    // The format, filter and repeat lines are skipped, so page textures get none
                    // of the filter or wrap settings libGDX applies from them.
                    do {
                        line = reader.readLine();
                    } while (!line.startsWith("repeat"));
                } else {
                    String name = line.trim();
                    boolean rotate = Boolean.parseBoolean(value(reader)[0]);
                    String[] xy = value(reader), size = value(reader), field = value(reader);
                    if (field.length == 4) {
                        field = value(reader);
                        if (field.length == 4) field = value(reader);
                    }
                    int width = Integer.parseInt(size[0]), height = Integer.parseInt(size[1]);
                    AtlasRegion region = new AtlasRegion(page, Integer.parseInt(xy[0]), Integer.parseInt(xy[1]),
                            rotate ? height : width, rotate ? width : height);
                    region.name = name;
                    region.packedWidth = width;
                    region.packedHeight = height;
                    region.originalWidth = Integer.parseInt(field[0]);
                    region.offsetX = Integer.parseInt(value(reader)[0]);
                    region.index = Integer.parseInt(value(reader)[0]);
                    regions.add(region);
                }
            }
        } catch (IOException e) {
            throw new GdxRuntimeException("Error reading pack file: " + packFile, e);
        }
        regions.sort((a, b) -> Integer.compare(a.index == -1 ? Integer.MAX_VALUE : a.index,
                b.index == -1 ? Integer.MAX_VALUE : b.index));
    }

    private static String[] value(BufferedReader reader) throws IOException {
        String line = reader.readLine();
        String[] values = line.substring(line.indexOf(':') + 1).split(",");
        for (int i = 0; i < values.length; i++) values[i] = values[i].trim();
        return values;
    }

    public AtlasRegion findRegion(String name) {
        for (AtlasRegion region : regions) {
            if (region.name.equals(name)) return region;
        }
        return null;
    }

    public List<AtlasRegion> findRegions(String name) {
        List<AtlasRegion> matched = new ArrayList<AtlasRegion>();
        for (AtlasRegion region : regions) {
            if (region.name.equals(name)) matched.add(region);
        }
        return matched;
    }

    public List<AtlasRegion> getRegions() {
        return regions;
    }

    public Set<Texture> getTextures() {
        return textures;
    }

    @Override
    public void dispose() {
        for (Texture texture : textures) texture.dispose();
    }
}
