/*
 * Renders one market tab, built from either a Collectable or a Resource, as an icon with an
 * optional uppercase label. activateContainer, deactivateContainer and fadeContainer each call the
 * parent version and then swap the icon texture. The first two also move the icon and change the
 * label's padding and style. A click tells the market stage which widget id was hit before the
 * parent handles it.
 */
package com.draviria.animaltown.ui.common;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.GameAssetManager;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.util.Utility;

public class TabFriendContainer extends FriendContainer
{
    Cell<TextureAssetImage> iconCell;
    /**
     * Stays null when no label was requested; the state methods then centre the icon instead of
     * restyling text.
     */
    Cell<Label> text = null;
    WidgetId widgetId;

    GameAssetManager.TextureAsset icon;
    GameAssetManager.TextureAsset icon_d;
    GameAssetManager.TextureAsset icon_h;

    TextureAssetImage activeIcon;

    public TabFriendContainer(ContainerStyle style, Collectable collectable, WidgetId widgetId, boolean addLabel)
    {
        super(style, widgetId);
        this.widgetId = widgetId;

        // Every icon field gets the same doober texture here, so on collectable tabs a state
        // change only moves the icon and restyles the label.
        if (Config.HIGH_RESOLUTION) {
            icon = collectable.getDooberTextureAsset_hd();
            icon_d = collectable.getDooberTextureAsset_hd();
            icon_h = collectable.getDooberTextureAsset_hd();
        } else {
            icon = collectable.getDooberTextureAsset();
            icon_d = collectable.getDooberTextureAsset();
            icon_h = collectable.getDooberTextureAsset();
        }

        activeIcon = new TextureAssetImage(icon_d);
        addActor(activeIcon);
        if (addLabel) {
            text = add(new Label(Utility.toUpperCase(collectable.name), KiwiGame.getSkin().getStyle(LabelStyleName.SHOP_RESOURCE_TAB_D))).padBottom(Config.scale(7f)).left().padLeft(Config.scale(65f)).expand();
        }
        // Sets up the initial look, so the tab starts in the activated layout.
        activateContainer();
    }

    public TabFriendContainer(ContainerStyle style, DbResource.Resource resource, WidgetId widgetId, boolean addLabel)
    {
        super(style, widgetId);
        this.widgetId = widgetId;

        // The parameter is replaced by its location resource before any asset or name is read from
        // it.
        resource = resource.getLocationResource();

        icon = resource.getMarketTabAsset(UiAsset.UiAssetType.ACTIVATED);
        icon_d = resource.getMarketTabAsset(UiAsset.UiAssetType.DEACTIVATED);
        icon_h = resource.getMarketTabAsset(UiAsset.UiAssetType.HIGHLIGHTED);

        activeIcon = new TextureAssetImage(icon_d);
        addActor(activeIcon);
        if (addLabel) {
            text = add(new Label(Utility.toUpperCase(resource.getCamelName()), KiwiGame.getSkin().getStyle(LabelStyleName.SHOP_RESOURCE_TAB_D))).padBottom(Config.scale(7f)).left().padLeft(Config.scale(40f)).expand();
        }
        activateContainer();
    }

    public void setIconImage(GameAssetManager.TextureAsset tempIcon)
    {
        activeIcon.setAsset(tempIcon);
    }

    @Override
    public void activateContainer()
    {
        super.activateContainer();
        // The activated state shows icon_d.
        setIconImage(icon_d);

        activeIcon.x = Config.scale(10f);
        // Centres a 64-unit icon vertically and lifts it by 2. For example, a height of 80 at
        // scale 1 gives (80 - 64) / 2 + 2 = 10.
        activeIcon.y = (height - Config.scale(64f))/2f + Config.scale(2f);

        if (text != null) {
            text.padLeft(Config.scale(75f));

            if (Config.HIGH_RESOLUTION) {
                // These exact uppercase texts match because the label was built with
                // Utility.toUpperCase.
                if (text.getWidget().getText().equals("SILVER")){
                    text.getWidget().setStyle(KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_WHITE));
                } else if (text.getWidget().getText().equals("PICKAXE")){
                    text.getWidget().setStyle(KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_14_WHITE));
                } else {
                    text.getWidget().setStyle(KiwiGame.getSkin().getStyle(LabelStyleName.SHOP_RESOURCE_TAB_D));
                }
            } else {
                text.getWidget().setStyle(KiwiGame.getSkin().getStyle(LabelStyleName.SHOP_RESOURCE_TAB_D));
            }

        } else {
            // Without a label, the icon is centred horizontally, replacing the x of 10 set above.
            activeIcon.x = (width - Config.scale(64f))/2f;
        }
    }

    @Override
    public void deactivateContainer()
    {
        super.deactivateContainer();
        setIconImage(icon);

        // The deactivated layout shifts the icon 12 right (22 versus 10) and the label 14 right
        // (padding 89 versus 75).
        activeIcon.x = Config.scale(22f);
        activeIcon.y = (height - Config.scale(64f))/2f + Config.scale(2f);

        if (text != null) {
            text.padLeft(Config.scale(89f));

            if (Config.HIGH_RESOLUTION && text.getWidget().getText().equals("PICKAXE")){
                text.getWidget().setStyle(KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_WHITE));
            } else {
                text.getWidget().setStyle(KiwiGame.getSkin().getStyle(LabelStyleName.SHOP_RESOURCE_TAB));
            }

        } else {
            activeIcon.x = (width - Config.scale(64f))/2f;
        }
    }

    @Override
    public void fadeContainer()
    {
        super.fadeContainer();
        setIconImage(icon_d);
    }

    @Override
    public void click(Actor actor, float x, float y)
    {
        // The market is notified before the parent click handling runs.
        KiwiGame.uiStage.market.click(widgetId);

        super.click(actor, x, y);
    }

}
