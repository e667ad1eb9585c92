/*
 * Draws the game's splash and loading displays as a libGDX Screen, driven by a per-frame state
 * machine in render. In LOGO it fades a logo in, and the fade's completion listener moves it to
 * LOADING, where a progress bar over a background image advances toward KiwiGame.getProgress().
 * SWITCHING, VISITING and RETURNING reuse the same bar with another background, and RESUMING shows
 * a static image after pause. Textures are built lazily on first render and released by pause and
 * hide, which null the fields so the next render rebuilds them. Clearing group in hide is what
 * lets the progress display be rebuilt for a new loading type.
 */
package com.draviria.animaltown;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.OnActionCompleted;
import com.badlogic.gdx.scenes.scene2d.actions.FadeIn;
import com.badlogic.gdx.scenes.scene2d.actions.Sequence;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.assets.CustomETC1TextureData;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.location.GameLocation;
import com.draviria.animaltown.ui.common.ProgressBar;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.VerticalContainer;
import com.draviria.intl.KiwiSkin;

public class LoadingScreen implements Screen {
    /**
     * Selects what render draws each frame. The field moves to LOADING when the logo fade
     * completes, to RESUMING on pause once the stages exist, and to INACTIVE on hide; the other
     * values are set from outside this class.
     */
    enum ScreenState{
        LOGO,
        LOADING,
        RESUMING,
        INACTIVE,
        SWITCHING,
        VISITING,
        RETURNING
    }

    /**
     * Amount the bar advances per step. It is static and mutable, so the 5 set by VISITING or
     * RETURNING stays in effect for every later loading display.
     */
    private static int PER_UPDATE_UNIT = 1;
    /**
     * Evaluated once when the class loads: 1/1 gives 1, so this stays 1 even after PER_UPDATE_UNIT
     * changes. updateProgress needs more than 1 ms between steps, which in practice means at most
     * one step per render call.
     */
    private static int PER_PERCENTAGE_UPDATE_TIME = 1/PER_UPDATE_UNIT;
    /**
     * Milliseconds without a step after which updateProgress nudges the bar forward even though
     * real progress has not moved.
     */
    private static int BUFFER_LOADING_TIME = 5000;
    private static int PROGRESS_BAR_SCALE = 1;

    /**
     * Cap for that time-based creep, so the bar never reaches 100 on time alone.
     */
    private static int BUFFER_LOADING_MAX_PERCENTAGE = 90 * PROGRESS_BAR_SCALE;

    public ScreenState currentState = null;
    private Image logo = null;
    public Group group = null;
    private Label loadingDescLabel;
    private Image loadingLabel = null;
    private Matrix4 projectionMatrix = new Matrix4();
    /**
     * Counts logo frames. 0 means the fade-in has not been attached yet, and render starts
     * building the progress display once this passes 1.
     */
    private int renderIndex = 0;
    /**
     * Time of the last bar step, in System.currentTimeMillis units.
     */
    private long lastUpdateTime = 0;
    private Image resumeImage = null;
    private Group resumeGroup = new Group();
    private VerticalContainer progressBarContainer = new VerticalContainer();
    private ProgressBar progressBar;
    private SpriteBatch batch;
    private Texture loadScreenTexture = null;

