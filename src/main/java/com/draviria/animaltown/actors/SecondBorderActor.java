/*
 * Builds and draws the layered border tiles around the map edge. createSecondBorderActor picks a
 * sprite sheet and asset name from the layer and the tile position, and shares one TiledAsset per
 * name through a static cache. It then constructs the actor and adds it to the game stage, or
 * removes the empty tiles when placement fails. When Config.BOTH_1x1_AND_2x2_BORDER_ASSETS is set,
 * layer 1 covers one tile and layers 2 and 3 cover two per side. An optional fog animation from
 * initializeAnimations is drawn over the sprite and advanced each frame, and disposeOnFinish
 * empties the asset cache.
 */
package com.draviria.animaltown.actors;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.Scaling;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.UserAssetRenderer;
import com.draviria.animaltown.assets.PackedAsset;
import com.draviria.animaltown.assets.SpriteAsset;
import com.draviria.animaltown.assets.TiledAsset;
import com.draviria.animaltown.db.SpriteAnimation;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.location.GameLocation;
import com.draviria.animaltown.user.User;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class SecondBorderActor extends PlaceableActorWithoutStatus {
    private TileActor lastBasePrimaryTile;
    public static final int FIRST_LAYER = 1;
    public static final int SECOND_LAYER = 2;
    public static final int THIRD_LAYER = 3;

    public int getLayer() {
        return layer;
    }

    private static Map<String, TiledAsset> secondBorderAssets = new HashMap<String, TiledAsset>();

    /**
     * After the superclass constructor has run, each tile in allBaseTiles is registered with the
     * shared renderer instance.
     */
    public SecondBorderActor(String animalId, TiledAsset tiledAsset, TiledAsset tiledAssetOriginal, TileActor tileActor, int layer) {
        super(animalId, tiledAsset, tiledAssetOriginal, tileActor, false, layer);
        for (TileActor tactor : allBaseTiles) {
            UserAssetRenderer.getUserAssetRenderInstance().checkAddToBaseTiles(tactor);
        }
    }

    public TileActor.TileType getTileType(){ return TileActor.TileType.LAND; }

    /**
     * Footprint width in tiles. With both border sizes enabled, layer 1 is 1 tile wide and layers
     * 2 and 3 are 2 wide; otherwise every layer uses Config.BORDER_ASSET_ISO_SIZE. getTilesY
     * returns the same value, so the footprint is square.
     */
    public int getTilesX() {
        if (Config.BOTH_1x1_AND_2x2_BORDER_ASSETS) {
            if ((layer == SECOND_LAYER) || (layer == THIRD_LAYER)) {
                return 2;
            } else {
                return 1;
            }
        } else {
            return Config.BORDER_ASSET_ISO_SIZE;
        }
    }

    public int getTilesY() {
        return this.getTilesX();
    }

    /**
     * Adds a FinalBorderActor two tiles outside the border when this actor sits on the border
     * start column, or on the border end row, at an odd coordinate inside the map range. Java's %
     * keeps the sign of the dividend, so both -1 and 1 are tested; for example, isoY -3 gives -1
     * and counts as odd.
     */
    private void checkAndAddSeaFogBorder() {
        if ((this.getBasePrimaryTile().isoX == Config.BORDER_START_ISOX) && ((this.getBasePrimaryTile().isoY%2 == -1) || (this.getBasePrimaryTile().isoY%2 == 1)) && (this.getBasePrimaryTile().isoY <= Config.MAP_END_Y) && (this.getBasePrimaryTile().isoY >= Config.MAP_START_Y)) {
            FinalBorderActor.create(Config.BORDER_START_ISOX-2, this.getBasePrimaryTile().isoY);
        }
        if ((this.getBasePrimaryTile().isoY == Config.BORDER_END_ISOY) && ((this.getBasePrimaryTile().isoX%2 == -1) || (this.getBasePrimaryTile().isoX%2 == 1)) && (this.getBasePrimaryTile().isoX <= Config.MAP_END_X) && (this.getBasePrimaryTile().isoX >= Config.MAP_START_X)) {
            FinalBorderActor.create(this.getBasePrimaryTile().isoX, Config.BORDER_END_ISOY+2);
        }
    }

    private BorderActor.TileGroup tileGroup;

    public void setTileGroup(BorderActor.TileGroup tileGroup) {
        this.tileGroup = tileGroup;
    }

    public BorderActor.TileGroup getTileGroup() {
        return tileGroup;
    }

    /**
     * Maps a scan side to a sprite orientation. Sides 0, 3, 4 and 5 give "top", 1 gives "right",
     * and 2, 6 and 7 give "bottom"; any other value keeps "default".
     */
    public static String getOrientation(int scanSide) {
        String orientation = "default";
        switch (scanSide) {
            case 0:
                orientation = "top";
                break;
            case 1:
                orientation = "right";
                break;
            case 2:
                orientation = "bottom";
                break;
            case 3:
            case 4:
            case 5:
                orientation = "top";
                break;
            case 6:
            case 7:
                orientation = "bottom";
                break;
        }
        return orientation;
    }

    /**
     * Stays null until initializeAnimations runs, and draw and act skip it while it is null.
     */
    protected TextureAssetImage animationImage;

    public void initializeAnimations() {
        String activity = "secondborder-forest-fog";
        String directory = "";

        SpriteAnimation spriteAnimation = AssetHelper.getSpriteAnimation(SpriteAnimation.SpriteAnimationType.ASSET, activity, directory);
        // Replaces the looked-up sprite path, so the fog loads from
        // Config.SECOND_BORDER_ANIMATION_LOC whatever the lookup returned.
        spriteAnimation.spritePath = Config.SECOND_BORDER_ANIMATION_LOC;
        SpriteAsset sprite2Asset = spriteAnimation.getAsset(true);
        animationImage = new TextureAssetImage(sprite2Asset, null, true, Scaling.none, 4, name + " : " +spriteAnimation.getActivity());
        // start at a random point so neighbouring borders are not in sync
        Random random = new Random();
        animationImage.act(random.nextFloat());
    }

    @Override
    public void draw(SpriteBatch batch, float parentAlpha) {
        // The call order sets the layering: base sprite first, then the fog animation moved to
        // this actor's position, then the activity status on top.
        super.draw(batch, parentAlpha);
        if (animationImage != null) {
            animationImage.x = this.x;
            animationImage.y = this.y;
            animationImage.draw(batch, parentAlpha);
        }
        super.drawActivityStatus(batch, parentAlpha);
    }

    public void act(float delta) {
        super.act(delta);
        if (animationImage != null) {
            animationImage.act(delta);
        }
    }

    /**
     * Returns null for a null tile, for an unknown layer, or when the actor could not be placed;
     * otherwise returns the new actor, already added to the stage. A FinalBorderActor on the
     * target tile is removed first so the new border can take that tile.
     */
    public static SecondBorderActor createSecondBorderActor(TileActor tileActor, int scanSide, int layer) {

        SecondBorderActor newBA = null;
        if (tileActor == null) {
            return newBA;
        }

        if (tileActor.placedActor != null) {
            if (tileActor.placedActor instanceof FinalBorderActor) {
                tileActor.placedActor.remove();
            }
        }

        // For layer 1 outside DORADO, and for layer 3, this index from the user's position model
        // names the variant directly.
        int position = User.secondBorderActorPositionModel.getIndexForPosition(tileActor.isoX, tileActor.isoY);
        String filePath = Config.BGS_BORDER_FOLDER + Config.CURRENT_LOCATION.getPrefix() + Config.SECOND_BORDER_SPRITE_ASSET_NAME;
        String assetName;
        switch (layer) {
            case FIRST_LAYER:
                position = locationBasedFirstLayerIndex(position);
                // Columns left of the static border start use the static sheet, with an offset
                // that differs per layer: one column for layer 1, two for layer 2 and none for
                // layer 3. Layer 1 static tiles alternate by row. An isoY of 0, 4 or -4 gives
                // variant 0, and any row whose isoY % 4 is not zero, such as 5 or -3, gives
                // variant 1.
                if (tileActor.isoX < (Config.STATIC_BORDER_START_ISOX - 1)) {
                    filePath = Config.BGS_BORDER_FOLDER + Config.CURRENT_LOCATION.getPrefix() + Config.STATIC_BORDER_SPRITE_ASSET_NAME;
                    switch (tileActor.isoY % 4) {
                        case 0:
                            assetName = Config.STATIC_BORDER_NAME + "-layer1-"+0;
                            break;
                        default:
                            assetName = Config.STATIC_BORDER_NAME + "-layer1-"+1;
                    }
                } else {
                    assetName = Config.SECOND_BORDER_NAME + "-layer" + layer + "-" + position;
                }
                break;
            case SECOND_LAYER:
                // Layer 2 picks a variant from 0 to 2 at random, and DORADO draws again from the
                // same range.
                position = locationBasedSecondLayerIndex(UserAssetRenderer.random.nextInt(3));
                if (tileActor.isoX < (Config.STATIC_BORDER_START_ISOX - 2)) {
                    filePath = Config.BGS_BORDER_FOLDER + Config.CURRENT_LOCATION.getPrefix() + Config.STATIC_BORDER_SPRITE_ASSET_NAME;
                    assetName = Config.STATIC_BORDER_NAME + "-layer" + layer + "-" + position;
                } else {
                    assetName = Config.SECOND_BORDER_NAME + "-layer" + layer + "-" + position;
                }
                break;
            case THIRD_LAYER:
                if (tileActor.isoX < (Config.STATIC_BORDER_START_ISOX)) {
                    filePath = Config.BGS_BORDER_FOLDER + Config.CURRENT_LOCATION.getPrefix() + Config.STATIC_BORDER_SPRITE_ASSET_NAME;
                    assetName = Config.STATIC_BORDER_NAME + "-layer" + layer + "-" + position;
                } else {
                    assetName = Config.SECOND_BORDER_NAME + "-layer" + layer + "-" + position;
                }
                break;
            default:
                return newBA;
        }
        // The cache key joins the sheet path and the asset name. The path carries the location
        // prefix, so the same name in two locations is loaded separately. Entries stay until
        // disposeOnFinish.
        String key = filePath + assetName;
        TiledAsset tiledAsset;
        if (secondBorderAssets.containsKey(key)) {
            tiledAsset = secondBorderAssets.get(key);
        } else {
            tiledAsset = PackedAsset.getTiledAsset(filePath, assetName, Config.BORDER_ASSET_ISO_SIZE, Config.BORDER_ASSET_ISO_SIZE);
            secondBorderAssets.put(key, tiledAsset);
        }
        SecondBorderActor secondBorderActor = new SecondBorderActor(Config.SECOND_BORDER_NAME, tiledAsset, null, tileActor, layer);
        // A null base tile means the constructor could not place the actor. For example, with
        // tileActor at (10,4), the tiles (11,4), (10,5), (11,5) and (10,4) are each removed only
        // if nothing is placed on them.
        if (secondBorderActor.getBasePrimaryTile() == null) {
            // could not be placed: drop the empty tiles it would have covered
            TileActor tile = TileActor.getTileActorAt(tileActor.isoX + 1, tileActor.isoY);
            if (tile != null) {
                if (tile.placedActor == null) {
                    tile.remove();
                }
            }
            tile = TileActor.getTileActorAt(tileActor.isoX, tileActor.isoY + 1);
            if (tile != null) {
                if (tile.placedActor == null) {
                    tile.remove();
                }
            }
            tile = TileActor.getTileActorAt(tileActor.isoX + 1, tileActor.isoY + 1);
            if (tile != null) {
                if (tile.placedActor == null) {
                    tile.remove();
                }
            }
            tile = tileActor;
            if (tile != null) {
                if (tile.placedActor == null) {
                    tile.remove();
                }
            }
            return newBA;
        }
        // Only an actor that was placed reaches the stage.
        KiwiGame.gameStage.addPlaceableActor(secondBorderActor, false);
        newBA = secondBorderActor;
        return newBA;
    }

    /**
     * In DORADO the first-layer variant is random in 0..3 and the given index is ignored;
     * elsewhere the index is returned unchanged.
     */
    static int locationBasedFirstLayerIndex(int position) {
        if (Config.CURRENT_LOCATION == GameLocation.DORADO) {
            return UserAssetRenderer.random.nextInt(4);
        } else {
            return position;
        }
    }

    /**
     * In DORADO this returns a random value in 0..2 whatever the argument; elsewhere it returns
     * the argument.
     */
    static int locationBasedSecondLayerIndex(int position) {
        if (Config.CURRENT_LOCATION == GameLocation.DORADO) {
            return UserAssetRenderer.random.nextInt(3);
        } else {
            return position;
        }
    }

    /**
     * Highest layer number, which is 3.
     */
    public static int lastLayer() {
        return THIRD_LAYER;
    }

    /**
     * Returns false for any actor that is not a SecondBorderActor, including null, because
     * instanceof rejects null.
     */
    public static boolean isSecondLayer(PlaceableActor actor) {
        boolean isSecondLayerActor = false;
        if (actor instanceof SecondBorderActor) {
            SecondBorderActor secondBorderActor = (SecondBorderActor)actor;
            isSecondLayerActor = (secondBorderActor.layer == SECOND_LAYER);
        }
        return isSecondLayerActor;
    }

    public static List<TileActor> listOfTileActorsSecondBorderDeleted = new ArrayList<TileActor>();

    /**
     * Clears the shared asset cache, so later calls fetch their assets from PackedAsset again
     * instead of reusing cached ones.
     */
    public static void disposeOnFinish() {
        secondBorderAssets.clear();
    }

    @Override
    public TileActor setBasePrimaryTile(TileActor tile) {
        if (tile != null) {
            lastBasePrimaryTile = tile;
        }
        return super.setBasePrimaryTile(tile);
    }
}
