/*
 * A pooled overlay that floats above a PlaceableActor and shows either a callout button or a
 * countdown with a progress bar. obtain takes an instance from the pool, runs initialize and adds
 * it to the active stage group; free detaches it and returns it. initialize builds the callout and
 * progress-bar containers once per instance and rebinds their tap listeners to the current actor.
 * attach positions the widget next to that actor. initializeTimer and updateTimer drive the
 * countdown, while showCallout and showBlank swap the callout image; shuffle switches which
 * container is shown. A static cache of callout assets, keyed by image path or path plus activity
 * id, is shared by every instance.
 */
package com.draviria.animaltown.ui;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.actors.BorderActor;
import com.draviria.animaltown.actors.ExplorationActor;
import com.draviria.animaltown.actors.LostCargoActor;
import com.draviria.animaltown.actors.PlaceableActor;
import com.draviria.animaltown.actors.StaticBorderActor;
import com.draviria.animaltown.assets.GameAssetManager;
import com.draviria.animaltown.assets.TiledAsset;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Activity;
import com.draviria.animaltown.location.GameLocation;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.ContainerObjPool;
import com.draviria.animaltown.ui.common.OverlayContainer;
import com.draviria.animaltown.ui.common.ProgressBar;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.animaltown.util.Utility;

import java.util.HashMap;
import java.util.Map;

public class ActivityStatus extends Container {

    /**
     * Instances are reused, so fields from an earlier actor remain until initialize or free
     * overwrite them.
     */
    private static final ContainerObjPool<ActivityStatus> pool = new ContainerObjPool<ActivityStatus>(10, 100) {
        @Override
        protected ActivityStatus newObject() {
            return new ActivityStatus();
        }
    };

    /**
     * Created only together with calloutContainer, and also stored in the cache under the default
     * key.
     */
    public UiAsset CALLOUT_BG;
    private static String DEFAULT_ACTIVITY_NAME = "default";

    public OverlayContainer progressBarContainer;
    private ProgressBar progressBar;
    private Label countDownHourLabel;
    private Label countDownMinLabel;
    private Label countDownSecLabel;
    private Label regenerateCountLabel;
    private Label textLabel;

    public Container calloutContainer;
    /**
     * Static and shared by all instances. Entries are only ever added, and disposeOnFinish does
     * not clear them.
     */
    private static Map<String, UiAsset> calloutButtonStyleMap = new HashMap<String, UiAsset>();
    protected PlaceableActor associatedPlaceableActor;
    private Group calloutGroup;

    /**
     * Set by initializeTimer; updateTimer subtracts whole elapsed seconds from it to get the time
     * left.
     */
    float totalDurationInMillis = 0;
    /**
     * Elapsed time at the last label refresh, used to limit label updates to one per
     * TIMER_UPDATE_INTERVAL.
     */
    int lastTimerUpdateTime = 0;
    private static int TIMER_UPDATE_INTERVAL = 1 * 1000; // update timer every second
    private UiAsset currentCalloutAsset = null;

    public ActivityStatus() {
        super(WidgetId.ACTIVITY_STATUS);

    }