    public LoadingScreen(SpriteBatch batch) {
        this.batch = batch;
        currentState = ScreenState.LOGO;
        // Sized from the screen at construction only; resize leaves it unchanged.
        projectionMatrix.setToOrtho2D(0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
    }

    @Override
    public void render(float delta) {
        if(currentState != ScreenState.INACTIVE){
            if(currentState == ScreenState.LOGO){
                renderLogoScreen();
                // The first logo frame leaves renderIndex at 1, so the progress display is
                // prebuilt from the second frame on while the logo is still fading.
                if(renderIndex > 1){
                    initializeProgressbarContainer(LOADINGSCREEN_TYPE.GAME_START);
                }
            }else if(currentState == ScreenState.LOADING){
                // Has no effect once group exists, so the GAME_START display prebuilt during LOGO
                // is reused here.
                initializeProgressbarContainer(LOADINGSCREEN_TYPE.GAME_START);
                renderLoadingScreen();
            }else if(currentState == ScreenState.SWITCHING){
                initializeSwitchLocationScreen(LOADINGSCREEN_TYPE.LOCATION_SWITCH);
                renderSwitchLocationScreen();
            }else if(currentState == ScreenState.VISITING){
                PER_UPDATE_UNIT = 5;
                initializeSwitchLocationScreen(LOADINGSCREEN_TYPE.NEIGHBOR_VISIT);
                renderSwitchLocationScreen();
            }else if(currentState == ScreenState.RETURNING){
                PER_UPDATE_UNIT = 5;
                // A return trip from a neighbour shows the visit background, while any other
                // return shows the location-switch background.
                if(KiwiGame.isReturningHomeFromVisit){
                    initializeSwitchLocationScreen(LOADINGSCREEN_TYPE.NEIGHBOR_VISIT);
                }else{
                    initializeSwitchLocationScreen(LOADINGSCREEN_TYPE.LOCATION_SWITCH);
                }
                renderSwitchLocationScreen();
            }else if(currentState == ScreenState.RESUMING){
                renderResumeScreen();
            }
            else{
                renderResumeScreen();
            }
            // Draws the shared UI stage on top of the loading display so a connection error or
            // update prompt stays visible and interactive.
            if ((KiwiGame.networkMonitor != null && KiwiGame.networkMonitor.isConnectionError()) || KiwiGame.isUpdateAvailable) {
                KiwiGame.uiStage.act(Gdx.graphics.getDeltaTime());
                KiwiGame.uiStage.draw();
            }
        }
    }

    private void renderLogoScreen(){
        if(logo == null){
            initializeLogoScreen();
        }
        if(renderIndex == 0){
            // Fade the logo in, then move on to the loading state
            Sequence actionTree = Sequence.$(FadeIn.$(1));
            actionTree.setCompletionListener(new OnActionCompleted() {
                @Override
                public void completed(Action action) {
                    currentState = ScreenState.LOADING;
                    renderIndex = 0;
                }
            });
            logo.action(actionTree);
            renderIndex++;
        }else{
            renderIndex++;
        }
        // The background is cleared on every frame because the logo is drawn through the fade and
        // may be partly transparent.
        paintWhiteScreen();
        logo.act(Gdx.graphics.getDeltaTime());
        batch.setProjectionMatrix(projectionMatrix);
        batch.begin();
        logo.draw(batch, 1);
        batch.end();
    }

    /**
     * Moves the bar by at most one step per call. Example with unit 1: real progress 100 and bar 0
     * take 100 render calls, about 1.7 s at 60 fps. If progress stalls at 40 with the bar at 40,
     * the bar creeps to 41, then 42, and so on, one step per idle 5 s, stopping at 90.
     */
    private void updateProgress(){
        // Scales the real progress into bar units so both are compared on the same
        // 0..100*PROGRESS_BAR_SCALE range.
        int currentProgress = KiwiGame.getProgress()*PROGRESS_BAR_SCALE;
        long currentTime = System.currentTimeMillis();
        if((currentTime - lastUpdateTime) > PER_PERCENTAGE_UPDATE_TIME && progressBar.getCurrentProgressValue() < currentProgress){
            progressBar.updateProgressBy(PER_UPDATE_UNIT);
            lastUpdateTime = currentTime;
        }else if(((currentTime - lastUpdateTime) > BUFFER_LOADING_TIME) && progressBar.getCurrentProgressValue() < BUFFER_LOADING_MAX_PERCENTAGE){
            progressBar.updateProgressBy(PER_UPDATE_UNIT);
            lastUpdateTime = currentTime;
        }
    }

    /**
     * Must run after the progress display has been built: initializeProgressbarContainer clears
     * progressBarContainer when it rebuilds, which would drop this label.
     */
    public void showLoadingDesc() {
        loadingDescLabel = new Label(Config.LOADING_SCREEN_MESSAGE, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_14_WHITE, true));
        // centered
        loadingDescLabel.setAlignment(1, 1);
        loadingDescLabel.visible = true;
        progressBarContainer.add(loadingDescLabel);
    }

    public void showDataLoadingDesc() {
        // Does nothing until showLoadingDesc has created the label. The same holds for
        // hideDataLoadingDesc.
        if(loadingDescLabel != null) {
            loadingDescLabel.setText("Getting cool stuffs from the server...");
            loadingDescLabel.visible = true;
        }
    }

    public void hideDataLoadingDesc() {
        if(loadingDescLabel != null) {
            loadingDescLabel.visible = false;
        }
    }

    public boolean isProgressComplete(){
        // Checks for an exact equality with the bar's maximum. progressBar must already exist, or
        // this throws NullPointerException.
        return progressBar.getCurrentProgressValue() == PROGRESS_BAR_SCALE*100;
    }

