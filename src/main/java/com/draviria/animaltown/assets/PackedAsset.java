/*
 * Wraps one named sprite inside a texture atlas pack, where the asset's fileName is the pack file.
 * add() queues that file in the asset manager as a TextureAtlas. Once it is loaded,
 * setTextureRegions() looks up the sprite by name, falls back to a default name, and copies the
 * sprite's bounds into the inherited region fields. The constructors and static get() factories
 * copy the sprite name and default name onto the low-resolution companion when one exists, so both
 * look up the same sprite.
 */
package com.draviria.animaltown.assets;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.draviria.animaltown.Config;

import java.util.List;
import java.util.Set;

public class PackedAsset extends TiledAsset {

    ///////////////////
    /// CONSTRUCTORS
    ///////////////////

    public PackedAsset()
    {   super();
    }

    private PackedAsset(String packFileName, String spriteFileName, boolean packUrlHasScope)
    {   this(getPackFilePath(packFileName, packUrlHasScope), spriteFileName, 0, 0, false);
    }

    /**
     * With scope the path is FS_ASSET_PATH_PREFIX + "packs/<name>/pack.txt", otherwise
     * UI_ASSET_PATH_PREFIX + "ui/packs/<name>/pack.txt". For example, "farm" without scope becomes
     * UI_ASSET_PATH_PREFIX + "ui/packs/farm/pack.txt".
     */
    public static String getPackFilePath(String packFileName, boolean packUrlHasScope)
    {   return packUrlHasScope ? Config.FS_ASSET_PATH_PREFIX + "packs/" + packFileName + "/pack.txt" :
                                    Config.UI_ASSET_PATH_PREFIX + "ui/packs/" + packFileName + "/pack.txt";
    }

    /**
     * The sprite name is copied to the low-resolution companion if the superclass created one. A
     * non-blank name marks the asset with setAsInDisposableAsset; a null or whitespace-only name
     * leaves that flag unset.
     */
    protected PackedAsset(String packFileName, String spriteFileName, int tilesX, int tilesY, boolean checkTransparent)
    {   super(packFileName, tilesX, tilesY, checkTransparent);
        assetName = spriteFileName;

        if (hasLowResAsset()){
            PackedAsset lowAsset = (PackedAsset) getLowResAsset();
            lowAsset.assetName = spriteFileName;
        }

        if (this.assetName != null && !this.assetName.trim().equals(""))
        {
            setAsInDisposableAsset();
        }

    }

    protected PackedAsset(String packFileName, String spriteFileName, int tilesX, int tilesY, boolean checkTransparent, AssetScopeManager.AssetScope assetScope) {
        super(packFileName, tilesX, tilesY, checkTransparent);
        this.assetName = spriteFileName;
        if (hasLowResAsset()){
            PackedAsset lowAsset = (PackedAsset) getLowResAsset();
            lowAsset.assetName = spriteFileName;
        }

        if (this.assetName != null && !this.assetName.trim().equals(""))
        {
            setAsInDisposableAsset();
        }
    }

    ///////////////////
    /// FIELDS
    ///////////////////

    protected String assetName;
    /**
     * Sprite name used when assetName is not found in the atlas. It stays null for the
     * two-argument get() and for direct constructor calls, since only the other factories set it.
     */
    private String defaultAssetName;
    private List<TextureAtlas.AtlasRegion> regions;

    ///////////////////
    /// METHODS
    ///////////////////

    protected void add()
    {
        Gdx.app.debug(getClass().getName(), "Adding TextureAtlas to Asset Manager : "+fileName);
        // The loader parameters carry this asset's min and mag filters and the configured default
        // texture format, so the loaded atlas textures are built with them.
        PackedAssetLoader.PackedAssetParameter params = new PackedAssetLoader.PackedAssetParameter();
        params.minFilter = minFilter;
        params.magFilter = magFilter;
        params.format = Config.DEFAULT_TEXTURE_FORMAT;

        assetManager.load(fileName, TextureAtlas.class, params);
    }

    protected Class getAssetType()
    {   return TextureAtlas.class;
    }

    @Override
    public boolean equals(Object obj)
    {   boolean eq = false;
        // Two packs are equal only when the superclass considers them equal and they name the same
        // sprite; two null names count as equal.
        if (obj != null && obj instanceof PackedAsset)
        {   PackedAsset o = (PackedAsset) obj;

            eq = super.equals(obj);
            if (eq)
            {   eq = (o.assetName == this.assetName || (o.assetName != null && o.assetName.equals(this.assetName)));
            }
        }
        return eq;
    }