    /**
     * Must run before any show or timer method: it creates the labels, the progress bar and the
     * cache entry that those methods use.
     */
    public void initialize(PlaceableActor associatedActor) {
        this.associatedPlaceableActor = associatedActor;

        // Builds the callout once per pooled instance; later calls reuse the same container.
        if (calloutContainer == null || CALLOUT_BG == null) {
            CALLOUT_BG = new UiAsset(new GameAssetManager.TextureAsset(Config.FS_ASSET_PATH_PREFIX + "activities/callout_bg.png", 0, 0, Config.scaleFS(78), Config.scaleFS(82)));
            calloutContainer = new Container(CALLOUT_BG, WidgetId.ACTIVITY_STATUS_CALLOUT_BUTTON);
        }
        int showCount = 0;
        boolean showcalloutCount = false;
        // Assets that can regenerate show how many regenerations are left, e.g. max 3 with 1 used
        // shows "2". Lost cargo shows its axe cost. Everything else shows no count.
        if((associatedActor.userAsset.getAsset().maxRegenerateCount>0)) {
            showCount = associatedActor.userAsset.getAsset().maxRegenerateCount - associatedActor.userAsset.getRegenerateCount();
            showcalloutCount = true;
        }
        else if (associatedActor instanceof LostCargoActor) {
            showcalloutCount = true;
            showCount = ((LostCargoActor)associatedActor).getstateCostAxe();
        }
        int maxRegenerateCount = associatedActor.userAsset.getAsset().maxRegenerateCount;
        if(showcalloutCount) {
            // The count group is built on first need and afterwards only has its text updated.
            // free() sets it to null, so the next counted initialize builds it again.
            if(calloutGroup==null) {
                calloutGroup = new Group();
                Label.LabelStyle style = KiwiGame.getSkin().getStyle(LabelStyleName.CALLOUT_ICON_COUNT_LABEL_SD);
                if(Config.FLUIDSTAGE_HIGH_RESOLUTION) {
                    style = KiwiGame.getSkin().getStyle(LabelStyleName.CALLOUT_ICON_COUNT_LABEL);
                }
                regenerateCountLabel = new Label(showCount + "", style);
                regenerateCountLabel.x = calloutContainer.width / 2 - Config.scaleFS(30);
                regenerateCountLabel.y = Config.scaleFS(51);
                calloutGroup.width = calloutContainer.width;
                calloutGroup.height = calloutContainer.height;
                calloutGroup.addActor(regenerateCountLabel);
                calloutContainer.add(calloutGroup).center().padTop(Config.scaleFS(2));
            }
            else regenerateCountLabel.setText(showCount + "");
        }
        else {
            // Removes the group from a reused callout so a previous actor's number does not stay
            // visible.
            if(calloutGroup!=null) {
                calloutContainer.removeActor(calloutGroup);
                calloutGroup = null;
            }
        }
        // showBlank reads this default entry, so it depends on initialize having run.
        calloutButtonStyleMap.put(DEFAULT_ACTIVITY_NAME, CALLOUT_BG);
        // Rebound on each initialize because a pooled instance may now serve a different actor.
        calloutContainer.setTapListener(associatedActor);

        // The timer UI is built once per instance. textLabel later receives the asset name in
        // attach.
        if (progressBarContainer == null) {
            progressBarContainer = new OverlayContainer(UiAsset.TIMER_BG, WidgetId.ACTIVITY_STATUS_PROGRESS_BAR);
            Label.LabelStyle countDownLabelStyle = KiwiGame.getSkin().getStyle(LabelStyleName.ACTIVITY_STATUS_COUNTDOWN_LABEL_SD, true);
            if(Config.FLUIDSTAGE_HIGH_RESOLUTION) {
                countDownLabelStyle = KiwiGame.getSkin().getStyle(LabelStyleName.ACTIVITY_STATUS_COUNTDOWN_LABEL, true);
            }

            textLabel = new Label(UiText.READY_IN.getText(), countDownLabelStyle);
            Container assetNameContainer = new Container(UiAsset.TIMER_BG.getWidth(), Config.scaleFS(20));
            assetNameContainer.add(textLabel).expand().center();
            progressBarContainer.add(assetNameContainer, 0, UiAsset.TIMER_BG.getHeight() + Config.scaleFS(13)).expand().center();

            Label readyLabel = new Label(UiText.READY_IN.getText(), countDownLabelStyle);
            progressBarContainer.add(readyLabel, Config.scaleFS(15), UiAsset.TIMER_BG.getHeight() - Config.scaleFS(4)).expand().center();

            progressBar = new ProgressBar(UiAsset.TIMER_BG, UiAsset.PROGRESSBAR_ACTIVITY_VALUE, UiAsset.PROGRESSBAR_ACTIVITY_VALUE_CURVED_LEFT, UiAsset.PROGRESSBAR_ACTIVITY_VALUE_CURVED_RIGHT);
            progressBar.decreaseTotalChunks(Config.scaleFS(5));
            progressBarContainer.add(progressBar, 0, 0);

            progressBar.addPad(Config.scaleFS(1),Config.scaleFS(1),0,0);

            Container countDownContainer = new Container(UiAsset.TIMER_BG.getWidth(), UiAsset.TIMER_BG.getHeight());
            countDownHourLabel = new Label("00", countDownLabelStyle);
            countDownContainer.add(countDownHourLabel);
            countDownContainer.add(new Label(":", countDownLabelStyle));
            countDownMinLabel = new Label("00", countDownLabelStyle);
            countDownContainer.add(countDownMinLabel);
            countDownContainer.add(new Label(":", countDownLabelStyle));
            countDownSecLabel = new Label("00", countDownLabelStyle);
            countDownContainer.add(countDownSecLabel);
            countDownContainer.padBottom(Config.scaleFS(13)).padRight(Config.scaleFS(3));

            // Uses this widget's own x and y at the time of building as the offset.
            progressBarContainer.add(countDownContainer, x , y + Config.scaleFS(3));
        }
        progressBarContainer.setTapListener(associatedActor);
    }

