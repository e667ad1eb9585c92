/*
 * Places and runs a map actor that offers video ads. place() picks a river tile, creates the actor
 * through the asset's contract state, reports it to the server and moves it straight to its final
 * state at level 4. On the map, a tap outside edit mode opens the video ad popup. On every frame,
 * the animation is paused or resumed according to VideoAdManager's ad availability.
 */
package com.draviria.animaltown.actors;

import com.jirbo.adcolony.AdColonyVideoAd;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.assets.TiledAsset;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.VideoAdPopup;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.animaltown.videoad.VideoAdManager;
import com.draviria.backend.ServerAction;

public class VideoAdActor extends ResourceGeneratorActor {

    public static String VIDEO_AD_ASSET_PREFIX = "sw_video_ad";
    AdColonyVideoAd vidoeAd;

    public VideoAdActor(String name, TiledAsset asset, TiledAsset readyAsset, UserAsset userAsset, TileActor basePrimaryTile, boolean editing) {
        super(name, asset, readyAsset, userAsset, basePrimaryTile, editing);
    }

    @Override
    public void initializeContinuousAnimations() {
        super.initializeContinuousAnimations();
    }

    /**
     * In edit mode the tap goes to the generator's normal handling; otherwise it only opens the
     * popup.
     */
    @Override
    public void tap(int count) {
        if (KiwiGame.gameStage.editMode){
            super.tap(count);
        }
        else
            showVideoAdPopup();
    }

    public void showVideoAdPopup() {
        // An open popup with this widget id is reused; a new one bound to this actor is built only
        // when none is found.
        PopUp popUp = PopupGroup.findPopUp(WidgetId.VIDEO_AD_POPUP);
        if (popUp == null) {
            popUp = new VideoAdPopup(this);
        }
        popUp.activate();
    }

    public static boolean place() {
        Asset ast = AssetHelper.getAsset(GameParameter.videoAdActorAssetId);
        TileActor freeTile = null;
        // Up to three random free river tiles are tried, and the loop stops at the first whose
        // isoY lies strictly more than two rows inside both map edges. For example, with start 0
        // and end 40 only rows 3 to 37 qualify. If all three miss, the last tile drawn is still
        // used.
        for (int i = 0; i < 3; i++) {
            freeTile = (TileActor.getRandomFreeTile(TileActor.TileType.RIVER));
            if (freeTile == null || (freeTile.isoY < Config.MAP_END_Y - 2 && freeTile.isoY > Config.MAP_START_Y + 2))
                break;
        }
        if (freeTile != null) {
            VideoAdActor actor = ast.getZContractState().place(freeTile, VideoAdActor.class);
            if (actor != null) {
                actor.userAsset.setContractLevel(1);
                if (actor.userAsset != null && actor.getBasePrimaryTile() != null) {
                    actor.userAsset.x = actor.getBasePrimaryTile().isoX;
                    actor.userAsset.y = actor.getBasePrimaryTile().isoY;
                }
                // The ADD action goes out while the contract level is still 1. The jump to level 4
                // and the final state happens afterwards, and each state change is passed through
                // syncStateChange.
                ServerApi.takeAction(ServerAction.ADD, actor, null, true, null);
                actor.initializeStateTransitions();
                actor.userAsset.setLevel(4);
                actor.userAsset.setContractLevel(4);
                actor.userAsset.setPrevAssetState(ast.getUpgradeState());
                actor.syncStateChange(actor.userAsset.getState(),null);
                actor.userAsset.moveToSpecifiedState(ast.getLastState());
                actor.syncStateChange(actor.userAsset.getState(),null);
                // The displayed texture is switched last so that it matches the final state at the
                // level just set.
                actor.setAsset(actor.userAsset.getState().getTiledAsset(actor.userAsset.getLevel()));
            }
        }
        // Returns true whether or not a tile or an actor was found.
        return true;
    }

    @Override
    public boolean allowZoomOnStart() {
        return VideoAdManager.getInstance().newVideoAdAvailabe();
    }

    @Override
    public void act(float delta) {
        // This runs before the parent's act, so the animation stops on the first frame in which no
        // ad can be shown.
        if(VideoAdManager.getInstance().canShowAd())
            resumeAnimation();
        else
            pauseAnimation();
        super.act(delta);
    }
}
