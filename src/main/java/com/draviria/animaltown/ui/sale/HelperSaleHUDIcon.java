/*
 * Provides the HUD button for the limited-time helper sale. Its image is built from the helper id
 * in the game parameter, with a fixed image passed as the alternative texture. On each click it
 * re-reads the server time: inside the sale window it opens HelperSalePopup, and after the window
 * has passed it removes its own icon from the HUD instead.
 */
package com.draviria.animaltown.ui.sale;

import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.GameAssetManager;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.IClickListener;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.util.Utility;

public class HelperSaleHUDIcon extends Container implements IClickListener {

    public HelperSaleHUDIcon() {
        super(new UiAsset(GameAssetManager.TextureAsset.get("ui/sale/le_helper_sale/le_zombie_porcupine_saleHUD.png", false)), WidgetId.HELPER_SALE_HUD_ICON);
        // The path embeds the configured helper id, so an id of "fox" reads
        // "ui/sale/le_helper_sale/le_fox_saleHUD.png".
        add(new TextureAssetImage(GameAssetManager.TextureAsset.get("ui/sale/le_helper_sale/le_" + GameParameter.GameParam.LE_HELPER_SALE_HELPER_ID.getValue() + "_saleHUD.png", false), GameAssetManager.TextureAsset.get("ui/sale/le_helper_sale/le_zombie_porcupine_saleHUD.png", false), true));
        setListener(this);
    }

    public void click(WidgetId widgetId) {
        switch(widgetId){
            case HELPER_SALE_HUD_ICON:
                long currentTime = Utility.getCurrentEpochTimeOnServer();
                // The start is inclusive and the end exclusive, matching HelperSalePopup.check, so
                // the icon stays usable for exactly the window in which it was installed.
                if ((currentTime - GameParameter.leHelperSaleStartTime >= 0) && (currentTime - GameParameter.leHelperSaleEndTime < 0)) {
                    PopupGroup.addPopUp(new HelperSalePopup());
                } else {
                    KiwiGame.uiStage.removeFromHudIcons(KiwiGame.uiStage.helperSaleHudIcon);
                }
                break;
            default: break;
        }
    }

    public void unfocus() {
    }

    public void focus() {
    }
}