    /**
     * clear() removes every child, so only toShowContainer stays attached. The widget takes that
     * container's size, and invalidateHierarchy makes the parents lay it out again.
     */
    protected void shuffle(Container toShowContainer, Container toHideContainer) {
        clear();
        add(toShowContainer);
        this.width = toShowContainer.width;
        this.height = toShowContainer.height;
        toShowContainer.activate();
        toHideContainer.deactivate();
        invalidateHierarchy();
    }

    /**
     * Sets the labels to the full duration: 90500 ms gives 90 s after the long cast. The bar runs
     * from 0 to the total. The widget then switches from the callout to the timer view.
     */
    public void initializeTimer(float totalDurationInMillis) {
        this.totalDurationInMillis = totalDurationInMillis;
        lastTimerUpdateTime = 0;
        // initialize timer values with total duration
        Utility.updateTimer((long) (totalDurationInMillis/1000), countDownHourLabel, countDownMinLabel, countDownSecLabel);
        // start progress bar & countdown
        progressBar.initialize(0, (int)totalDurationInMillis);
        shuffle(progressBarContainer, calloutContainer);

    }

    /**
     * The bar moves on every call, but the labels change at most once per second. With a total of
     * 90000 and 2500 elapsed, 2 whole seconds are taken off, so (90000-2000)/1000 = 88 s left.
     * Below 1000 elapsed, the labels keep the values set by initializeTimer.
     */
    public void updateTimer(int elapsedTimeInMillis){
        if(!this.visible) {
            return;
        }

        progressBar.updateProgress(elapsedTimeInMillis);
        if ((elapsedTimeInMillis - lastTimerUpdateTime < TIMER_UPDATE_INTERVAL)) {
            return;
        }
        lastTimerUpdateTime = elapsedTimeInMillis;
        int secIntervals = elapsedTimeInMillis / 1000;
        Utility.updateTimer((long) (totalDurationInMillis - (secIntervals * 1000)) / 1000, countDownHourLabel, countDownMinLabel, countDownSecLabel);
    }

    /**
     * regenerateCountLabel exists only after an initialize that showed a count, so these two
     * setters depend on one having happened.
     */
    public void setCountVisibility(boolean visible){
        regenerateCountLabel.visible = visible;
    }

    public void setRegenerateCount(int count) {
        regenerateCountLabel.setText(count + "");
    }

    /**
     * Releases the previous callout asset, then reuses a cached asset for this path or creates a
     * 78×82 scaled one and caches it. Registering it as required keeps isDrawable false until the
     * asset is loaded.
     */
    public void showCallout(String imgPath) {
        if (currentCalloutAsset != null)
            unsetRequiredAsset(currentCalloutAsset.getAsset());
        currentCalloutAsset = calloutButtonStyleMap.get(imgPath);
        if (currentCalloutAsset == null) {
            currentCalloutAsset = new UiAsset(new GameAssetManager.TextureAsset(imgPath, 0, 0, Config.scaleFS(78), Config.scaleFS(82)));
            calloutButtonStyleMap.put(imgPath, currentCalloutAsset);
        }
        setRequiredAsset(currentCalloutAsset.getAsset());
        shuffle(calloutContainer, progressBarContainer);
        // Clearing after the switch drops any count group or icon left from before, leaving only
        // the new background.
        calloutContainer.clear();
        calloutContainer.setBackground(currentCalloutAsset);

        this.setDimensions(calloutContainer);
    }

