/*
 * Draws one selectable profile picture tile: the picture on its background, with the picture's
 * name below it. Tiles share one selection through ProfilePicList. Clicking a tile removes the
 * select marker from the previously selected tile, records itself as selected and attaches its own
 * marker.
 */
package com.draviria.animaltown.ui.social;

import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.ProfilePic;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.CustomLabel;
import com.draviria.animaltown.ui.common.WidgetId;

public class ProfilePicWidget extends SocialWidget.SocialContentWidget<ProfilePic> {

    /**
     * Reused when already set, so a repeated layout adds to the same container.
     */
    public Container container = null;
    public Container con = null;
    TextureAssetImage select_button;
    Asset asset = null;
    TextureAssetImage image = null;

    public ProfilePicWidget(ProfilePic target) {
        super(UiAsset.SHOP_ITEM_TILE, target, WidgetId.PROFILE_PIC);
    }

    @Override
    protected void initializeLayout() {
        if (container == null) {
            container = new Container();
        }

        container.setBackground(target.getBackgroundAsset());

        // Looks the asset up by the profile pic's id; with no asset the image shows the default
        // market texture.
        asset = AssetHelper.getAsset(target.getId());

        if (asset != null) {
            image = new TextureAssetImage(asset.getMarketTextureAsset(), Asset.getDefaultMarketAsset(), true);
        } else {
            image = new TextureAssetImage(Asset.getDefaultMarketAsset(), Asset.getDefaultMarketAsset(), false);
        }

        // Only a real texture that is already loaded is lifted by 10 scaled units; the default
        // image or an unloaded one stays at y 0.
        if (asset != null && asset.getMarketTextureAsset().isLoaded()) {
            image.y = Config.scale(10);
        }

        image.scaleX = (image.scaleY = 0.9f);
        container.addActor(image);

        select_button = new TextureAssetImage(UiAsset.PROFILE_SELECT_BUTTON);
        select_button.x = 0;
        // Pins the marker to the top-left using the tile height at layout time; it stays detached
        // until the tile is clicked.
        select_button.y = height - select_button.height;

        add(container).expand().padRight(Config.scale(10));
        CustomLabel title =  new CustomLabel(target.name, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_DARK_BROWN), true);
        add(title).expandX().padBottom(Config.scale(30));

    }

    @Override
    public void click(WidgetId widgetId) {
        switch (widgetId) {
            case PROFILE_PIC:
                // Null before anything has been selected, so the first click has no marker to
                // remove.
                ProfilePicWidget oldSelected = ProfilePicList.getSelectedPicWidget();
                if(oldSelected !=null)
                    oldSelected.select_button.remove();

                ProfilePicList.setSelectedPicWidget(this);
                addActor(select_button);
            default:
                break;
        }
    }

}
