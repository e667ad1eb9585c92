/*
 * Shows a popup that offers a rewarded video ad, an exchange of collectables for a contract, and
 * the user's current count of the video-ad collectable. Pressing play clears the popup and runs
 * four curtain animations; curtainOpening records that an opening is under way. Each frame act
 * polls the curtain asset, and once its animation ends onCurtainOpen starts the video and rebuilds
 * the whole layout from scratch. Every handled click is logged through EventManager with an action
 * name of "play_video", "exchange" or "close".
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.actors.ContractActor;
import com.draviria.animaltown.assets.SpriteAsset;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.intl.IntlTranslation;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.CustomLabel;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.UiUtility;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.videoad.VideoAdManager;
import com.draviria.events.EventManager;

public class VideoAdPopup extends PopUp{
    private ContractActor actor;
    SpriteAsset curtainAsset;
    SpriteAsset curtainTopAsset;

    TextureAssetImage curtainImg;
    TextureAssetImage curtainImg2;
    TextureAssetImage curtainTopImg;
    TextureAssetImage curtainTopImg2;
    /**
     * Set after play is pressed and cleared in act right after onCurtainOpen runs, so the video
     * starts once per curtain opening and not on every later frame.
     */
    boolean curtainOpening = false;
    public VideoAdPopup(ContractActor actor) {
        super(UiAsset.BACKGROUND_FULLSCREEN_BLACK, WidgetId.VIDEO_AD_POPUP);
        this.actor = actor;

        String curtainPath = Config.VIDEO_AD_FOLDER + "curtain_anim.txt";
        String curtainTopPath = Config.VIDEO_AD_FOLDER + "curtain_top_anim.txt";

        // Only curtainAsset's animation end is polled in act; the top curtain's end is never
        // checked, so both animations are expected to finish together.
        curtainAsset = SpriteAsset.get(curtainPath, null, 0, 0, 4, false, false);
        curtainTopAsset = SpriteAsset.get(curtainTopPath, null, 0, 0, 4, false, false);
        // Runs before the curtain images below are built, which is fine because initializeLayout
        // uses only its own local static curtain images.
        initializeLayout();

        // Each side pair shares one sprite asset, and the second image of each pair is flipped and
        // later placed at width/2 - 113 (scaled) to mirror the first.
        curtainImg = new TextureAssetImage(curtainAsset);
        curtainImg2 = new TextureAssetImage(curtainAsset);
        curtainImg2.flip();
        curtainTopImg = new TextureAssetImage(curtainTopAsset);
        curtainTopImg2 = new TextureAssetImage(curtainTopAsset);
        curtainTopImg2.flip();
    }

    @Override
    public boolean isFullScreen() {
        return false;
    }

    @Override
    public void click(WidgetId widgetId) {
        switch(widgetId){
            // The large image button and the text button both carry VIDEO_PLAY_BUTTON, so either
            // one starts the curtain; the popup stays open, and no stash happens here.
            case VIDEO_PLAY_BUTTON:
                openCurtain();
                curtainOpening = true;
                EventManager.logVideoAdEvent(Config.VIDEO_OPEN, User.getLevel(DbResource.Resource.XP),"play_video", getExtraParams(true));
                return;
            case EXCHANGE_STUB_BUTTON:
                // The contract popup opens only when the actor can accept a contract, but the
                // click is logged either way and this popup stays open.
                if(actor.canContract()){
                    actor.checkAndAddContractPopUp(actor);
                }
                EventManager.logVideoAdEvent(Config.VIDEO_OPEN, User.getLevel(DbResource.Resource.XP),"exchange", getExtraParams(true));
                return;
            case CLOSE_BUTTON:
                EventManager.logVideoAdEvent(Config.VIDEO_OPEN, User.getLevel(DbResource.Resource.XP),"close", getExtraParams(true));
                // Ids without a case, such as VIDEO_PLAY_BUTTON_DISABLED and MOVIE_STUB_BUTTON,
                // fall out of the switch and do nothing.
                stash(false);
                break;
        }
    }

    /**
     * Builds the idle screen: two static bottom curtain halves at y -40 and two top halves at y
     * 350 (scaled), whose right halves are flipped and placed at width/2 - 113. It then adds the
     * title, close button and content. It is called from the constructor and again from
     * onCurtainOpen after openCurtain has cleared the popup. On the second call the ad
     * availability and collectable count are therefore read again.
     */
    public void initializeLayout()
    {
        TextureAssetImage curtainFirstImg = new TextureAssetImage(UiAsset.CURTAIN_FIRST);
        curtainFirstImg.isAnimating = false;
        curtainFirstImg.y = Config.scale(-40);
        addActor(curtainFirstImg);

        TextureAssetImage curtainFirstImg2 = new TextureAssetImage(UiAsset.CURTAIN_FIRST);
        curtainFirstImg2.isAnimating = false;
        curtainFirstImg2.flip();
        curtainFirstImg2.x = width/2 - Config.scale(113);
        curtainFirstImg2.y = Config.scale(-40);
        addActor(curtainFirstImg2);

        TextureAssetImage curtainTopFirstImg = new TextureAssetImage(UiAsset.CURTAIN_TOP_FIRST);
        curtainTopFirstImg.isAnimating = false;
        curtainTopFirstImg.y = Config.scale(350);
        addActor(curtainTopFirstImg);

        TextureAssetImage curtainTopFirstImg2 = new TextureAssetImage(UiAsset.CURTAIN_TOP_FIRST);
        curtainTopFirstImg2.isAnimating = false;
        curtainTopFirstImg2.x = width/2 - Config.scale(113);
        curtainTopFirstImg2.y = Config.scale(350);
        curtainTopFirstImg2.flip();
        addActor(curtainTopFirstImg2);

        String text = UiText.VIDEO_AD_POPUP_TITLE.getText();
        // The title row sits 60 scaled units below the top, and its width exceeds the popup by 20
        // scaled units.
        initTitleAndCloseButton(text,(int)height - Config.scale(60), (int)width + Config.scale(20), UiAsset.CLOSE_BUTTON_RED, UiAsset.CLOSE_BUTTON_RED_H, LabelStyleName.BOLD_40_CUSTOM_YELLOW2, false);
        initializeContent(actor);
    }

    private void initializeContent(ContractActor actor) {
        Label announcement = new CustomLabel(UiText.VIDEO_AD_POPUP_SUBTITLE.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_24_CUSTOM_YELLOW2), true);
        add(announcement).padBottom(Config.scale(35));

        // An unavailable ad shows a disabled button whose id has no case in click, so pressing it
        // has no effect.
        if(VideoAdManager.getInstance().canShowAd()) {
            addImageButton(UiAsset.PLAY_BUTTON, UiAsset.PLAY_BUTTON, WidgetId.VIDEO_PLAY_BUTTON);
        }else{
            addImageButton(UiAsset.PLAY_BUTTON_DISABLED, UiAsset.PLAY_BUTTON_DISABLED, WidgetId.VIDEO_PLAY_BUTTON_DISABLED);
        }

        Container playVideoCntr = new Container();
        String buttonText;
        // Each "#" in the translated text becomes the reward count. For example, "Watch for #
        // stubs" with a count of 3 gives "Watch for 3 stubs". A count of zero or less removes the
        // "#" and leaves the count out.
        if(GameParameter.videoAdRewardCount>0)
             buttonText = IntlTranslation.getTranslation(UiText.VIDEO_AD_BUTTON_TEXT.getText()).replaceAll("#", ""+GameParameter.videoAdRewardCount);
        else
            buttonText = IntlTranslation.getTranslation(UiText.VIDEO_AD_BUTTON_TEXT.getText()).replaceAll("#", "");

        playVideoCntr.addTextButton(UiAsset.TEXT_BG, UiAsset.TEXT_BG, WidgetId.VIDEO_PLAY_BUTTON,buttonText, KiwiGame.getSkin().getStyle(TextButtonStyleName.CUSTOM_20_YELLOW2_BUTTON), true);
        // The reward collectable's icon is shrunk to 40% and placed beside the text button, at x
        // 260 and y -52 (scaled) inside the container.
        Image buttonImage = new TextureAssetImage(AssetHelper.getCollectableById(GameParameter.videoAdCollectable).getSpecialItemAsset());
        buttonImage.scaleX = .4f;
        buttonImage.scaleY = .4f;
        buttonImage.x = Config.scale(260);
        buttonImage.y = (-Config.scale(52));
        playVideoCntr.addActor(buttonImage);
        add(playVideoCntr).padBottom(20);

        Container cntr = new Container();
        // The leading spaces leave room for the golden-seed image drawn at x -10 over the left
        // edge of the button.
        cntr.addTextButton(UiAsset.BUTTON_MEDIUM_LARGE, UiAsset.BUTTON_MEDIUM_LARGE_H, WidgetId.EXCHANGE_STUB_BUTTON, "      " + IntlTranslation.getTranslation(UiText.EXCHANGE_STUBS.getText()), KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_20_CUSTOMBROWN), true).padRight(Config.scale(10));
        Image rewardImg = new TextureAssetImage(UiAsset.GOLDEN_SEED_ITEMS);
        rewardImg.scaleY = 0.5f;
        rewardImg.scaleX = 0.5f;
        rewardImg.x= Config.scale(-10);
        rewardImg.y = Config.scale(0);
        cntr.addActor(rewardImg);
        // Routes this container's button clicks to this popup's click method.
        cntr.setListener(this);
        // The text is four spaces followed by the count, the same format that
        // updateCollectableCount rewrites later when it looks up MOVIE_STUB_BUTTON by name.
        cntr.addTextButton(UiAsset.MOVIE_STUB_COST_DISPLAY, WidgetId.MOVIE_STUB_BUTTON, "    " + User.getCollectableCount(GameParameter.videoAdCollectable), UiUtility.cloneTextButtonStyle(KiwiGame.getSkin().getStyle(Config.SHOP_BUY_BUTTON, TextButton.TextButtonStyle.class)), false).padBottom(Config.scale(5)).padRight(Config.scale(13));
        add(cntr).padBottom(Config.scale(10));
    }

    @Override
    protected void pushRequiredTextureAssets() {
    }

    /**
     * clear removes every child, including the title, close button and all buttons, so nothing can
     * be clicked while the curtain animates. Each image is reset to the same place as its static
     * counterpart from initializeLayout, so the animation starts where the idle curtain stood.
     * Animation is switched off while the images are placed and switched on only after
     * playAnimation(1) is called on all four.
     */
    public void openCurtain() {
        this.clear();
        curtainImg.isAnimating = false;
        curtainImg.y = Config.scale(-40);
        addActor(curtainImg);

        curtainImg2.isAnimating = false;
        curtainImg2.x = width/2 - Config.scale(113);
        curtainImg2.y = Config.scale(-40);
        addActor(curtainImg2);

        curtainTopImg.isAnimating = false;
        curtainTopImg.y = Config.scale(350);
        addActor(curtainTopImg);

        curtainTopImg2.isAnimating = false;
        curtainTopImg2.x = width/2 - Config.scale(113);
        curtainTopImg2.y = Config.scale(350);
        addActor(curtainTopImg2);

        curtainTopImg.playAnimation(1);
        curtainTopImg2.playAnimation(1);
        curtainImg.playAnimation(1);
        curtainImg2.playAnimation(1);
        curtainTopImg.isAnimating = true;
        curtainTopImg2.isAnimating = true;
        curtainImg.isAnimating = true;
        curtainImg2.isAnimating = true;
    }

    /**
     * The video starts first, and the layout is then rebuilt on the emptied popup so the buttons
     * return with fresh state.
     */
    void onCurtainOpen () {
        VideoAdManager.getInstance().playVideo();
        initializeLayout();
    }
    @Override
    public void act(float delta) {
        super.act(delta);
        // Both bottom curtain images share curtainAsset, so one check covers both; the flag stops
        // a finished animation from firing again on later frames.
        if(curtainAsset.isAnimationOver() && curtainOpening)
        {
            onCurtainOpen();
            curtainOpening = false;
        }
    }

    public void updateCollectableCount(){
        // findActor returns null while the popup is cleared during the curtain animation, and the
        // update is then skipped.
        TextButton button = (TextButton) findActor(WidgetId.MOVIE_STUB_BUTTON.getName());
        if(button != null){
            button.setText("    " + User.getCollectableCount(GameParameter.videoAdCollectable));
        }
    }
}
