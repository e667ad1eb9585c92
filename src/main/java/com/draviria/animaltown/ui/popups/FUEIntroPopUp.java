/*
 * Builds a full-screen welcome pop-up: a characters image and logo behind a title, then a
 * right-aligned column of three icon-and-text entries with a start button below them. The
 * no-argument constructor sets the icon path, then adds the background, the title and the
 * contents, in that order. Each constructor rewrites the shared static TASK_ICON_PREFIX, and
 * initializeContents reads it to find the icons. Positions, label styles and padding vary by
 * locale: Japanese moves the title and logo, non-English locales get smaller label styles, and
 * TTF-font locales get extra bottom padding on each entry.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.GameAssetManager;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.common.ButtonSize;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.InsetSize;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.VerticalContainer;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.intl.IntlFontGenerator;
import com.draviria.intl.IntlUtils;

public class FUEIntroPopUp extends PopUp {
    
    /**
     * Static and mutable, so all instances share it, and each constructor overwrites it with the
     * high-res form of the path; the literal value holds only until the first construction.
     */
    public static String TASK_ICON_PREFIX = "ui/fue_intro_outro/";

    /**
     * Sets only the size, id and icon path; unlike the no-argument constructor it adds no
     * background, title or contents.
     */
    public FUEIntroPopUp(final int width, final int height, final WidgetId widgetId) {
        super(width, height, widgetId);
        TASK_ICON_PREFIX = Config.changePathToHighRes("ui/fue_intro_outro/");
    }
    
    public FUEIntroPopUp() {
        super(UiAsset.BACKGROUND_FULLSCREEN, WidgetId.WELCOME_SCREEN_POP_UP);
        TASK_ICON_PREFIX = Config.changePathToHighRes("ui/fue_intro_outro/");
        initializeBackGround();
        initTitle();
        initializeContents();
    }

    private void initializeContents() {
        VerticalContainer contents = new VerticalContainer(InsetSize.BACKGROUND_WINDOW_BROWN_MEDIUM_5);
        // Right-aligns the column: its right edge sits 28 scaled units inside the pop-up's right
        // edge, and its bottom is 33 scaled units up.
        contents.x = width - contents.width - Config.scale(28.0);
        contents.y = Config.scale(33.0);
        this.addActor(contents);
        contents.setListener(this);

        
        // The locale is compared case-insensitively with the English code; English gets bold 32
        // and normal 24, and every other locale gets bold 24 and normal 22.
        Label.LabelStyle titleStyle = KiwiGame.getSkin().getStyle(IntlUtils.LOCALE.
                equalsIgnoreCase(IntlFontGenerator.IntlLanguages.ENGLISH.getLocaleCode()) ? 
                        LabelStyleName.BOLD_32_WHITE : LabelStyleName.BOLD_24_WHITE);
        Label.LabelStyle descStyle = KiwiGame.getSkin().
                getStyle(IntlUtils.LOCALE.equalsIgnoreCase(IntlFontGenerator.IntlLanguages.ENGLISH.getLocaleCode())? 
                LabelStyleName.NORMAL_24_WHITE : LabelStyleName.NORMAL_22_WHITE);

        // The axe and magnifier icons are fetched with an explicit origin and the configured icon
        // size; the hammer below uses the shorter overload without a size.
        FUEContentEntry axe = new FUEContentEntry(
                GameAssetManager.TextureAsset.get(TASK_ICON_PREFIX + "axetaskicon.png", 
                        0, 0, Config.FUE_INTRO_ICON_WIDTH, Config.FUE_INTRO_ICON_HEIGHT, false),
                new Label(UiText.EXPLORE.getText(), titleStyle), 
                new Label(UiText.LOST_ISLAND.getText(), descStyle));
        // Cell 0 is the heading label and cell 1 the description, because FUEContentEntry adds the
        // icon with addActor rather than as a cell.
        axe.getCells().get(0).padBottom(Config.scale(15.0));
        axe.getCells().get(1).padBottom(Config.scale(6.0));
        FUEContentEntry magnify = new FUEContentEntry(
                GameAssetManager.TextureAsset.get(TASK_ICON_PREFIX + "magnifyingglasstaskicon.png",
                        0, 0, Config.FUE_INTRO_ICON_WIDTH, Config.FUE_INTRO_ICON_HEIGHT, false),
                new Label(UiText.DISCOVER.getText(), titleStyle), 
                new Label(UiText.MAGICAL_SECRETS.getText(), descStyle));
        magnify.getCells().get(0).padBottom(Config.scale(15.0));
        magnify.getCells().get(1).padBottom(Config.scale(8.0));
        FUEContentEntry hammer = new FUEContentEntry(
                        GameAssetManager.TextureAsset.get(TASK_ICON_PREFIX + "hammertaskicon.png", false), 
                        new Label(UiText.BUILD.getText(), titleStyle), 
                        new Label(UiText.EPIC_CIVILIZATION.getText(), descStyle));
        hammer.getCells().get(0).padBottom(Config.scale(12.0));
        hammer.getCells().get(1).padBottom(Config.scale(8.0));
        
        // Each entry's bottom padding adds the TTF extra, so for a TTF locale the axe entry gets
        // scale(7) plus scale(10); only the first entry gets top padding.
        contents.add(axe).left().padBottom(Config.scale(7.0) + getIntroTTFFontSpecialPadding()).padLeft(Config.scale(12.0)).padTop(Config.scale(20.0));
        contents.add(magnify).left().padBottom(Config.scale(11.0) + getIntroTTFFontSpecialPadding()).padLeft(Config.scale(12.0));
        contents.add(hammer).left().padBottom(Config.scale(8.0) + getIntroTTFFontSpecialPadding()).padLeft(Config.scale(12.0));
        // The button's id, FUE_OKAY_BUTTON, is the one case that click() acts on.
        contents.addTextButton(ButtonSize.MEDIUM, UiAsset.BUTTON_BASE, UiAsset.BUTTON_BASE_H,
                WidgetId.FUE_OKAY_BUTTON, UiText.START.getText(),
                KiwiGame.getSkin().getStyle(TextButtonStyleName.FUE_OKAY_BUTTON), true).center().expand().padBottom(Config.scale(10.0));

    }
    
    private void initTitle() {
        Label welcome = new Label(UiText.FUE_WELCOME.getText(), 
                KiwiGame.getSkin().getStyle(LabelStyleName.FUE_INTRO_TITLE, true));
        // The title starts at scaled (55, 365); for Japanese, x moves 400 scaled units right, to
        // 455.
        welcome.x = Config.scale(55.0);
        welcome.y = Config.scale(365.0);
        if (IntlUtils.LOCALE.equalsIgnoreCase(IntlFontGenerator.IntlLanguages.JAPANESE.getLocaleCode())) {
            welcome.x += Config.scale(400.0);
        }
        this.addActor(welcome);
    }
    
    
    private void initializeBackGround() {
        TextureAssetImage characters = new TextureAssetImage(UiAsset.FUE_INTRO_CHARACTERS);
        characters.x = Config.scale(18.0);
        characters.y = Config.scale(35.0);
        this.addActor(characters);
        //logo
        TextureAssetImage logo = new TextureAssetImage(UiAsset.WAGONTRAIL_LOGO);
        // The logo is drawn at 90% size and placed from the top-right corner, offset 65 scaled
        // units right and 21 up; Japanese shifts it a further 320 left and 10 up.
        logo.scaleX = 0.9f;
        logo.scaleY = 0.9f;
        logo.x = width - logo.width + Config.scale(65.0);
        logo.y = height - logo.height + Config.scale(21.0);
        if (IntlUtils.LOCALE.equalsIgnoreCase(IntlFontGenerator.IntlLanguages.JAPANESE.getLocaleCode())) {
            logo.x -= Config.scale(320.0);
            logo.y += Config.scale(10.0);
        }
        this.addActor(logo);
        
    }

    @Override
    public void click(WidgetId widgetId) {
        // Only the start button is handled; any other id is ignored.
        switch(widgetId) {
        case FUE_OKAY_BUTTON:
            this.stash(true);
            break;
        default:
            break;
        }
    }
    
    @Override
    protected void pushRequiredTextureAssets() {
        // Lists only the two button textures as required assets.
        setRequiredAsset(UiAsset.BUTTON_BASE.getAsset(), UiAsset.BUTTON_BASE_H.getAsset());
    }
    
    /**
     * One entry: the icon is a free actor with no position set, and the two labels are table cells
     * padded 70 and 8 scaled units from the left.
     */
    private class FUEContentEntry extends Container {
        public FUEContentEntry(GameAssetManager.TextureAsset icon, Label taskHead, Label taskTail) {
            this.addActor(new TextureAssetImage(icon)); 
            // center, left aligned
            taskHead.setAlignment(1, 8);
            taskTail.setAlignment(1, 8);
            this.add(taskHead).padLeft(Config.scale(70.0));
            this.add(taskTail).padLeft(Config.scale(8.0));
        }
    }
    
    // when selecting TTF font family, intro needs extra padding
    private static int getIntroTTFFontSpecialPadding() {
        // Returns scale(10) when the current locale uses a TTF font, and 0 otherwise;
        // initializeContents adds it to each entry's bottom padding.
        return IntlFontGenerator.IntlLanguages.isTTFFont(IntlUtils.LOCALE) ? Config.scale(10.0) : 0;
    }
}