    private void renderLoadingScreen(){
        updateProgress();
        group.act(Gdx.graphics.getDeltaTime());
        batch.setProjectionMatrix(projectionMatrix);
        batch.begin();
        progressBar.draw(batch, 1);
        group.draw(batch, 1);
        batch.end();
    }
    /**
     * On the first call after the image was released, it rebuilds the resume image and the text
     * label into resumeGroup. Layout is in default-viewport units, and the group's SCALE_X/SCALE_Y
     * scales it to the screen.
     */
    public void renderResumeScreen(){
        if(resumeImage == null){
            Texture resumeTexture = new Texture(new CustomETC1TextureData(Gdx.files.internal(AssetStorage.getRelativeAssetPath(Config.LOADING_SCREEN_IMAGE, GameLocation.DEFAULT))));
            resumeTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
            TextureRegion resumeScreen = new TextureRegion(resumeTexture, Config.VIEWPORT_DEFAULT_WIDTH, Config.VIEWPORT_DEFAULT_HEIGHT);
            resumeImage = new Image(resumeScreen);
            getLoadingLabel();
            loadingLabel.x = Config.VIEWPORT_DEFAULT_WIDTH/2 - loadingLabel.width/2;
            loadingLabel.y = Config.scale(25);

            Label loadingLabelText = new Label(UiText.LOADING_TEXT.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_14_WHITE));

            loadingLabelText.x = Config.VIEWPORT_DEFAULT_WIDTH/2 - loadingLabelText.width/2;
            loadingLabelText.y = Config.scale(25);

            // Clears any actors left from an earlier build, whose image texture has already been
            // disposed.
            resumeGroup.clear();
            resumeGroup.addActor(resumeImage);
            resumeGroup.addActor(loadingLabelText);
            // The group itself is drawn through projectionMatrix, so its scale maps the default
            // viewport onto the real screen.
            resumeGroup.scaleX = Config.SCALE_X;
            resumeGroup.scaleY = Config.SCALE_Y;
        }

