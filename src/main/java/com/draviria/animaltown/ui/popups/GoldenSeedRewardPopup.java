/*
 * Shows the reward earned from a golden seed: an announcer image, a brown inset with the reward's
 * picture on a glow and a line naming the quantity and item, and a plant button that leads to the
 * featured section of the shop. The constructor stores the item and quantity before calling
 * initializeLayout and then initializeContent. That order is required because the content step
 * writes into the container the layout step creates and reads the stored item. While the golden
 * seed sale is off, the plant button is greyed out and ignores touches.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.GameAssetManager;
import com.draviria.animaltown.assets.PackedAsset;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.crafting.IGameItem;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.ui.Shop;
import com.draviria.animaltown.ui.common.ButtonSize;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.InsetSize;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.SaleSystem;

public class GoldenSeedRewardPopup extends PopUp {

    Container content;
    IGameItem rewardItem;
    int rewardQuantity;

    public GoldenSeedRewardPopup(IGameItem _rewardItem, int _rewardQuantity, WidgetId widgetId) {
        super(UiAsset.BACKGROUND_LARGE , widgetId );
        rewardItem = _rewardItem;
        rewardQuantity = _rewardQuantity;

        initializeLayout();
        initializeContent();
    }

    /**
     * The title width is the popup width plus 20 unscaled units; the announcer texture is loaded
     * from a fixed path under Config.UI_ASSET_PATH_PREFIX.
     */
    protected void initializeLayout() {
        initTitleAndCloseButton(UiText.GOLDEN_SEED_REWARD_POPUP_TITLE.getText(), (int)height - Config.scale(80), (int)width + 20, UiAsset.CLOSE_BUTTON_SMALL, UiAsset.CLOSE_BUTTON_SMALL_H, LabelStyleName.BOLD_40_CUSTOM_WHITE, false);
        getCell(WidgetId.CLOSE_BUTTON).padTop(Config.scale(11)).padRight(Config.scale(27));
        String path = Config.UI_ASSET_PATH_PREFIX + "ui/announcers/carson.png";
        Image announcer = new TextureAssetImage(GameAssetManager.TextureAsset.get(path, false));
        announcer.x = Config.scale(15);
        announcer.y = Config.scale(15);
        addActor(announcer);

        content = new Container(InsetSize.BACKGROUND_WINDOW_BROWN_MEDIUM_2);
        content.x = Config.scale(200);
        content.y = Config.scale(80);
        addActor(content);

        addTextButton(ButtonSize.MEDIUM_LARGE, UiAsset.BUTTON_BASE, UiAsset.BUTTON_BASE_D, WidgetId.PLANT_BUTTON, UiText.PLANT_MORE.getText(), KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_24_WHITE), true).right().padRight(Config.scale(175)).bottom().padBottom(Config.scale(20));
        if (!SaleSystem.isGoldenSeedSaleOn()) {
            // The button is looked up by its widget name, so this depends on addTextButton just
            // above having given it that name; the overlay image covers the button, and touchable
            // false stops it from receiving input.
            Button plantButton = (Button) findActor(WidgetId.PLANT_BUTTON.getName());
            plantButton.addActor(new TextureAssetImage(UiAsset.BUTTON_BASE_GRAYOUT));
            plantButton.touchable = false;
        }
    }

    protected void initializeContent() {
        // For a quantity of 5 and an item named Axe, the first XX in the template becomes 5 Axe.
        // Only the first XX is replaced, and because replaceFirst treats the replacement as a
        // pattern, a $ or backslash in the item name is interpreted rather than copied.
        String harvestText = UiText.GOLDEN_SEED_REWARD_TEXT.getText();
        String rewardText = ((Integer.toString(rewardQuantity) + " ").concat(rewardItem.getName()));
        harvestText = harvestText.replaceFirst("XX", rewardText);
        Label harvestLabel = new Label(harvestText, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_24_WHITE));
        // Centres the label horizontally inside the content inset, scale(12) below its top edge;
        // it is added later as a free actor, so these coordinates stand instead of being set by a
        // table cell.
        harvestLabel.x = (content.width - harvestLabel.width)/2.0f;
        harvestLabel.y = content.height - harvestLabel.height - Config.scale(12);

        Container payoutContainer = new Container( UiAsset.GOLDEN_SEED_REWARD_GLOW);
        // Resource rewards use the plan-N region of the resources_shop pack, with N from
        // getPlanId. Collectables use their special item asset. Any other item type leaves the
        // glow container with no image.
        if (rewardItem.getGameItemType().equals(IGameItem.GameItemType.RESOURCE)) {
            String id = rewardItem.getId();
            id = "" + getPlanId(rewardItem.getId());
            UiAsset payoutRes = new UiAsset(PackedAsset.get("resources_shop", "plan-"+id, rewardItem.getId()));
            TextureAssetImage img = new TextureAssetImage(payoutRes);
            payoutContainer.add(img).center().expand();
        }

        if (rewardItem.getGameItemType().equals(IGameItem.GameItemType.COLLECTABLE))
        {
            payoutContainer.add(new TextureAssetImage(((Collectable) rewardItem).getSpecialItemAsset())).center().expand();
        }

        content.add(payoutContainer).center().expand();
        content.addActor(harvestLabel);
    }

    /**
     * Compares case-insensitively against the absolute names of three resources: AXE gives 21,
     * SILVER gives 3 and CHEER gives 15. Every other name falls back to 9, so an unlisted resource
     * still yields plan-9.
     */
    int getPlanId(String resourceName){
        int newId =  9;
        if (resourceName.toLowerCase().equalsIgnoreCase(DbResource.Resource.AXE.getAbsoluteName()))
            newId = 21;
        else if(resourceName.toLowerCase().equalsIgnoreCase(DbResource.Resource.SILVER.getAbsoluteName()))
            newId = 3;
        else if(resourceName.toLowerCase().equalsIgnoreCase(DbResource.Resource.CHEER.getAbsoluteName()))
            newId = 15;
        return newId;
    }
    @Override
    protected void pushRequiredTextureAssets() {

    }

    @Override
    public void click(WidgetId widgetId) {

        switch (widgetId) {
            case PLANT_BUTTON:
                WidgetId categoryWidgetId = WidgetId.MARKET_CATEGORY_BUTTON;
                categoryWidgetId.setSuffix(Config.AssetCategoryName.FEATUREDS.getName());
                Shop popUp = (Shop) PopupGroup.findPopUp(WidgetId.SHOP_POPUP);
                stash(false);
                popUp.activate();
                popUp.openShopView(categoryWidgetId, 0);
                break;
            case CLOSE_BUTTON:
                stash(false);
        }
    }
}
