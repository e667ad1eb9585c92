package com.draviria.animaltown.ui.popups;

import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.crafting.IGameItem;
import com.draviria.animaltown.ui.common.ButtonSize;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.SaleSystem;

/**
 * The superclass constructor has already built the layout and content once. The calls below build
 * them again after this class's own plant button is added.
 */
public class GoldenSeedRewardExtend extends GoldenSeedRewardPopup {

    private Container content;
    private IGameItem rewardItem;
    private int rewardQuantity;

    public GoldenSeedRewardExtend(IGameItem _rewardItem, int _rewardQuantity, WidgetId widgetId) {
        super(_rewardItem, _rewardQuantity, widgetId);
        initializeLayout();
        setText();
        initializeContent();
    }

    /**
     * Adds another PLANT_BUTTON with its own padding. Clicks go through the inherited handler,
     * which matches on the PLANT_BUTTON id.
     */
    private void setText() {

        addTextButton(ButtonSize.MEDIUM_LARGE, UiAsset.BUTTON_BASE, UiAsset.BUTTON_BASE_D, WidgetId.PLANT_BUTTON, UiText.PLANT_MORE.getText(), KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_24_WHITE), true).right().padRight(Config.scale(110)).bottom().padBottom(Config.scale(23));
        if (!SaleSystem.isGoldenSeedSaleOn()) {
        }
    }
}
