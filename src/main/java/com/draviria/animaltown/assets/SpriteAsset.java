/*
 * Builds frame animations from a texture atlas. setTextureRegions() collects every region named
 * after the sprite, or the whole atlas when none match, into a libGDX Animation. getNextFrame()
 * then advances an internal clock to pick the current frame. While no animation exists, frame and
 * finish queries are forwarded to the low-resolution companion. Static helpers cache one shared
 * loading sprite and one spinner per color, and disposeOnFinish() drops both caches.
 */
package com.draviria.animaltown.assets;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.db.SpriteAnimation;
import com.draviria.animaltown.util.Utility;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SpriteAsset extends PackedAsset {

    public SpriteAsset()
    {   super();
    }

    public SpriteAsset(String fileName, String spriteName, int tilesX, int tilesY, int fps, boolean checkTransparent)
    {   super(fileName, spriteName, tilesX, tilesY, checkTransparent);

        // An fps of zero or below is replaced by the frame count once the regions load. The value
        // is copied to the low-resolution companion so both play at the same rate.
        this.fps = fps;

        this.startTime = Utility.getCurrentEpochTimeMillis();

        if (hasLowResAsset()){
            SpriteAsset lowAsset = (SpriteAsset) getLowResAsset();
            lowAsset.fps = fps;
        }
    }

    protected SpriteAsset(String fileName, int fps, boolean checkTransparent)
    {   this(fileName, null, 0, 0, fps, checkTransparent);
    }

    private int fps = 0;
    private boolean looping = true;
    private Animation animation;
    private long startTime = Utility.getCurrentEpochTimeMillis();

    private int rightOffset = 0;

    public int getRightOffset() {
        return rightOffset;
    }

    protected void setTextureRegions()
    {
        TextureAtlas atlas = getTextureAtlas();
        // All regions carrying this name become frames. When none do, every region in the atlas is
        // used instead.
        List<TextureAtlas.AtlasRegion> regions = atlas.findRegions(assetName);

        if(regions.isEmpty())
            regions = atlas.getRegions();

        if(!regions.isEmpty()) {
            // Without a configured rate the whole sequence plays once per second. For example, 8
            // frames give fps 8 and a frame duration of 1/8 = 0.125 s.
            if (fps <= 0)
                fps = regions.size();
            animation = new Animation(1f / fps, regions);
            TextureAtlas.AtlasRegion region = regions.get(0);
            // Width is the untrimmed frame width while height is the packed, trimmed height, both
            // taken from the first frame.
            width = region.originalWidth;
            height = region.packedHeight;
            float offsetX = regions.get(0).offsetX;
            // Right edge of the visible pixels within the first frame: offsetX 10 and packedWidth
            // 50 give 60.
            rightOffset = (int)(offsetX + regions.get(0).packedWidth);
            // The companion is unloaded only after real frames exist; for an empty atlas it stays
            // as the fallback.
            unloadLowResAsset();
        }
        else
        {
            Gdx.app.error(getClass().getName(), "Sprite regions are empty for " + fileName);
        }
    }

    private float stateTime = 0;

    public TextureRegion getNextFrame(float deltaTime)
    {
        // The clock advances even while no animation is loaded. The low-resolution fallback
        // receives the same delta, so its own clock advances too.
        stateTime += deltaTime;
        if(animation != null) {
            return animation.getKeyFrame(Math.abs(stateTime), looping);
        }
        else if(hasLowResAsset())
        {
            SpriteAsset lowResAsset = (SpriteAsset) getLowResAsset();
            return lowResAsset.getNextFrame(deltaTime);
        }

        return null;
    }

    public void resetFrame()
    {
        // Resets only this asset's clock; playAnimation also resets the companion's clock.
        stateTime = 0;
    }

    public boolean isAnimationFinished(float time)
    {
        // Judges the supplied time rather than stateTime. Returns false when neither this asset
        // nor its companion has frames.
        boolean isAnimationFinished = false;
        if(animation != null)
            isAnimationFinished = animation.isAnimationFinished(time);
        else if(hasLowResAsset())
        {   SpriteAsset lowResAsset = (SpriteAsset) getLowResAsset();
            isAnimationFinished = lowResAsset.isAnimationFinished(time);
        }
        return isAnimationFinished;
    }


    ///////////////////
    /// STATIC
    ///////////////////
    private static SpriteAsset loadingAsset;

    public static SpriteAsset getLoadingAsset()
    {
        // Built once and kept until disposeOnFinish clears it.
        if (loadingAsset == null)
        {
            loadingAsset = new SpriteAsset(getLoadingSpritePath(), null, 1, 1, 0, false);
        }
        return loadingAsset;
    }

    public static SpriteAsset getLoadingSpinnerAsset()
    {
        return  getLoadingSpinnerAsset(Color.GREEN, 4);
    }

    public static SpriteAsset getLoadingSpinnerAsset(Color color)
    {
        return getLoadingSpinnerAsset(color, 0);

    }

    public static SpriteAsset getLoadingSpinnerAsset(Color color, int fps)
    {
        // The cache is keyed by color only, so the fps of the first request for a color sticks.
        // After getLoadingSpinnerAsset() creates green at fps 4,
        // getLoadingSpinnerAsset(Color.GREEN) returns that same fps 4 asset.
        if (!loadingSpinnerSpriteAssetMap.containsKey(color))
        {
            loadingSpinnerSpriteAssetMap.put(color, new SpriteAsset(getLoadingSpinnerPath(color), null, 0, 0, fps, false));
        }

        return loadingSpinnerSpriteAssetMap.get(color);
    }

    private static Map<Color, SpriteAsset> loadingSpinnerSpriteAssetMap = new HashMap<Color, SpriteAsset>();

    private static String getLoadingSpinnerPath(Color color)
    {
        // Gray selects the gray logo sheet; every other color, not only green, gets the green
        // sheet.
        return color.equals(Color.GRAY) ?
                Config.UI_ASSET_PATH_PREFIX + "ui/misc/loaderlogogray.txt" :
                Config.UI_ASSET_PATH_PREFIX + "ui/misc/loaderlogogreen.txt";
    }

    public static SpriteAsset getLocationSwitchLoadingScreenAsset()
    {
        // Not cached: each call creates a new asset from the current location's loading screen
        // pack.
        return new SpriteAsset(Config.CURRENT_LOCATION.getLoadingScreenPackFileName(), 0, false);
    }

    public static SpriteAsset get(String fileName, String spriteName, int tilesX, int tilesY, int fps, boolean checkTransparent)
    {   return new SpriteAsset(fileName, spriteName, tilesX, tilesY, fps, checkTransparent);
    }

    public static SpriteAsset get(String fileName, String spriteName, int tilesX, int tilesY, int fps, boolean checkTransparent, boolean loop)
    {   SpriteAsset sa = new SpriteAsset(fileName, spriteName, tilesX, tilesY, fps, checkTransparent);
        // Looping is set after construction, so it is copied to the companion here rather than in
        // the constructor.
        sa.looping = loop;

        if (sa.hasLowResAsset()){
            SpriteAsset saLowRes = (SpriteAsset) sa.getLowResAsset();
            saLowRes.looping = loop;
        }

        return sa;
    }

    public static String getLoadingSpritePath()
    {   return Config.ASSET_FOLDER_DEFAULTS + "/helper_loading.txt";
    }

    public static SpriteAsset get(SpriteAnimation spr, int tilesX, int tilesY, boolean checkTransparent)
    {   return new SpriteAsset(spr.getSpritePath(), spr.getName(), tilesX, tilesY, spr.fps, checkTransparent);
    }

    public static SpriteAsset get(SpriteAnimation spr, boolean checkTransparent)
    {   return get(spr, 0, 0, checkTransparent);
    }

    public static void disposeOnFinish() {
        loadingSpinnerSpriteAssetMap.clear();
        loadingAsset = null;
    }

    public void playAnimation() {
        stateTime = 0;
        if(hasLowResAsset()) {
            SpriteAsset saLowRes = (SpriteAsset) getLowResAsset();
            saLowRes.stateTime = 0;
        }
    }

    public boolean isAnimationOver() {
        // Before loading, the companion's clock and animation decide; false is returned when the
        // companion has no animation either.
        if(animation == null) {
            if(hasLowResAsset()) {
                SpriteAsset saLowRes = (SpriteAsset) getLowResAsset();
                if (saLowRes != null && saLowRes.animation != null && saLowRes.stateTime >= saLowRes.animation.animationDuration) {
                    return true;
                }
            }
        }
        else if(stateTime >= animation.animationDuration){
            return true;
        }
        return false;
    }

}
