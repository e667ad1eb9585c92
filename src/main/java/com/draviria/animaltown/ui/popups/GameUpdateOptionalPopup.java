/*
 * Shows an optional game-update prompt: a title with a small close button, a brown inset holding a
 * centred description, a scaled announcer image and an update button. Both constructors build the
 * same layout. The no-argument one scales its paddings through Config.scale and narrows the title
 * outside English. The two-argument one keeps the version strings and uses fixed pixel paddings.
 * Each constructor registers the popup as its own click listener, so click chooses between
 * dismissing the prompt and opening the new build, then logs the answer together with the stored
 * versions.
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
import com.draviria.intl.IntlFontGenerator;
import com.draviria.intl.IntlUtils;

public class GameUpdateOptionalPopup extends PopUp implements IClickListener
{
    Label promptLabel;
    /**
     * Set only by the two-argument constructor; after the no-argument one both stay null and are
     * logged as null.
     */
    String cVersion = null;
    String fVersion = null;

    /**
     * Builds the layout with every padding passed through Config.scale, so spacing follows the
     * display scale.
     */
    public GameUpdateOptionalPopup() {
        super(UiAsset.BACKGROUND_MEDIUM, WidgetId.GAME_UPDATE_POPUP_OPTIONAL);
        // The title width is the popup width less scale(25), less a further 40 unscaled units when
        // the locale is not English; for a width of 600 and a scale(25) of 25 that gives 575 in
        // English and 535 otherwise.
        initTitleAndCloseButton(UiText.GAME_UPDATE_OPTONAL_TITLE.getText(), (int)height-Config.scale(62), (int)width-Config.scale(25)-(IntlUtils.LOCALE.equalsIgnoreCase(IntlFontGenerator.IntlLanguages.ENGLISH.getLocaleCode()) ? 0:40), UiAsset.CLOSE_BUTTON_SMALL, UiAsset.CLOSE_BUTTON_SMALL_H, LabelStyleName.GAME_UPDATE_POPUP_OPTIONAL_TITLE, false);
        getCell(WidgetId.CLOSE_BUTTON).padTop(Config.scale(9)).padRight(Config.scale(19));

        Container announcement = new Container(InsetSize.BACKGROUND_WINDOW_BROWN_SMALL);
        announcement.x = Config.scale(185);
        announcement.y = Config.scale(80);
        addActor(announcement);

        promptLabel = new Label(UiText.GAME_UPDATE_OPTIONAL_DESC.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.GAME_UPDATE_POPUP_OPTIONAL_DESC));
        // Alignment 1 is the libGDX centre flag, passed for both arguments.
        promptLabel.setAlignment(1, 1);
        announcement.add(promptLabel).center().expand().padBottom(Config.scale(15));

        Image placeHolder = new TextureAssetImage(UiAsset.ABANDON_TASK_ANNOUNCER);
        placeHolder.scaleY=0.75f;
        placeHolder.scaleX=0.75f;
        placeHolder.x = Config.scale(43);
        placeHolder.y = Config.scale(22);
        addActor(placeHolder);

        // The button carries the popup's own widget id, which is the GAME_UPDATE_POPUP_OPTIONAL
        // case in click that opens the new build.
        Cell<Button> nextButtonCell = addTextButton(ButtonSize.MEDIUM, UiAsset.BUTTON_BASE, UiAsset.BUTTON_BASE_H, WidgetId.GAME_UPDATE_POPUP_OPTIONAL, UiText.UPDATE.getText(), KiwiGame.getSkin().getStyle(TextButtonStyleName.GAME_UPDATE_OPTIONAL_POPUP_BUTTON), true) .expand().bottom().right().padRight(Config.scale(125)).padBottom(Config.scale(22));
        TextButton cupButton = (TextButton)nextButtonCell.getWidget();
        cupButton.getCells().get(0);

        // Registers this popup as the receiver of its widgets' click callbacks, which are handled
        // in click below.
        setListener(this);
    }

    /**
     * Same layout as the no-argument constructor, but it records the versions for the log, gives
     * the title the full popup width whatever the locale, and pads the close button, label and
     * update button by fixed amounts rather than scaled ones.
     */
    public GameUpdateOptionalPopup(String currentVersion,String appVersion) {
        super(UiAsset.BACKGROUND_MEDIUM, WidgetId.GAME_UPDATE_POPUP_OPTIONAL);
        cVersion = currentVersion;
        fVersion = appVersion;

        initTitleAndCloseButton(UiText.GAME_UPDATE_OPTONAL_TITLE.getText(), (int)height-Config.scale(62), (int)width, UiAsset.CLOSE_BUTTON_SMALL, UiAsset.CLOSE_BUTTON_SMALL_H, LabelStyleName.GAME_UPDATE_POPUP_OPTIONAL_TITLE, false);
        getCell(WidgetId.CLOSE_BUTTON).padTop(8).padRight(18);

        Container announcement = new Container(InsetSize.BACKGROUND_WINDOW_BROWN_SMALL);
        announcement.x = Config.scale(185);
        announcement.y = Config.scale(80);
        addActor(announcement);

        promptLabel = new Label(UiText.GAME_UPDATE_OPTIONAL_DESC.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.GAME_UPDATE_POPUP_OPTIONAL_DESC));
        promptLabel.setAlignment(1, 1);
        announcement.add(promptLabel).center().expand().padBottom(15);

        Image placeHolder = new TextureAssetImage(UiAsset.ABANDON_TASK_ANNOUNCER);
        placeHolder.scaleY = 0.75f;
        placeHolder.scaleX = 0.75f;
        placeHolder.x = Config.scale(43);
        placeHolder.y = Config.scale(22);
        addActor(placeHolder);

        Cell<Button> nextButtonCell = addTextButton(ButtonSize.MEDIUM, UiAsset.BUTTON_BASE, UiAsset.BUTTON_BASE_H, WidgetId.GAME_UPDATE_POPUP_OPTIONAL, UiText.UPDATE.getText(), KiwiGame.getSkin().getStyle(TextButtonStyleName.GAME_UPDATE_OPTIONAL_POPUP_BUTTON), true).expand().bottom().right().padRight(110).padBottom(22);
        TextButton cupButton = (TextButton)nextButtonCell.getWidget();
        cupButton.getCells().get(0);

        setListener(this);
    }

    @Override
    protected void pushRequiredTextureAssets() {
    }

    @Override
    public void click(WidgetId widgetId)
    {
        String action ="";
        switch (widgetId) {
            case CLOSE_BUTTON:
                stash(true);
                KiwiGame.isUpdateAvailable = false;
                action += "no";
                break;
            case GAME_UPDATE_POPUP_OPTIONAL:
                stash(false);
                KiwiGame.intentSender.goToGame(Config.NEW_APK);
                action += "yes";
                break;
        }
        // Logs the XP level, app version, current version, the yes or no answer and the payer flag
        // preference. Integer.parseInt throws NumberFormatException if that stored preference is
        // not an integer string, and this happens after the popup has already been stashed.
        EventManager.logRecommendedUpdateEvent(User.getLevel(DbResource.Resource.XP), fVersion, cVersion, action,Integer.parseInt(User.getPreference("kiwi_payer_flag_007")));
    }
}
