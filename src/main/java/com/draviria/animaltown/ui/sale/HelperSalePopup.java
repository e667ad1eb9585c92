/*
 * Shows a medium popup that sells the single helper named by a game parameter for gold. The
 * constructor resolves that helper's asset, and every later step reads helperAsset. Title and body
 * text come from popup definitions, looked up first under a helper-specific name and then under a
 * generic one. The buy button either sends the player to JamPopup for missing gold or completes
 * the purchase and tidies up the HUD icon, bundle sale and market. The static check() method
 * schedules the popup and installs HUDIcon during the sale window, but only when no existing
 * helper actor already has the sale's helper id.
 */
package com.draviria.animaltown.ui.sale;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.actors.HelperActor;
import com.draviria.animaltown.assets.GameAssetManager;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Activity;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.Helper;
import com.draviria.animaltown.db.PopupDefinition;
import com.draviria.animaltown.db.quests.ActivityTaskType;
import com.draviria.animaltown.db.quests.QuestTask;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.common.ButtonSize;
import com.draviria.animaltown.ui.common.CompositeButton;
import com.draviria.animaltown.ui.common.IClickListener;
import com.draviria.animaltown.ui.common.InsetSize;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.VerticalContainer;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.JamPopup;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.Utility;

import java.util.ArrayList;

public class HelperSalePopup extends PopUp implements IClickListener {

    public static String HELPER_SALE_POPUP_ID   = "le_helper_sale";
    public static String HELPER_SALE_POPUP_TEXT = "le_helper_sale_text";
    private Asset helperAsset;

    /**
     * initializePopup reads helperAsset.id, so the parameter must name an existing asset; check()
     * verifies this before scheduling.
     */
    public HelperSalePopup() {
        super(UiAsset.BACKGROUND_MEDIUM, WidgetId.HELPER_SALE_POPUP);
        String helper_id = GameParameter.GameParam.LE_HELPER_SALE_HELPER_ID.getValue();
        helperAsset = AssetHelper.getAsset(helper_id);
        this.initializePopup();
    }


    private void initializePopup() {
        // For helper id "fox" this tries "le_helper_sale_fox" and falls back to "le_helper_sale",
        // so a sale can override the title per helper.
        PopupDefinition myDef = PopupDefinition.queryByName(HELPER_SALE_POPUP_ID + "_" + helperAsset.id);
        if(myDef == null) {
            myDef = PopupDefinition.queryByName(HELPER_SALE_POPUP_ID);
        }
        initTitleAndCloseButton(myDef.title, 320, (int) width, UiAsset.CLOSE_BUTTON, UiAsset.CLOSE_BUTTON_H, LabelStyleName.BOLD_24_CUSTOM_BROWN, false);

        VerticalContainer myContents = new VerticalContainer(InsetSize.BACKGROUND_WINDOW_BROWN_MEDIUM);
        myContents.x = (width - myContents.width)/2 - 1;
        myContents.y = 77;
        addActor(myContents);
        initializeContent(myContents);

        // The gold cost is shown as the button label, read once here; click re-reads it through
        // getCost on every press.
        CompositeButton buyButton = new CompositeButton(ButtonSize.LARGE, UiAsset.BUTTON_BASE, UiAsset.BUTTON_BASE_H, LabelStyleName.COMPLETE_ASSET_BUTTON_LABEL, UiAsset.COST_DISPLAY_GOLD, UiAsset.COST_DISPLAY_GOLD_H, TextButtonStyleName.COMPLETE_ASSET_SUB_BUTTON_LABEL, WidgetId.HELPER_BUY_BUTTON, WidgetId.LABEL_NAME, "" + getCost(), "", this);
        buyButton.getCell(WidgetId.SUB_BUTTON.getName()).padLeft(37);
        buyButton.getCell(WidgetId.LABEL_NAME.getName()).center().expand().padRight(30);
        buyButton.setListener(this);
        add(buyButton).expand().bottom().padBottom(23).padRight(8).expand();
    }

