/*
 * Builds the closing pop-up of the first-run flow: a centred title row at the top, then a panel
 * holding a sample-town image, an OK button, and an announcer image, three icons each with a text
 * line, and a heading. The constructor adds the title container before the panel, so the title
 * takes the first table cell. The image and button are laid out as table cells, while the
 * announcer, icons and text lines are placed at fixed scaled coordinates on the panel. Clicking OK
 * calls stash(false), and pushRequiredTextureAssets lists every UiAsset image the panel uses.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.common.ButtonSize;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.IClickListener;
import com.draviria.animaltown.ui.common.InsetSize;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;

public class FUEOutroPopUp extends PopUp implements IClickListener {

    public FUEOutroPopUp() {
        super(UiAsset.BACKGROUND_FULLSCREEN, WidgetId.FUE_OUTRO_POPUP);
        initTitleContainer(UiText.YOU_ARE_READY.getText(), LabelStyleName.FUE_OUTTRO_TITLE);
        initializeView();
    }
    
    private void initializeView() {
        Container announcement = new Container(InsetSize.BACKGROUND_FULLSCREEN_WINDOW);
        // The panel cell is centred with 33 scaled units of bottom padding.
        this.add(announcement).center().padBottom(Config.scale(33.0));
        announcement.setListener(this);

        Label label0 = new Label(UiText.REMEMBER_TO.getText(),KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_WHITE));
        Label label1 = new Label(UiText.BUILD_VILLAGE.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.FUE_OUTRO_POPUP_TEXT));
        Label label2 = new Label(UiText.COMPLETE_QUESTS.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.FUE_OUTRO_POPUP_TEXT));
        Label label3 = new Label(UiText.GAIN_COURAGE.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.FUE_OUTRO_POPUP_TEXT));
        // The image cell expands and hugs the right edge; row() then puts the button on a new row
        // beneath it.
        announcement.addImage(UiAsset.FUE_OUTTRO_SAMPLE_TOWN).expand().right().
            padRight(Config.scale(15.0)).padTop(Config.scale(10.0));
        announcement.row();
        // The negative right and top padding pull the button out of its plain centred spot, 220
        // and 5 scaled units.
        announcement.addTextButton(ButtonSize.MEDIUM, UiAsset.BUTTON_BASE, UiAsset.BUTTON_BASE_H,
              WidgetId.FUE_OUTRO_POPUP_OK, UiText.OKAY.getText(),
             KiwiGame.getSkin().getStyle(TextButtonStyleName.GAME_UPDATE_OPTIONAL_POPUP_BUTTON), true).expand().center().
             padRight(Config.scale(-220.0)).padBottom(Config.scale(0.0)).padTop(Config.scale(-5.0));
                
        TextureAssetImage placeHolder = new TextureAssetImage(UiAsset.FUE_OUTTRO_ANNOUNCER);
        placeHolder.x = Config.scale(40.0);
        placeHolder.y = Config.scale(2.0);
        announcement.addActor(placeHolder);
        
        TextureAssetImage placeHolder2 = new TextureAssetImage(UiAsset.FUE_OUTTRO_HAPPINESS_ICON);
        placeHolder2.x = Config.scale(18.0);
        placeHolder2.y = Config.scale(176.0);
        placeHolder2.scaleX = 0.75f;
        placeHolder2.scaleY = 0.75f;
        announcement.addActor(placeHolder2);

        label3.x = Config.scale(85.0);
        label3.y = Config.scale(166.0);
        announcement.addActor(label3);
        
        TextureAssetImage placeHolder3 = new TextureAssetImage(UiAsset.FUE_OUTTRO_MARKET_ICON);
        placeHolder3.x = Config.scale(18.0);
        placeHolder3.y = Config.scale(229.0);
        // The market icon is shrunk to 35%, against 75% for the other two icons.
        placeHolder3.scaleX = 0.35f;
        placeHolder3.scaleY = 0.35f;
        announcement.addActor(placeHolder3);

        label2.x = Config.scale(85.0);
        label2.y = Config.scale(219.0);
        announcement.addActor(label2);

        TextureAssetImage placeHolder4 = new TextureAssetImage(UiAsset.FUE_OUTTRO_CITIZEN_ICON);
        placeHolder4.x = Config.scale(18.0);
        placeHolder4.y = Config.scale(286.0);
        placeHolder4.scaleX = 0.75f;
        placeHolder4.scaleY = 0.75f;
        announcement.addActor(placeHolder4);   

        label1.x = Config.scale(85.0);
        label1.y = Config.scale(276.0);
        announcement.addActor(label1);
        
        label0.x = Config.scale(53.0);
        label0.y = Config.scale(336.0);
        announcement.addActor(label0);
    }
    
    private void initTitleContainer(String labelText, LabelStyleName labelStyleName) {
        Container titleAndCloseTable = new Container();
        // The title container also gets this pop-up as its listener, though it holds only a label.
        titleAndCloseTable.setListener(this);
        titleAndCloseTable.addCustomLabel(labelText,
                KiwiGame.getSkin().getStyle(labelStyleName), true).expand().center();
        this.add(titleAndCloseTable).expand().fillX().top().padTop(Config.scale(13.0));
    }
    
    @Override
    public void click(WidgetId widgetId) {
        switch (widgetId) {
        case FUE_OUTRO_POPUP_OK:
            // Only the OK id acts; every other id falls through to no action.
            this.stash(false);
            break;
        default:
                break;
        }
    }

    @Override
    protected void pushRequiredTextureAssets() {
        // Seven textures: the sample town, both button states, the announcer and the three icons.
        setRequiredAsset(UiAsset.FUE_OUTTRO_SAMPLE_TOWN.getAsset(), UiAsset.BUTTON_BASE.getAsset(),
                UiAsset.BUTTON_BASE_H.getAsset(), UiAsset.FUE_OUTTRO_ANNOUNCER.getAsset(), UiAsset.FUE_OUTTRO_HAPPINESS_ICON.getAsset(),
                UiAsset.FUE_OUTTRO_MARKET_ICON.getAsset(), UiAsset.FUE_OUTTRO_CITIZEN_ICON.getAsset());
    }
}