    /**
     * Looks up the cache under customImagePath plus activity.id. When outside the default location
     * and the path is empty, the prefix becomes "loc_", the location name passed through
     * Utility.toLowerCase, and "_". That gives a separate cache entry per location.
     */
    public void showCallout(Activity activity, String customImagePath) {
        if (currentCalloutAsset != null) {
            unsetRequiredAsset(currentCalloutAsset.getAsset());
        }

        if (Config.CURRENT_LOCATION != GameLocation.DEFAULT && "".equals(customImagePath)) {
            String location_prefix = "loc_"+ Utility.toLowerCase(Config.CURRENT_LOCATION.toString())+"_";
            customImagePath = location_prefix;
        }
        currentCalloutAsset = calloutButtonStyleMap.get(customImagePath + activity.id);
        if (currentCalloutAsset == null) {
            currentCalloutAsset = activity.getActionIconTextureAsset(customImagePath);
            calloutButtonStyleMap.put(customImagePath + activity.id, currentCalloutAsset);
        }
        setRequiredAsset(currentCalloutAsset.getAsset());

        shuffle(calloutContainer, progressBarContainer);

        //for post contracts show the icon over the callout background rather than a default icon
        if(hasPostContract(associatedPlaceableActor)){
            float scaleFactor =.55f;
            calloutContainer.clear();
            calloutContainer.setBackground(CALLOUT_BG);
            TextureAssetImage img = new TextureAssetImage(GameAssetManager.TextureAsset.get(customImagePath, false));
            img.x = Config.scaleFS(9);
            img.y = Config.scaleFS(22);
            img.scaleY = scaleFactor;
            img.scaleX = scaleFactor;
            calloutContainer.addActor(img);
        }else{
            calloutContainer.setBackground(currentCalloutAsset);
        }
        this.setDimensions(calloutContainer);
    }

    /**
     * Changes only the background, without shuffle or clear. It reads the default entry stored by
     * initialize.
     */
    public void showBlank() {
        if (currentCalloutAsset != null) {
            unsetRequiredAsset(currentCalloutAsset.getAsset());
        }
        currentCalloutAsset = calloutButtonStyleMap.get(DEFAULT_ACTIVITY_NAME);
        setRequiredAsset(currentCalloutAsset.getAsset());
        calloutContainer.setBackground(currentCalloutAsset);

    }


    /**
     * Sets the name text in upper case, then places the widget according to the actor type.
     * StaticBorderActor is excluded from the first branch, so it falls through to the second.
     */
    public void attach(PlaceableActor associatedActor) {
        String text = associatedActor.userAsset.getAsset().name.toUpperCase();

        if (textLabel != null) {
            textLabel.setText(text);
        }

        if (associatedActor instanceof BorderActor && !(associatedActor instanceof StaticBorderActor)) {
            BorderActor.TileGroup tileGroup = ((BorderActor) associatedActor).getTileGroup(false);
            // Centres the widget on the group's base tile and lifts it by two border-tile heights.
            this.x = tileGroup.basePrimaryTile.x + (tileGroup.basePrimaryTile.width - this.width) / 2;
            this.y = tileGroup.basePrimaryTile.y + TiledAsset.BASE_BORDER_TILE.getHeight() * 2;
        } else if (associatedActor instanceof StaticBorderActor) {
            this.x = associatedActor.x + (associatedActor.width - this.width) / 2;
            // Caps the actor height at CONTAINER_ATTACH_MAX_HEIGHT, so a very tall actor gets the
            // same offset as one exactly that tall.
            this.y = associatedActor.y + Config.scaleFS(20) + (associatedActor.height > Config.CONTAINER_ATTACH_MAX_HEIGHT ? Config.CONTAINER_ATTACH_MAX_HEIGHT : associatedActor.height);
        }else if(associatedActor instanceof ExplorationActor){
            ExplorationActor explorationActor = (ExplorationActor)associatedActor;
            // A finished exploration outside edit mode places the callout by half or a third of
            // the actor's width, depending on whether the actor is flipped, and at half its
            // height.
            if(explorationActor.userAsset.getState().getActivity().isHarvest() && explorationActor.getExploredUserAsset() != null && !KiwiGame.gameStage.editMode){
                if(explorationActor.isFlipped()){
                    this.x = associatedActor.x + associatedActor.width - associatedActor.width/2;
                }else{
                    this.x = associatedActor.x - this.width/2 + associatedActor.width/3;
                }
                this.y = associatedActor.y + associatedActor.height/2;
            }else{
                this.x = associatedActor.x + (associatedActor.width - this.width) / 2;
                this.y = associatedActor.y + (associatedActor.height > Config.CONTAINER_ATTACH_MAX_HEIGHT ? Config.CONTAINER_ATTACH_MAX_HEIGHT : associatedActor.height);
            }

            //if the mine is being finished call out has an image on it based on the Resource Inside
            if(explorationActor.userAsset.getState().getActivity().isHarvest() && explorationActor.getExploredUserAsset() != null){
                calloutContainer.clear();
                showBlank();
                UserAsset explorationAsset = explorationActor.getExplorationUserasset();
                TextureAssetImage image = new TextureAssetImage(explorationAsset.getAsset().getMarketTextureAsset());
                image.getAsset().load();
                if(!image.getAsset().isLoaded()){
                   image = new TextureAssetImage(GameAssetManager.TextureAsset.get(Config.UI_ASSET_PATH_PREFIX  + "ui/exploration_mine/placeholder_market.png" , false));
                    image.getAsset().load();
                }
                float scale;
                // Fits the image into a square of scaleFS(75) while keeping its aspect: with
                // scaleFS(75)=75, a 150×100 image gives 0.5 and 0.75, so 0.5 is used.
                float scaleFactorX = image.width > Config.scaleFS(75) ?Config.scaleFS(75)/image.width: 1;
                float scaleFactorY = image.height > Config.scaleFS(75) ?Config.scaleFS(75)/image.height: 1;
                scale = Math.min(scaleFactorX, scaleFactorY);
                image.scaleY = scale;
                image.scaleX = scale;
                image.x = this.width/2 - (image.width * scale)/2;
                image.y = Config.scaleFS(15);
                calloutContainer.addActor(image);
            }
        }else {
            this.x = associatedActor.x + (associatedActor.width - this.width) / 2;
            this.y = associatedActor.y + (associatedActor.height > Config.CONTAINER_ATTACH_MAX_HEIGHT ? Config.CONTAINER_ATTACH_MAX_HEIGHT : associatedActor.height);
        }
    }