    private void initializeContent(VerticalContainer myContents) {
        // The helper art, effects art and name art are all found by helper id; the first two are
        // given the zombie porcupine images as alternative textures, while the name image has
        // none.
        Image helperImage = new TextureAssetImage(GameAssetManager.TextureAsset.get("ui/sale/le_helper_sale/le_" + helperAsset.id + ".png", false), GameAssetManager.TextureAsset.get("ui/sale/le_helper_sale/le_zombie_porcupine.png", false), true);
        Image effectImage = new TextureAssetImage(GameAssetManager.TextureAsset.get("ui/sale/le_helper_sale/le_" + helperAsset.id + "_effects.png", false), GameAssetManager.TextureAsset.get("ui/sale/le_helper_sale/le_zombie_porcupine_effects.png", false), true);
        Image helperName = new TextureAssetImage(GameAssetManager.TextureAsset.get("ui/sale/le_helper_sale/le_" + helperAsset.id + "_name.png", false));

        // Leaving the large helper image untouchable stops it from taking clicks from the actors
        // around it.
        helperImage.touchable = false;
        helperImage.x = 250;
        myContents.addActor(helperImage);

        effectImage.x = 20;
        effectImage.y = 20 + 40;
        myContents.addActor(effectImage);

        helperName.x = 20;
        helperName.y = 20;
        myContents.addActor(helperName);

        // Uses the same helper-specific-then-generic lookup as the title, under the
        // "le_helper_sale_text" prefix.
        PopupDefinition myTextDef = PopupDefinition.queryByName(HELPER_SALE_POPUP_TEXT + "_" + helperAsset.id);
        if(myTextDef == null) {
            myTextDef = PopupDefinition.queryByName(HELPER_SALE_POPUP_TEXT);
        }
        Label title = new Label(myTextDef.title, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_WHITE));
        title.x = 130;
        title.y = 160;
        myContents.addActor(title);
    }

    @Override
    protected void pushRequiredTextureAssets() {
    }

    @Override
    public void click(WidgetId widgetId) {
        switch (widgetId) {
            case CLOSE_BUTTON: {
                stash(true);
                break;
            }

            case HELPER_BUY_BUTTON: {
                // With a cost of 50 and 40 gold, JamPopup is shown for 50 gold and the method
                // returns, leaving this popup open and nothing bought.
                if (User.getResourceCount(DbResource.Resource.GOLD) < getCost()) {
                    JamPopup.show(null, DbResource.Resource.GOLD, getCost(), JamPopup.JamPopupSource.HELPERSALE, "", "");
                    return;
                }
                // After the purchase starts, the quest system is notified with the FREE activity,
                // the sale's HUD icon is removed, the bundle sale is re-checked and the market's
                // bound-helper category is rebuilt, so that the bought helper's listings are
                // refreshed.
                helperAsset.startPurchase();
                QuestTask.notifyAction(ActivityTaskType.ASSET_ACTIVITY, helperAsset, Activity.findActivity(Config.ActivityName.FREE));
                KiwiGame.uiStage.removeFromHudIcons(KiwiGame.uiStage.helperSaleHudIcon);
                BundleSalePopUp.check(false);
                KiwiGame.uiStage.market.rePopulateCategory(Utility.toLowerCase(Config.AssetCategoryName.BOUNDHELPERS.name()));
                stash(false);
                break;
            }

            default:
                break;
        }
    }

    /**
     * Reads the gold entry of the asset's cost.
     */
    private int getCost() {
        return helperAsset.getCost(DbResource.Resource.GOLD).quantity;
    }

    /**
     * The sale window is start inclusive and end exclusive, the same as the HUD icon's click test.
     */
    public static void check() {
        long currentTime = Utility.getCurrentEpochTimeOnServer();
        if ((currentTime - GameParameter.leHelperSaleStartTime >= 0) && (currentTime - GameParameter.leHelperSaleEndTime < 0)) {
            String helper_id = GameParameter.GameParam.LE_HELPER_SALE_HELPER_ID.getValue();
            // Returns without doing anything if any existing helper actor already has the sale's
            // id, so an owned helper is never offered again.
            for(HelperActor helperActor : Helper.getAllHelpers()) {
                if(helperActor.getHelperId().equals(helper_id)) {
                    return;
                }
            }
            Asset helperAsset = AssetHelper.getAsset(helper_id);
            if(helperAsset != null) {
                // The argument list stays empty because the constructor takes no arguments and
                // reads the helper id itself.
                ArrayList args = new ArrayList();
                PopupGroup.getInstance().schedulePopUp(HelperSalePopup.class, args);
                KiwiGame.uiStage.helperSaleHudIcon = (HelperSaleHUDIcon) KiwiGame.uiStage.initializeHud(KiwiGame.uiStage.helperSaleHudIcon, HelperSaleHUDIcon.class);
            }
        }
    }

}
