/*
 * Introduces the golden seed sale with a title bar, an announcer, a wrapped intro text, the golden
 * seed crop pointing to the items it yields, an availability line and a plant button that opens
 * the featured shop section. The static check method decides when it appears. Inside the sale
 * window it makes sure the HUD sale icon exists. Once the progressive timer has passed since the
 * last showing, it schedules the popup through PopupGroup and records the time in a user
 * preference. Plant and close both stash with true, and plant also sets the close event payload.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.GameAssetManager;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.Shop;
import com.draviria.animaltown.ui.common.ButtonSize;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.InsetSize;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.VerticalContainer;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.sale.GoldenSeedSaleHUDIcon;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.Utility;

import java.util.ArrayList;

public class GoldenSeedSalePopup extends PopUp {

    /**
     * User preference holding the server time at which the popup was last scheduled; check reads
     * it with 0 as the default.
     */
    public static String GOLDEN_SEED_POPUP_PREFERENCE_KEY = "goldenSeedPopupSeen";
    /**
     * Asset id whose market texture is drawn as the large golden seed image.
     */
    private static String DEFAULT_GOLDEN_SEED_ASSET_ID = "wt_golden_seed_crop";
    private Container content;
    protected VerticalContainer itemContainer;

    public GoldenSeedSalePopup( WidgetId widgetId) {
        super(UiAsset.BACKGROUND_LARGE, widgetId );

        initializeLayout();
        initializeContent();
    }

    private void initializeLayout() {
        // This overload returns the cell of the container that holds the title and close button,
        // so the paddings are set on cells inside that container rather than on the popup's own
        // table.
        Cell<Container> closeTileCell = initTitleAndCloseButton(UiText.GOLDEN_SEED_INTRO_POPUP_TITLE.getText(), KiwiGame.getSkin().getStyle( LabelStyleName.BOLD_36_CUSTOM_WHITE), UiAsset.CLOSE_BUTTON, UiAsset.CLOSE_BUTTON_D, true);
        closeTileCell.getWidget().getCell(WidgetId.CLOSE_BUTTON).padTop(Config.scale(12)).padRight(Config.scale(23));
        closeTileCell.getWidget().getCell(POPUP_TITLE).padLeft(Config.scale(60));

        String path = Config.UI_ASSET_PATH_PREFIX + "ui/announcers/carson.png";
        Image announcer = new TextureAssetImage(GameAssetManager.TextureAsset.get(path, false));
        announcer.x = Config.scale(40);
        announcer.y = Config.scale(25);
        announcer.scaleY = 0.88f;
        announcer.scaleX = 0.88f;
        addActor(announcer);

        content = new Container(InsetSize.BACKGROUND_WINDOW_BROWN_MEDIUM_3_SMALL_CURVE);
        content.x = Config.scale(230);
        content.y = Config.scale(90);
        addActor(content);

        addTextButton(ButtonSize.MEDIUM, UiAsset.BUTTON_BASE, UiAsset.BUTTON_BASE_D, WidgetId.PLANT_BUTTON, UiText.PLANT.getText(), KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_24_WHITE), true).right().padRight(Config.scale(210)).bottom().padBottom(Config.scale(25));
    }

    private void initializeContent() {
        Label announcement = new Label(UiText.GOLDEN_SEED_INTRO_TEXT.getText(), KiwiGame.getSkin().getStyle( LabelStyleName.NORMAL_18_WHITE));
        // Alignment 8 is the libGDX left flag; with wrapping on and a cell width of scale(400),
        // long intro text breaks into left-aligned lines.
        announcement.setAlignment(8, 8);
        announcement.setWrap(true);
        content.add(announcement).width(Config.scale(400)).padLeft(Config.scale(30)).padTop(Config.scale(10));
        Asset defaultGoldenSeedAsset = AssetHelper.getAsset(DEFAULT_GOLDEN_SEED_ASSET_ID);
        Container payoutContainer = new Container();
        // The seed image is scaled by 1.3 and added as a free actor at negative offsets, so it
        // reaches past the lower left of payoutContainer. The arrow, padded scale(250) from the
        // left, and the items image are laid out in cells.
        Image goldenSeedImage = new TextureAssetImage(defaultGoldenSeedAsset.getMarketTextureAsset());
        goldenSeedImage.scaleX = 1.3f;
        goldenSeedImage.scaleY = 1.3f;
        goldenSeedImage.x = - Config.scale(20);
        goldenSeedImage.y = - Config.scale(52);
        payoutContainer.addActor(goldenSeedImage);
        payoutContainer.addImage(UiAsset.QUEST_ARROW, true).left().padLeft(Config.scale(250));
        payoutContainer.addImage(UiAsset.GOLDEN_SEED_ITEMS).padLeft(Config.scale(100));

        // Each row() call starts a new table row, so the intro text, the payout row and the
        // availability line stack vertically.
        content.row();
        content.add(payoutContainer).padTop(Config.scale(13)).center();
        content.row();
        content.addLabel(UiText.GOLDEN_SEED_AVAILABILITY_TEXT.getText(), KiwiGame.getSkin().getStyle( LabelStyleName.BOLD_22_CUSTOM_YELLOW)).padLeft(Config.scale(0)).center().padLeft(Config.scale(17)).padBottom(Config.scale(10));
    }

    @Override
    public void click(WidgetId widgetId) {
        switch (widgetId) {
            case PLANT_BUTTON:
                WidgetId categoryWidgetId = WidgetId.MARKET_CATEGORY_BUTTON;
                categoryWidgetId.setSuffix(Config.AssetCategoryName.FEATUREDS.getName());
                Shop popUp = (Shop) PopupGroup.findPopUp(WidgetId.SHOP_POPUP);
                // Set before stash(true), so it is already in place when the popup closes; the
                // close-button path does not set it.
                setEventPayloadOnClose("plant");
                stash(true);
                popUp.activate();
                popUp.openShopView(categoryWidgetId, 0);
                break;
            case CLOSE_BUTTON:
                stash(true);
        }
    }

    @Override
    protected void pushRequiredTextureAssets() {
    }

    public static void check() {
        // The sale window is half-open: a currentTime equal to goldenSeedSaleStartTime counts as
        // inside, and one equal to goldenSeedSaleEndTime does not.
        long currentTime = Utility.getCurrentEpochTimeOnServer();

        if (GameParameter.goldenSeedSaleStartTime <= currentTime && GameParameter.goldenSeedSaleEndTime > currentTime) {
            // With no stored preference the default 0 is parsed, so the first showing only needs
            // currentTime to reach saleProgressiveTimer; a stored value that is not a number makes
            // Long.parseLong throw NumberFormatException.
            long goldenSeedPopupSeen = Long.parseLong(User.getPreference(GOLDEN_SEED_POPUP_PREFERENCE_KEY, "0"));
            // The HUD icon goes through initializeHud on every check during the sale, whether or
            // not the popup is due.
            KiwiGame.uiStage.goldenSeedSaleHudIcon = (GoldenSeedSaleHUDIcon) KiwiGame.uiStage.
                    initializeHud(KiwiGame.uiStage.goldenSeedSaleHudIcon, GoldenSeedSaleHUDIcon.class);
            // With saleProgressiveTimer 3600 and a last showing at 10000, the popup is scheduled
            // again once currentTime reaches 13600, and the stored time then moves to that
            // currentTime.
            if (currentTime >= ((GameParameter.saleProgressiveTimer + goldenSeedPopupSeen))) {
                    ArrayList args = new ArrayList();
                    args.add(WidgetId.GOLDEN_SEED_INTRO_POPUP);
                    // The argument list carries the widget id for the constructor. Storing the
                    // time right after scheduling means a later check within saleProgressiveTimer
                    // of it does not schedule the popup again.
                    PopupGroup.getInstance().schedulePopUp(GoldenSeedSalePopup.class, args);
                    User.setPreference(GOLDEN_SEED_POPUP_PREFERENCE_KEY, Long.toString(currentTime));
            }
        }
    }
}