    /**
     * True only if every required asset passes checkRequiredAsset; one failure keeps the result
     * false. An empty list gives true.
     */
    @Override
    public boolean isDrawable() {
        boolean tmpAssetsLoaded = true;
        for (int i = 0; i < requiredAssets.size(); i++) {
            if (tmpAssetsLoaded && checkRequiredAsset(requiredAssets.get(i))) {
                tmpAssetsLoaded = true;
            } else
                tmpAssetsLoaded = false;
        }

        return tmpAssetsLoaded;
    }

    public Container getProgressBarContainer(){
       return progressBarContainer;
    }

    private boolean hasRegenerateCount(PlaceableActor associatedActor){
        if(associatedActor.userAsset.getAsset().maxRegenerateCount>0) {
            return true;
        }
        return false;
    }

    /**
     * Compares the actor's next activity with the POSTCONTRACT activity using equals.
     */
    private boolean hasPostContract(PlaceableActor associatedActor){
        Activity activity = Activity.findActivity(Config.ActivityName.POSTCONTRACT);

        if(associatedActor.userAsset.getNextActivity().equals(activity))
            return true;
        return false;
    }

    private boolean isBoundedHelper(PlaceableActor associatedActor){

        if(associatedActor.userAsset.getAsset().getAssetCategory().equals(Config.AssetCategoryName.BOUNDHELPERS,false))
            return true;
        return false;
    }

    /**
     * Skips its own actions while the associated actor is not being drawn. This needs
     * associatedPlaceableActor to be set, which initialize does.
     */
    @Override
    public void act(float delta) {
        if(this.associatedPlaceableActor.beingDrawn) {
            super.act(delta);
        }
    }

    @Override
    public void refreshBeforeUse() {
        associatedPlaceableActor = null;
    }

    /**
     * remove() detaches the widget from the stage before the reference is cleared, so act is not
     * called on a null actor. Clearing the callout and the group makes the next initialize rebuild
     * the count.
     */
    public void free() {
        remove();
        associatedPlaceableActor = null;
        if (calloutContainer != null)
            calloutContainer.clear();
        calloutGroup = null;
        pool.free(this);
    }

    /**
     * Takes from the pool, initializes with the actor, then adds to the active mode group. The
     * caller still has to attach the widget and show a view.
     */
    public static ActivityStatus obtain(PlaceableActor associatedActor) {
        ActivityStatus aStatus = pool.obtain();
        aStatus.initialize(associatedActor);
        KiwiGame.gameStage.activeModeGroup.addActor(aStatus);
        return aStatus;
    }

    /**
     * Empties only the pool; the static callout asset cache is left as it is.
     */
    public static void disposeOnFinish() {
        ActivityStatus.pool.clear();
    }
}
