/*
 * Texture assets that know their footprint in map tiles. Each constructor sets tilesX and tilesY
 * and copies them to the low-resolution companion. Static tables hold the background tile images.
 * The base border tile also serves as the measure of one tile: its width and height are read on
 * first request and cached.
 */
package com.draviria.animaltown.assets;

import com.draviria.animaltown.Config;

public class TiledAsset extends GameAssetManager.TextureAsset {

    public static TiledAsset BASE_BORDER_TILE = new TiledAsset(Config.FS_ASSET_PATH_PREFIX + "bgs/bgTile_h.png", 1, 1);
    /**
     * This is the same object as BASE_BORDER_TILE, so initialize() marks that single asset twice.
     */
    public static TiledAsset WATER_BORDER_TILE = BASE_BORDER_TILE;

    /**
     * Indexed as [tilesX - 1][tilesY - 1]: BASE_BORDER_TILES[1][2] is the 2x3 image. The 1x3 and
     * 3x1 slots are null, so callers must handle those sizes.
     */
    public static TiledAsset[][] BASE_BORDER_TILES = { { new TiledAsset(Config.FS_ASSET_PATH_PREFIX + "bgs/bgTile_free1x1.png", 1, 1), new TiledAsset(Config.FS_ASSET_PATH_PREFIX + "bgs/bgTile_free1x2.png", 1, 2), null},
            { new TiledAsset(Config.FS_ASSET_PATH_PREFIX + "bgs/bgTile_free2x1.png", 2, 1), new TiledAsset(Config.FS_ASSET_PATH_PREFIX + "bgs/bgTile_free2x2.png", 2, 2), new TiledAsset(Config.FS_ASSET_PATH_PREFIX + "bgs/bgTile_free2x3.png", 2, 3)},
            { null, new TiledAsset(Config.FS_ASSET_PATH_PREFIX + "bgs/bgTile_free3x2.png", 3, 2), new TiledAsset(Config.FS_ASSET_PATH_PREFIX + "bgs/bgTile_free3x3.png", 3, 3)}};

    /**
     * Same layout as BASE_BORDER_TILES, holding the obstructed images.
     */
    public static TiledAsset[][] BASE_OBSTRUCTED_TILES = { { new TiledAsset(Config.FS_ASSET_PATH_PREFIX + "bgs/bgTile_obstructed1x1.png", 1, 1), new TiledAsset(Config.FS_ASSET_PATH_PREFIX + "bgs/bgTile_obstructed1x2.png", 1, 2), null},
            { new TiledAsset(Config.FS_ASSET_PATH_PREFIX + "bgs/bgTile_obstructed2x1.png", 2, 1), new TiledAsset(Config.FS_ASSET_PATH_PREFIX + "bgs/bgTile_obstructed2x2.png", 2, 2), new TiledAsset(Config.FS_ASSET_PATH_PREFIX + "bgs/bgTile_obstructed2x3.png", 2, 3)},
            { null, new TiledAsset(Config.FS_ASSET_PATH_PREFIX + "bgs/bgTile_obstructed3x2.png", 3, 2), new TiledAsset(Config.FS_ASSET_PATH_PREFIX + "bgs/bgTile_obstructed3x3.png", 3, 3)}};

    public int tilesX;
    public int tilesY;

    ///////////////////
    /// CONSTRUCTORS
    ///////////////////

    public TiledAsset()
    {   super();
    }

    /**
     * Explicit origin and size go to the superclass; the shorter overload passes true for
     * checkTransparent.
     */
    protected TiledAsset(String fileName, int tilesX, int tilesY, int originX, int originY, int width, int height, boolean checkTransparent)
    {   super(fileName, originX, originY, width, height, checkTransparent);

        this.tilesX = tilesX;
        this.tilesY = tilesY;

        if (hasLowResAsset()){
            TiledAsset altAsset = (TiledAsset) getLowResAsset();
            altAsset.tilesX = tilesX;
            altAsset.tilesY = tilesY;
        }
    }

    protected TiledAsset(String fileName, int tilesX, int tilesY, int originX, int originY, int width, int height)
    {   this(fileName, tilesX, tilesY, originX, originY, width, height, true);

    }

    /**
     * The flag goes to the superclass unchanged; the three-argument constructor and get() always
     * pass true.
     */
    protected TiledAsset(String fileName, int tilesX, int tilesY, boolean useFullTextureOnly)
    {   super(fileName, useFullTextureOnly);

        this.tilesX = tilesX;
        this.tilesY = tilesY;

        if (hasLowResAsset()){
            TiledAsset altAsset = (TiledAsset) getLowResAsset();
            altAsset.tilesX = tilesX;
            altAsset.tilesY = tilesY;
        }
    }

    protected TiledAsset(String fileName, int tilesX, int tilesY)
    {   this(fileName, tilesX, tilesY, true);
    }

    ///////////////////
    /// FIELDS
    ///////////////////

    private static int tileWidth = 0;
    private static int tileHeight = 0;

    ///////////////////
    /// METHODS
    ///////////////////

    public static int getTileWidth() {
        // Zero means the width has not been read yet. A border tile that reports width 0 is
        // therefore re-read on each call.
        if (tileWidth == 0)
            tileWidth = BASE_BORDER_TILE.getWidth();
        return tileWidth;
    }

    public static int getTileHeight() {
        // Cached the same way as the width, with zero meaning not yet read.
        if (tileHeight == 0)
            tileHeight = BASE_BORDER_TILE.getHeight();
        return tileHeight;
    }

    public static void initialize()
    {
        BASE_BORDER_TILE.setAsBlockingAsset();
        WATER_BORDER_TILE.setAsBlockingAsset();
    }

    public static TiledAsset get(String fn, int tilesX, int tilesY)
    {   return new TiledAsset(fn, tilesX, tilesY);
    }

}