        resumeImage.act(Gdx.graphics.getDeltaTime());
        loadingLabel.act(Gdx.graphics.getDeltaTime());
        batch.setProjectionMatrix(projectionMatrix);
        batch.begin();
        resumeGroup.draw(batch, 1);
        batch.end();
    }

    private void paintWhiteScreen() {
        Gdx.gl.glClearColor(Config.LOADING_BACKGROUND_COLOR.r, Config.LOADING_BACKGROUND_COLOR.g, Config.LOADING_BACKGROUND_COLOR.b, Config.LOADING_BACKGROUND_COLOR.a);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
    }

    @Override
    public void resize(int width, int height) {

    }

    @Override
    public void show() {

    }

    @Override
    public void hide() {
        // Frees the logo, resume and loading-label textures. The background texture stays in
        // loadScreenTexture until the next progress display is built.
        disposeUnUsedTextures();
        // Forces initializeProgressbarContainer to rebuild on the next loading display, so it can
        // choose a background for that display's type.
        group = null;
        currentState = ScreenState.INACTIVE;
    }
    private void initializeLogoScreen() {
        Texture loadingTexture = new Texture(new CustomETC1TextureData(Gdx.files.internal(Config.LOGO_IMAGE)));
        loadingTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        TextureRegion logoTextureRegion = new TextureRegion(loadingTexture, Config.VIEWPORT_DEFAULT_WIDTH, Config.VIEWPORT_DEFAULT_HEIGHT);
        logo = new Image(logoTextureRegion);
        logo.scaleX = Config.SCALE_X;
        logo.scaleY = Config.SCALE_Y;
    }

    private void renderSwitchLocationScreen(){
        renderLoadingScreen();
    }
    void initializeSwitchLocationScreen(LOADINGSCREEN_TYPE type){
        initializeProgressbarContainer(type);
    }
    /**
     * Builds the display only when group is null. The type passed on that first call fixes the
     * background, and later calls with another type just advance the existing group's actions.
     */
    void initializeProgressbarContainer(LOADINGSCREEN_TYPE type) {
        if(group == null){
            group = new Group();
            progressBarContainer.clear();
            String loadTextureFileName,defaultImageName = Config.LOADING_SCREEN_IMAGE;
            switch (type) {
                case LOCATION_SWITCH:
                    loadTextureFileName = Config.LOADING_LOCATION_SWITCH;
                    break;
                case NEIGHBOR_VISIT:
                    loadTextureFileName = Config.NEIGHBOUR_VISIT_IMAGE;
                    break;
                default:
                    loadTextureFileName = Config.LOADING_SCREEN_IMAGE;
                    break;
            }
            // Releases the previous background before replacing it. This is the only place
            // loadScreenTexture is freed.
            if(loadScreenTexture != null) {
                loadScreenTexture.dispose();
            }
            Texture loadTexture = new Texture(new CustomETC1TextureData(Gdx.files.internal(AssetStorage.getRelativeAssetPath(loadTextureFileName, GameLocation.DEFAULT))));
            loadScreenTexture = loadTexture;
            loadTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
            Image loadingScreenImage = new Image(new TextureRegion(loadTexture, Config.VIEWPORT_DEFAULT_WIDTH, Config.VIEWPORT_DEFAULT_HEIGHT));

            group.addActor(loadingScreenImage);
            // The bar starts at 0 with a maximum of 100*PROGRESS_BAR_SCALE, matching the range
            // that updateProgress and isProgressComplete use.
            progressBar = new ProgressBar(UiAsset.LOADING_PROGRESSBAR_BG_VALUE, UiAsset.LOADING_PROGRESSBAR_ACTIVITY_VALUE, UiAsset.LOADING_PROGRESSBAR_ACTIVITY_VALUE_CURVED_LEFT, UiAsset.LOADING_PROGRESSBAR_ACTIVITY_VALUE_CURVED_RIGHT, 0, 100 * PROGRESS_BAR_SCALE, 0);
            progressBar.addPad(Config.scale(2), Config.scale(2),Config.scale(0), 0);

            progressBar.setRequiredAsset(UiAsset.LOADING_PROGRESSBAR_BG_VALUE.getAsset());
            progressBar.setRequiredAsset(UiAsset.LOADING_PROGRESSBAR_ACTIVITY_VALUE.getAsset());
            progressBar.setRequiredAsset(UiAsset.LOADING_PROGRESSBAR_ACTIVITY_VALUE_CURVED_LEFT.getAsset());
            progressBar.setRequiredAsset(UiAsset.LOADING_PROGRESSBAR_ACTIVITY_VALUE_CURVED_RIGHT.getAsset());
            progressBarContainer.add(progressBar);
            // Coordinates are in default-viewport units, because the enclosing group is scaled to
            // the screen below.
            progressBarContainer.x = Config.VIEWPORT_DEFAULT_WIDTH/2;
            progressBarContainer.y = Config.scale(40);
            if(type == LOADINGSCREEN_TYPE.LOCATION_SWITCH){
                Label loadingLabel = new Label(Config.LOADING_LOCATION_SWITCH_MESSAGE, KiwiGame.getSkin().getLabelStyle(Config.scale(14), KiwiSkin.FontWeight.BOLD, KiwiSkin.FontColor.WHITE));
                // centered
                loadingLabel.setAlignment(1, 1);
                progressBarContainer.add(loadingLabel);
                // Lifts the container from 40 to 60 scaled units to make room for the extra
                // message line under the bar.
                progressBarContainer.y = Config.scale(60);
            }
            group.addActor(progressBarContainer);

            group.scaleX = Config.SCALE_X;
            group.scaleY = Config.SCALE_Y;
        }
        group.act(Gdx.graphics.getDeltaTime());
    }

    @Override
    public void pause() {
        // Resetting renderIndex with logo nulled means a pause during LOGO rebuilds the logo and
        // restarts its fade on the next render.
        renderIndex = 0;
        disposeUnUsedTextures();

        // Before the stages exist the state is left as it is, so rendering resumes in its earlier
        // state rather than on the resume image.
        if(KiwiGame.areStagesInitialized())
            currentState = ScreenState.RESUMING;
    }

    /**
     * Disposes each image's texture and nulls the field, so the lazy builders in renderLogoScreen
     * and renderResumeScreen recreate them on next use.
     */
    private void disposeUnUsedTextures() {
        if(logo != null) {
            logo.getRegion().getTexture().dispose();
            logo = null;
        }

        if(resumeImage != null) {
            resumeImage.getRegion().getTexture().dispose();
            resumeImage = null;
        }

        if(loadingLabel != null) {
            loadingLabel.getRegion().getTexture().dispose();
            loadingLabel = null;
        }
    }

    private void getLoadingLabel() {
        if(loadingLabel == null) {
            // Loaded in the configured default format without mipmaps.
            Texture loadingText = new Texture(Gdx.files.internal(Config.LOADING_TEXT_IMAGE), Config.DEFAULT_TEXTURE_FORMAT, false);
            loadingText.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
            loadingLabel = new Image(loadingText);
        }
    }

    @Override
    public void resume() {
    }
    @Override
    public void dispose() {
    }
    /**
     * True only for SWITCHING; the VISITING and RETURNING states report false here.
     */
    public boolean isSwitchingLocation() {
        return currentState == ScreenState.SWITCHING;
    }

    /**
     * Chooses the background image, and for LOCATION_SWITCH the extra message label, when the
     * progress display is built.
     */
    enum LOADINGSCREEN_TYPE{
        GAME_START,
        LOCATION_SWITCH,
        NEIGHBOR_VISIT
    }
}
