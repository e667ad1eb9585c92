/*
 * Builds the level-up popup in a fixed order. First come the background character, the
 * unlocked-items tile, the title and the large level number, then the row of level rewards, then
 * the scrolling list of newly unlocked market assets, and finally a share button. Closing the
 * popup offers a rate-app prompt, offers a Google+ prompt when that feature is enabled, stashes
 * the popup and adds the level's items to the market. Sharing publishes a level message to
 * Facebook, and the popup closes itself only when the publish succeeds.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.ui.FlickScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.tablelayout.Table;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.GameAssetManager;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.ContentBundle;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.Level;
import com.draviria.animaltown.db.intl.IntlTranslation;
import com.draviria.animaltown.social.SocialNetwork;
import com.draviria.animaltown.social.SocialNetworkName;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.CustomLabel;
import com.draviria.animaltown.ui.common.IClickListener;
import com.draviria.animaltown.ui.common.InsetSize;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.UiUtility;
import com.draviria.animaltown.ui.common.VerticalContainer;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.common.particleEmitter;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.Utility;
import com.draviria.social.SocialNetworkEmptyResponseListener;
import com.draviria.social.data.PublishData;

import java.util.List;
import java.util.Map;

public class XpPopUp extends PopUp implements IClickListener , SocialNetworkEmptyResponseListener {
    public static int MAX_NAME_LEN = 7;
    VerticalContainer  unlockedItemsDisplayTile;
    /**
     * Kept so the close handler can pass the reached level number to the follow-up prompts.
     */
    Level curLevel = null;

    public XpPopUp( Map<DbResource.Resource, Integer> levelUpRewards, Map<String, Integer> levelSpecialRewards, List<Asset> unlockedAssets, Level newLevel) {
        super(UiAsset.BACKGROUND_LARGE, WidgetId.XP_POPUP);
        curLevel = newLevel;
        // Must run before showUnlockedAssetsContainer, because it creates
        // unlockedItemsDisplayTile, which that method fills.
        initializePopup(newLevel);
        showRewards(levelUpRewards, levelSpecialRewards);
        showUnlockedAssetsContainer(unlockedAssets);

        UiUtility.addShareButton(this);
    }

    private void initializePopup(Level level) {
        initializeBackgroundDecorations(level.levelAnnouncer);
        initTitleAndCloseButton(UiText.LEVEL_UP.getText(), Config.scale(365), (int)width, UiAsset.CLOSE_BUTTON, UiAsset.CLOSE_BUTTON_D, LabelStyleName.BOLD_52_CUSTOM_WHITE, true);
        this.getCell(WidgetId.CLOSE_BUTTON.getName()).padRight(Config.scale(21)).padTop(Config.scale(12));

        // Sets a flag on the shared skin before the level label is built; nothing here resets it
        // afterwards.
        KiwiGame.getSkin().useOrigFont = true;
        CustomLabel levelLabel = new CustomLabel(""+level.level, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_52_CUSTOM_WHITE.getName(), Label.LabelStyle.class));
        // The label is centered by assuming 40 scaled units per digit. For level 12, two digits
        // give x = (width - scale(80)) / 2.
        levelLabel.x = (width - Config.scale(String.valueOf(level.level).length() * 40)) / 2;
        levelLabel.y = height/2 + Config.scale(65);
        addActor(levelLabel);
    }

    private void initializeBackgroundDecorations(String announcer){
        PopUp.addRotatingImage(this, 1.0f, width/2, this.height - Config.XP_POPUP_LEVEL_TOP_PADDING);

        // An empty announcer falls back to "carson". The name is then built into a 150x190 texture
        // path ending in "<name>_levelup.png" under the level-up UI folder.
        String characterName = announcer.equals("")?"carson":announcer;
        UiAsset characterTexture = new UiAsset(Config.UI_ASSET_PATH_PREFIX + "ui/leveluppopup/"+characterName+"_levelup.png", 0, 0, 150, 190, false);

        Image characters = new TextureAssetImage(characterTexture);
        characters.x = Config.scale(32);
        // The character is aligned to the top edge, and the unlocked-items tile is stacked
        // directly below it.
        characters.y = height - characterTexture.getHeight();

        addActor(characters);

        unlockedItemsDisplayTile = new VerticalContainer( InsetSize.BACKGROUND_TILE_BROWN);
        // The tile is centered horizontally and then shifted 7 scaled units to the left.
        unlockedItemsDisplayTile.x = (width - InsetSize.BACKGROUND_TILE_BROWN.getWidth())/2 - Config.scale(7);
        unlockedItemsDisplayTile.y = characters.y - InsetSize.BACKGROUND_TILE_BROWN.getHeight() + Config.scale(0);
        addActor(unlockedItemsDisplayTile);

        particleEmitter emitter = new particleEmitter(0, Config.scale(100), Config.scale(50), 0, Config.scale(3));
        addActor(emitter);
    }

    private void showUnlockedAssetsContainer(List<Asset> unlockedAssets) {

        CustomLabel msg = new CustomLabel(UiText.YOU_HAVE_UNLOCKED.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_WHITE.getName(), Label.LabelStyle.class),  true);
        unlockedItemsDisplayTile.add(msg).top().expand().padTop(Config.scale(7));

        Table itemsTable = new Container();

        for (Asset asset : unlockedAssets) {
            // An asset is listed only if its category is visible in the market, its displayOrder
            // is positive, and it is either unbundled or in a live bundle. Assets without a market
            // texture are skipped as well.
            if (!asset.getAssetCategory().isHiddenInMarket() && asset.displayOrder > 0 && (!asset.isBundled() || ContentBundle.isLiveBundle(asset.bundleid))) {

                GameAssetManager.TextureAsset texture = asset.getMarketTextureAsset();
                if (texture != null) {
                    UnlockedAssets unlockedAsset = new UnlockedAssets(asset, texture);
                    itemsTable.add(unlockedAsset).padRight(Config.scale(7));
                }
            }
        }

        FlickScrollPane scrollPane = new FlickScrollPane(itemsTable);

        // The preferred width fits five unlocked-item backgrounds plus 35 scaled units; any
        // further items scroll.
        unlockedItemsDisplayTile.add(scrollPane).prefWidth(UiAsset.LEVEL_UP_UNLOCKED_BG.getWidth() * 5 + Config.scale(35)).padBottom(Config.scale(27));
    }

    private void showRewards(Map<DbResource.Resource, Integer> levelUpRewards, Map<String, Integer> levelSpecialRewards) {
        // Show rewards as well.
        CustomLabel msg = new CustomLabel(IntlTranslation.getTranslation(UiText.REWARDS.getText()) + ":", KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_16_WHITE.getName(), Label.LabelStyle.class));
        msg.x = Config.scale(549);
        msg.y = height - Config.scale(90);
        msg.touchable = false;
        addActor(msg);
        Table rewardsTable = new Container();
        // levelUpRewards must not be null, and resources with a zero amount are left out of the
        // row.
        for (DbResource.Resource res : levelUpRewards.keySet()) {
            if (levelUpRewards.get(res) != 0) {
                // Rewards Table

                rewardsTable.add(new HappinessPopUp.Rewards(res, null, levelUpRewards.get(res), LabelStyleName.BOLD_14_WHITE)).padLeft(Config.scale(5));
            }
        }
        if (levelSpecialRewards != null)
            for(String compositeSpecialReward : levelSpecialRewards.keySet()){
                // Each key must contain "#": the text after the first "#" is the reward id, so
                // "item#12#b" yields "12#b". Keys with no "#" leave no element at index 1.
                String splitTypeId[] = compositeSpecialReward.split("#", 2);
                rewardsTable.add(new HappinessPopUp.Rewards(null,splitTypeId[1], levelSpecialRewards.get(compositeSpecialReward), LabelStyleName.BOLD_14_CUSTOM_BROWN)).padLeft(Config.scale(5));
            }

        FlickScrollPane scrollPane = new FlickScrollPane(rewardsTable);
        scrollPane.x = Config.scale(473);
        scrollPane.y = Config.scale(255);
        scrollPane.height = Config.scale(110);
        // The visible width fits three reward backgrounds plus 15 scaled units; further rewards
        // scroll.
        scrollPane.width = UiAsset.HAPPY_LEVEL_UP_REWARDS_BG.getWidth() * 3 + Config.scale(15);
        addActor(scrollPane);
    }

    @Override
    public void click(WidgetId widgetId) {
        switch(widgetId){
            case SOCIAL_SHARE_BUTTON:
                PublishData data = new PublishData();
                // The message is filled from the user's current XP level rather than from
                // curLevel.
                data.messsage = new Utility.PlaceholderMessage(UiText.NEWS_FEED_MESSAGE_XP_LEVELUP.getText(), User.getLevel(DbResource.Resource.XP)).toString();
                SocialNetwork.publish(SocialNetworkName.FACEBOOK, this, data);
                User.logFaceBookShareEvent("levelup",Integer.toString(User.getLevel(DbResource.Resource.XP)));
                return;

            // The okay and close buttons share this path. The prompts are shown before the popup
            // is stashed, and the market receives the level's category items afterwards.
            case HAPPY_OKAY_BUTTON:
            case CLOSE_BUTTON:
                RateAppPopup.showRateAppPopUp(curLevel.level);
                if(Config.GOOGLE_PLUS_ENABLED){
                    GooglePlusAppPopup.showGooglePlusAppPopUp(curLevel.level);
                }
                stash(false);
                KiwiGame.uiStage.market.addLevelUpCategoryItems();
                return;
        }
    }


    @Override
    public void unfocus() {
    }

    @Override
    public void focus() {
    }

    @Override
    protected void pushRequiredTextureAssets() {
    }

    /**
     * A fixed 108x109 tile for one unlocked asset: the market texture is drawn at half scale over
     * the unlocked background, and the default market asset is passed along as the alternative
     * image.
     */
    private class UnlockedAssets extends VerticalContainer {

        TextureAssetImage texImage;

        public UnlockedAssets(Asset asset, GameAssetManager.TextureAsset texture) {
            super(108, 109);
            this.setBackground(UiAsset.LEVEL_UP_UNLOCKED_BG);

            texImage = new TextureAssetImage(texture, Asset.getDefaultMarketAsset(), true);
            texImage.scaleX = 0.5f;
            texImage.originX = Config.scale(15);
            texImage.scaleY = 0.5f;
            texImage.originY = Config.scale(30);

            addActor(texImage);

        }

        @Override
        public void draw(SpriteBatch batch, float parentAlpha) {
            super.draw(batch, parentAlpha);
        }
    }

    @Override
    public void onSuccess(Boolean responseObj) {
        // Only a successful publish closes the popup; onError leaves it open.
        markToStash();
    }

    @Override
    public void onError() {

    }

}
