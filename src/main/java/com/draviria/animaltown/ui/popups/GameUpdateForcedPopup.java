/*
 * Shows a forced-update prompt: a title, a description centred in a small brown panel, a scaled
 * announcer image and an Update button in the bottom-right corner. The two constructors build the
 * same layout; the two-argument one also stores the current and required version strings, and it
 * pads the button 110 rather than 115 scaled units from the right. When clicked, the button
 * stashes the pop-up, asks the intent sender to go to Config.NEW_APK, and then logs a force-update
 * event with the XP level, both versions and a payer flag. With the no-argument constructor the
 * two version fields are still null when logged.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.ui.common.ButtonSize;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.IClickListener;
import com.draviria.animaltown.ui.common.InsetSize;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.events.EventManager;

public class GameUpdateForcedPopup extends PopUp implements IClickListener {

    /**
     * Set only by the two-argument constructor and read only when the update event is logged.
     */
    String cVersion = null;
    String fVersion = null;
    Label promptLabel;

    public GameUpdateForcedPopup() {
        super(UiAsset.BACKGROUND_MEDIUM, WidgetId.GAME_UPDATE_POPUP_FORCED);
        initTitleContainer(UiText.GAME_UPDATE_FORCED_TITLE.getText(), LabelStyleName.GAME_UPDATE_POPUP_FORCED_TITLE);
        Container announcement = new Container(InsetSize.BACKGROUND_WINDOW_BROWN_SMALL);
        // The panel is placed at fixed scaled coordinates (194, 80), not as a table cell.
        announcement.x = Config.scale(194.0);
        announcement.y = Config.scale(80.0);
        this.addActor(announcement);
        promptLabel = new Label(UiText.GAME_UPDATE_FORCED_DESC.getText(), 
                KiwiGame.getSkin().getStyle(LabelStyleName.GAME_UPDATE_POPUP_FORCED_DESC));
        // centered horizontally and vertically
        promptLabel.setAlignment(1, 1);
        announcement.add(promptLabel).center().expand().padBottom(Config.scale(15.0));
        
        Image placeHolder = new TextureAssetImage(UiAsset.ABANDON_TASK_ANNOUNCER.getAsset());
        // The announcer image is drawn at 80% size at scaled (15, 45) on the pop-up itself, not
        // inside the panel.
        placeHolder.scaleX = placeHolder.scaleY = 0.80f;
        placeHolder.x = Config.scale(15.0);
        placeHolder.y = Config.scale(45.0);
        this.addActor(placeHolder);
        
        // The button reuses the pop-up's own id, GAME_UPDATE_POPUP_FORCED, which is the case that
        // click() matches.
        Cell<Button> nextButtonCell = addTextButton(ButtonSize.MEDIUM, UiAsset.BUTTON_BASE, UiAsset.BUTTON_BASE_H,
                WidgetId.GAME_UPDATE_POPUP_FORCED, UiText.UPDATE.getText(),
                KiwiGame.getSkin().getStyle(TextButtonStyleName.GAME_UPDATE_FORCED_POPUP_BUTTON), true).expand().bottom().right().
                padRight(Config.scale(115.0)).padBottom(Config.scale(22.0));
        TextButton nextButton = (TextButton) nextButtonCell.getWidget();
        Cell labelCell = nextButton.getCells().get(0);
        // This pop-up is its own listener, so the button's id comes back through click().
        this.setListener(this);
    }
    
    public GameUpdateForcedPopup(String currentVersion, String forceUpdateVersion) {
        super(UiAsset.BACKGROUND_MEDIUM, WidgetId.GAME_UPDATE_POPUP_FORCED);
        this.cVersion = currentVersion;
        this.fVersion = forceUpdateVersion;
        initTitleContainer(UiText.GAME_UPDATE_FORCED_TITLE.getText(), LabelStyleName.GAME_UPDATE_POPUP_FORCED_TITLE);
        Container announcement = new Container(InsetSize.BACKGROUND_WINDOW_BROWN_SMALL);
        announcement.x = Config.scale(194.0);
        announcement.y = Config.scale(80.0);
        this.addActor(announcement);
        promptLabel = new Label(UiText.GAME_UPDATE_FORCED_DESC.getText(), 
                KiwiGame.getSkin().getStyle(LabelStyleName.GAME_UPDATE_POPUP_FORCED_DESC));
        // centered horizontally and vertically
        promptLabel.setAlignment(1, 1);
        announcement.add(promptLabel).center().expand().padBottom(Config.scale(15.0));
        
        TextureAssetImage placeHolder = new TextureAssetImage(UiAsset.ABANDON_TASK_ANNOUNCER.getAsset());
        placeHolder.scaleX = placeHolder.scaleY = 0.80f;
        placeHolder.x = Config.scale(15.0);
        placeHolder.y = Config.scale(45.0);
        this.addActor(placeHolder);
        
        Cell<Button> nextButtonCell = addTextButton(ButtonSize.MEDIUM, UiAsset.BUTTON_BASE, UiAsset.BUTTON_BASE_H,
                WidgetId.GAME_UPDATE_POPUP_FORCED, UiText.UPDATE.getText(),
                KiwiGame.getSkin().getStyle(TextButtonStyleName.GAME_UPDATE_FORCED_POPUP_BUTTON), true).expand().bottom().right().
                padRight(Config.scale(110.0)).padBottom(Config.scale(22.0));
        TextButton nextButton = (TextButton) nextButtonCell.getWidget();
        Cell labelCell = nextButton.getCells().get(0);
        this.setListener(this);
    }
    
    /**
     * Unlike the outro title row, this container gets no listener; its label is padded 60 scaled
     * units from the left, with 10 on top.
     */
    private void initTitleContainer(String labelText, LabelStyleName labelStyleName) {
        Container titleAndCloseTable = new Container();
        titleAndCloseTable.addCustomLabel(labelText,
                                          KiwiGame.getSkin().getStyle(labelStyleName), true).expand().center().padLeft(Config.scale(60.0));
        this.add(titleAndCloseTable).expand().fillX().top().padTop(Config.scale(10.0));
    }
    
    @Override
    protected void pushRequiredTextureAssets() {
        
    }

    @Override
    public void click(WidgetId widgetId) {
        switch (widgetId) {
        case GAME_UPDATE_POPUP_FORCED:
            // The steps run in order: stash, then the update intent, then the log call. If the
            // preference holds no integer string, including null, Integer.parseInt throws
            // NumberFormatException after the first two steps have already run.
            this.stash(true);
            KiwiGame.intentSender.goToGame(Config.NEW_APK);//call game update 
    		EventManager.logForceUpdateEvent(User.getLevel(DbResource.Resource.XP), fVersion, cVersion, Integer.parseInt(User.getPreference("kiwi_payer_flag_007")));
            break;
        default:
            break;
        }
    }

}
