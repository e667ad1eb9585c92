/*
 * Extends the golden seed reward popup with one more PLANT_BUTTON, which is greyed out and made
 * untouchable when the golden seed sale is off.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.crafting.IGameItem;
import com.draviria.animaltown.ui.common.ButtonSize;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.SaleSystem;

/**
 * The reward popup with a second plant button of its own. The superclass constructor builds the
 * layout and content.
 */
public class GoldenSeedRewardExtend extends GoldenSeedRewardPopup {

    private Container content;
    private IGameItem rewardItem;
    private int rewardQuantity;

    /**
     * By the time setText runs, the superclass constructor has already added its own plant button
     * and the reward content; setText then adds this class's button to that layout.
     */
    public GoldenSeedRewardExtend(IGameItem _rewardItem, int _rewardQuantity, WidgetId widgetId) {
        super(_rewardItem, _rewardQuantity, widgetId);
        setText();
    }

    private void setText() {

        // The cell returned by addTextButton yields the new button directly, so the greyout
        // overlay and the touchable switch apply to this button rather than to one found by name.
        Button plantButton = (Button) addTextButton(ButtonSize.MEDIUM_LARGE, UiAsset.BUTTON_BASE, UiAsset.BUTTON_BASE_D, WidgetId.PLANT_BUTTON, UiText.PLANT_MORE.getText(), KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_24_WHITE), true).right().padRight(Config.scale(110)).bottom().padBottom(Config.scale(23)).getWidget();
        if (!SaleSystem.isGoldenSeedSaleOn()) {
            plantButton.addActor(new TextureAssetImage(UiAsset.BUTTON_BASE_GRAYOUT));
            plantButton.touchable = false;
        }
    }
}
