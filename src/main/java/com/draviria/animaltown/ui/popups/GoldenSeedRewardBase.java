/*
 * Builds the golden seed reward popup through its superclass. Its constructor then runs the layout
 * and content steps once more before adding a PLANT_BUTTON drawn with the medium-large button
 * assets.
 */
package com.draviria.animaltown.ui.popups;

import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.crafting.IGameItem;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.SaleSystem;

public class GoldenSeedRewardBase extends GoldenSeedRewardPopup {

    private Container content;
    private IGameItem rewardItem;
    private int rewardQuantity;

    public GoldenSeedRewardBase(IGameItem _rewardItem, int _rewardQuantity, WidgetId widgetId) {
        super(_rewardItem, _rewardQuantity, widgetId);
        initializeLayout();
        setText();
        initializeContent();
    }

    private void setText() {
        // Places the button bottom right, scale(114) from the right edge and scale(20) from the
        // bottom, in the custom-brown bold style.
        addTextButton(UiAsset.BUTTON_MEDIUM_LARGE, UiAsset.BUTTON_MEDIUM_LARGE_H, WidgetId.PLANT_BUTTON, UiText.PLANT_MORE.getText(), KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_24_CUSTOMBROWN), true).right().padRight(Config.scale(114)).bottom().padBottom(Config.scale(20));
        if (!SaleSystem.isGoldenSeedSaleOn()) {
        }
    }
}