    @Override
    public String toString()
    {   return assetName + " > " + super.toString();
    }

    protected TextureAtlas getTextureAtlas()
    {   return assetManager.get(fileName, TextureAtlas.class);
    }

    @Override
    public Texture getTexture()
    {
        // Returns the first texture the atlas's set yields; for a multi-page atlas, which page
        // that is depends on set iteration order. If the set is null or empty, the low-resolution
        // companion's texture is returned, or null when there is no companion.
        TextureAtlas atlas = getTextureAtlas();
        Set<Texture> textures = atlas.getTextures();
        if(textures != null && !textures.isEmpty()) {
            for (Texture texture : textures) {
                return texture;
            }
        }
        else if(hasLowResAsset())
            return getLowResAsset().getTexture();

        return null;
    }

    @Override
    protected void setTextureRegions()
    {
        // The low-resolution companion is unloaded first, because from here on the full atlas
        // supplies the region.
        unloadLowResAsset();

        TextureAtlas atlas = getTextureAtlas();

        // The sprite is looked up by its own name first and by defaultAssetName only when that
        // fails. If both miss, tmpRegion stays null and is passed on as is.
        TextureAtlas.AtlasRegion tmpRegion = atlas.findRegion(assetName);
        if (tmpRegion == null)
            tmpRegion = atlas.findRegion(defaultAssetName);

        regions = atlas.getRegions();


        // An existing region object is updated in place, so code already holding it sees the new
        // atlas region. A new one is set through setTextureRegion only when none exists yet.
        if (region != null)
        {   region.setRegion(tmpRegion);
        }
        else
        {   this.setTextureRegion(tmpRegion);
        }

        // Origin and size come from the region's position within the atlas page. This overwrites
        // the width and height preset by the sized get() factories.
        if (region != null)
        {   originX = region.getRegionX();
            originY = region.getRegionY();
            width = region.getRegionWidth();
            height = region.getRegionHeight();
        }
    }


    ///////////////////
    /// Static
    ///////////////////

    public static PackedAsset get(String packFileName, String spriteFileName)
    {   return new PackedAsset(packFileName, spriteFileName, false);
    }

    public static PackedAsset get(String packFileName, String spriteFileName, boolean packUrlHasScope)
    {   PackedAsset result = new PackedAsset(packFileName, spriteFileName, packUrlHasScope);
        // Only this three-argument variant can use the scoped pack path, and it falls back to
        // Config.pack_default.
        result.defaultAssetName = Config.pack_default;
        if(result.hasLowResAsset())
        {   PackedAsset lowResAsset = (PackedAsset) result.getLowResAsset();
            lowResAsset.defaultAssetName = Config.pack_default;
        }
        return result;
    }

    public static PackedAsset get(String packFileName, String spriteFileName, String defaultAssetName)
    {   PackedAsset result = new PackedAsset(packFileName, spriteFileName, false);
        result.defaultAssetName = defaultAssetName;
        if(result.hasLowResAsset())
        {   PackedAsset lowResAsset = (PackedAsset) result.getLowResAsset();
            lowResAsset.defaultAssetName = defaultAssetName;
        }
        return result;
    }

    public static PackedAsset getTiledAsset(String filePath, String spriteName, int tilesX, int tilesY) {
        return new PackedAsset(filePath, spriteName, tilesX, tilesY, true);
    }

    public static PackedAsset getTiledAsset(String filePath, String spriteName, int tilesX, int tilesY, AssetScopeManager.AssetScope assetScope) {
        return new PackedAsset(filePath, spriteName, tilesX, tilesY, true,assetScope);
    }

    public static PackedAsset get(String packFileName, String spriteFileName, int width, int height)
    {   PackedAsset result = new PackedAsset(packFileName, spriteFileName, false);
        result.defaultAssetName = Config.pack_default;
        // These sizes apply only until setTextureRegions replaces them from the atlas region.
        result.width = width;
        result.height = height;
        if(result.hasLowResAsset())
        {   PackedAsset lowResAsset = (PackedAsset) result.getLowResAsset();
            lowResAsset.defaultAssetName = Config.pack_default;
        }
        return result;
    }

    public static PackedAsset get(String packFileName, String spriteFileName, String defaultAssetName, int width, int height)
    {   PackedAsset result = new PackedAsset(packFileName, spriteFileName, false);
        result.defaultAssetName = defaultAssetName;
        result.width = width;
        result.height = height;
        if(result.hasLowResAsset())
        {   PackedAsset lowResAsset = (PackedAsset) result.getLowResAsset();
            lowResAsset.defaultAssetName = defaultAssetName;
        }
        return result;
    }

}
