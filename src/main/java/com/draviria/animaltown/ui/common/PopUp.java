/*
 * Base class for modal popups: it loads shared skin styles, listens to its own clicks, and, once a
 * background is set, centres itself on the UI viewport inside a wrapper group pivoted at its
 * centre. activate asks PopupGroup for permission, notifies the stages, re-arms one-time act and
 * draw hooks and may log a shown event. The first act then calls PopupGroup.activate, and the
 * first drawable frame plays the bounce animation, the sound and the stage draw hooks. Closing
 * goes through stash, which deactivates with kill and may log a close event. The title helpers
 * build title rows or stacks with a close button that stashes the popup.
 */
package com.draviria.animaltown.ui.common;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Repeat;
import com.badlogic.gdx.scenes.scene2d.actions.RotateBy;
import com.badlogic.gdx.scenes.scene2d.actions.ScaleTo;
import com.badlogic.gdx.scenes.scene2d.actions.Sequence;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.tablelayout.Table;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.GameAssetManager;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.sound.SoundManager;
import com.draviria.animaltown.ui.CustomSkin;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.Utility;
import com.draviria.events.EventManager;
import com.draviria.intl.IntlFontGenerator;
import com.draviria.intl.IntlUtils;
import com.draviria.intl.KiwiSkin;

import java.util.HashMap;
import java.util.Map;

public abstract class PopUp extends VerticalContainer implements IClickListener {
    /**
     * Name given to the title labels created by the helpers below.
     */
    public static String POPUP_TITLE = "titleName";
    public static String ON_POPUP_CREATION_FAIL = "onPopupCreationFail";

    protected TextButton.TextButtonStyle buttonStyle;
    protected CustomSkin skin;
    protected Label.LabelStyle titleLabelStyle;
    protected Label.LabelStyle smallIntegerLabelStyle;
    private Label titleLabel;
    /**
     * Wrapper the popup is moved into by initializeIGroup. Its position is the popup's centre and
     * the popup sits at minus half its size inside it, so scaling this group in showOpenAnimation
     * grows and shrinks the popup around its middle.
     */
    Group iGroup = new Group();
    /**
     * Set only in initializeIGroup, and only for widths strictly between the BACKGROUND_MEDIUM
     * width and the UI viewport width. Smaller and full-width popups open without the bounce.
     */
    private boolean playAnimation = false;
    /**
     * Re-armed by activate and cleared by the first drawable draw, so the open hooks in draw run
     * once per activation.
     */
    public boolean firstDraw = true;
    /**
     * Re-armed by activate and cleared by the next act, which calls PopupGroup.activate once.
     */
    boolean firstAct = true;
    /**
     * Deferred close request. It is handled in act on the next frame instead of at the moment it
     * is set.
     */
    public boolean isMarkedToStash = false;
    /**
     * Payloads sent with the generic shown and close events. They default to "shown" and "close",
     * and the setters below replace them.
     */
    private String eventPayloadOnShow;
    private String eventPayloadOnClose;

    public PopUp(WidgetId widgetId) {
        super(widgetId);
        // Styles are loaded before any subclass code runs, so title and button helpers called from
        // subclass constructors can use them.
        initializeDefaultLayout();
        this.setListener(this);

        //common implementation for predefined string that will be logged along with POPUP_EVENT
        eventPayloadOnShow = "shown";
        eventPayloadOnClose = "close";
    }

    /**
     * Uses a plain size instead of a texture. setBackground(int, int) centres the popup and wraps
     * it in iGroup.
     */
    public PopUp(int width, int height, WidgetId widgetId) {
        this(widgetId);
        this.setBackground(width, height);
    }

    /**
     * Returns the value just stored, so a call can be used inline.
     */
    public String setEventPayloadOnShow(String s) {
        this.eventPayloadOnShow = s;
        return eventPayloadOnShow;
    }

    public String setEventPayloadOnClose(String s) {
        this.eventPayloadOnClose = s;
        return eventPayloadOnClose;
    }

    /**
     * Unlike the other constructors, this one also registers the popup as its own click listener.
     */
    public PopUp(UiAsset uiAssetBG, WidgetId widgetId) {
        this(widgetId);
        this.setBackground(uiAssetBG);
        this.setClickListener(this);
    }

    /**
     * Must run after setPosition, because it turns the centred position into the group's pivot.
     * For example, a 600 by 400 popup at (100, 40) puts iGroup at (400, 240) and the popup at
     * (-300, -200) inside it.
     */
    private void initializeIGroup() {
        iGroup.addActor(this);
        iGroup.x = this.x + this.width / 2;
        iGroup.y = this.y + this.height / 2;
        this.x = -width / 2;
        this.y = -height / 2;
        if (width > UiAsset.BACKGROUND_MEDIUM.getWidth() && width < Config.UI_VIEWPORT_WIDTH) playAnimation = true;
    }

    @Override
    public void setBackground(UiAsset backgroundAsset) {
        // setPosition and initializeIGroup read width and height, so they run only after the
        // superclass has applied the background.
        super.setBackground(backgroundAsset);
        setPosition();
        initializeIGroup();
    }

    protected void setBackground(int width, int height) {
        this.width = width;
        this.height = height;
        setPosition();
        initializeIGroup();
    }
 
    private void initializeDefaultLayout() {
        // All three styles come from the shared game skin. Subclasses may swap titleLabelStyle or
        // pass their own style to the overloads.
        skin = KiwiGame.getSkin();
        titleLabelStyle = skin.getStyle(LabelStyleName.POPUP_TITLE.getName(), Label.LabelStyle.class);
        buttonStyle = skin.getStyle(Config.SKIN_POPUP_BUTTON, TextButton.TextButtonStyle.class);
        smallIntegerLabelStyle = skin.getStyle(Config.SKIN_SMALL_INTEGER_DESCRIPTION, Label.LabelStyle.class);
    }

    /**
     * Subclasses declare here the textures they need before the popup is built.
     */
    abstract protected void pushRequiredTextureAssets();

    /**
     * This and the following overloads only fill in defaults: this popup as the close listener,
     * the standard close button textures, and titleLabelStyle when no style is given.
     */
    protected Cell<Container> initTitleAndCloseButton(String labelText, boolean translate) {
        return initTitleAndCloseButton(labelText, titleLabelStyle, this, UiAsset.CLOSE_BUTTON, UiAsset.CLOSE_BUTTON_H, translate);
    }

    protected Cell<Container> initTitleAndCloseButton(String labelText, Label.LabelStyle labelStyle, boolean translate) {
        return initTitleAndCloseButton(labelText, labelStyle, this, UiAsset.CLOSE_BUTTON, UiAsset.CLOSE_BUTTON_H, translate);
    }

    protected Cell<Container> initTitleAndCloseButton(String labelText, UiAsset closeButton, UiAsset closeButton_h, boolean translate) {
        return initTitleAndCloseButton(labelText, titleLabelStyle, this, closeButton, closeButton_h, translate);
    }

    protected Cell<Container> initTitleAndCloseButton(String labelText, Label.LabelStyle titleStyle, UiAsset closeButton, UiAsset closeButton_h, boolean translate) {
        return initTitleAndCloseButton(labelText, titleStyle, this, closeButton, closeButton_h, translate);
    }

    protected Cell<Container> initTitleAndCloseButton(String labelText, Label.LabelStyle titleStyle, UiAsset closeButton, UiAsset closeButton_h, int labelPadTop, int labelPadLeft) {
        return initTitleAndCloseButton(labelText, titleStyle, this, closeButton, closeButton_h, labelPadTop, labelPadLeft);
    }

    protected Cell<Container> initTitleAndCloseButton(String labelText, Label.LabelStyle titleStyle, UiAsset closeButton, UiAsset closeButton_h, int labelPadTop) {
        return initTitleAndCloseButton(labelText, titleStyle, this, closeButton, closeButton_h, labelPadTop);
    }

    protected Cell<Container> initTitleAndCloseButton(String titleText, String popUpText, UiAsset closeButton, UiAsset closeButton_h) {
        return initTitleAndCloseButton(titleText, popUpText, this, closeButton, closeButton_h, false);
    }

    protected Cell<Container> initTitleAndCloseButton(String titleText, String popUpText, UiAsset closeButton, UiAsset closeButton_h, boolean translate) {
        return initTitleAndCloseButton(titleText, popUpText, this, closeButton, closeButton_h, translate);
    }

    /**
     * Does nothing until a Container-based overload has stored a label. The stack-based initTitle
     * keeps its label in a local variable, so this method never reaches that label.
     */
    protected void setTitle(String title) {
        if (titleLabel != null) {
            titleLabel.setText(title);
        }
    }

    /**
     * Builds a row holding the title and a close button, adds it to this popup as an expanding,
     * X-filling, top-aligned cell and returns that cell so callers can pad it further.
     */
    protected Cell<Container> initTitleAndCloseButton(String labelText, Label.LabelStyle style, IClickListener closeListener, UiAsset closeButton, UiAsset closeButton_h, boolean translate) {
        Container titleAndCloseTable = new Container();
        titleAndCloseTable.setListener(closeListener);
        titleLabel = new CustomLabel(labelText, style, POPUP_TITLE, translate);
        // Locales that use a TTF font get an extra scaled top padding of 15 on the title.
        if(IntlFontGenerator.IntlLanguages.isTTFFont(IntlUtils.LOCALE)) {
            titleAndCloseTable.add(titleLabel).expand().padTop(Config.scale(15));
        } else {
            titleAndCloseTable.add(titleLabel).expand();
        }
        // The button is created with the CLOSE_BUTTON id. When the listener is this popup, a press
        // reaches click and stashes the popup with a close event.
        Cell<Button> closeButtonCell = titleAndCloseTable.addImageButton(closeButton, closeButton_h, WidgetId.CLOSE_BUTTON);
        closeButtonCell.right().padRight(Config.POPUP_CLOSE_BUTTON_RIGHT_PADDING).padTop(Config.POPUP_CLOSE_BUTTON_TOP_PADDING);
        return add(titleAndCloseTable).expand().fillX().top();
    }

    /**
     * Builds a plain Label, so the text is shown as given, and the caller supplies the title's top
     * padding.
     */
    protected Cell<Container> initTitleAndCloseButton(String labelText, Label.LabelStyle style, IClickListener closeListener, UiAsset closeButton, UiAsset closeButton_h, int labelPadTop) {
        Container titleAndCloseTable = new Container();
        titleAndCloseTable.setListener(closeListener);
        titleLabel = new Label(labelText, style, POPUP_TITLE);
        titleAndCloseTable.add(titleLabel).padTop(labelPadTop).expand();

        Cell<Button> closeButtonCell = titleAndCloseTable.addImageButton(closeButton, closeButton_h, WidgetId.CLOSE_BUTTON);
        closeButtonCell.right().padRight(Config.POPUP_CLOSE_BUTTON_RIGHT_PADDING).padTop(Config.POPUP_CLOSE_BUTTON_TOP_PADDING);
        return add(titleAndCloseTable).expand().fillX().top();
    }

    protected Cell<Container> initTitleAndCloseButton(String labelText, Label.LabelStyle style, IClickListener closeListener, UiAsset closeButton, UiAsset closeButton_h, int labelPadTop, int labelPadLefet) {
        Container titleAndCloseTable = new Container();
        titleAndCloseTable.setListener(closeListener);
        titleLabel = new Label(labelText, style, POPUP_TITLE);
        titleAndCloseTable.add(titleLabel).padTop(labelPadTop).padLeft(labelPadLefet).expand();

        Cell<Button> closeButtonCell = titleAndCloseTable.addImageButton(closeButton, closeButton_h, WidgetId.CLOSE_BUTTON);
        closeButtonCell.right().padRight(Config.POPUP_CLOSE_BUTTON_RIGHT_PADDING).padTop(Config.POPUP_CLOSE_BUTTON_TOP_PADDING);
        return add(titleAndCloseTable).expand().fillX().top();
    }

    /**
     * Stacks the title over a brown bold announcement line, with the close button beside them.
     * This variant uses the jam-popup right padding and no top padding on the button.
     */
    protected Cell<Container> initTitleAndCloseButton(String labelText, String popUpText, IClickListener closeListener, UiAsset closeButton, UiAsset closeButton_h, boolean translate) {
        Container titleAndCloseTable = new Container();

        titleAndCloseTable.setListener(closeListener);
        Table titleBox = new Container();
        // Only the announcement receives the translate flag. The title uses this two-argument
        // constructor.
        titleLabel = new CustomLabel(labelText, titleLabelStyle);
        titleBox.add(titleLabel).expand();
        titleBox.row();

        Label announcement = new CustomLabel(popUpText, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_16_CUSTOM_BROWN.getName(), Label.LabelStyle.class), translate);
        titleBox.add(announcement).expand();

        titleAndCloseTable.add(titleBox).expand();

        Cell<Button> closeButtonCell = titleAndCloseTable.addImageButton(closeButton, closeButton_h, WidgetId.CLOSE_BUTTON);
        closeButtonCell.right().padRight(Config.PADDING_RIGHT_JAM_POPUP_CLOSE_BUTTON);
        return add(titleAndCloseTable).expand().fillX().top();
    }

    /**
     * Always adds the close button. The varargs font flag is passed through unchanged.
     */
    protected GameStack initTitleAndCloseButton(String titleText, int titleHeight, int stackWidth, UiAsset closeButton, UiAsset closeButton_h, LabelStyleName labelStyleName, boolean useOptimizedLabel, boolean... useEnglishFont) {
        return initTitleAndCloseButton(titleText, titleHeight, stackWidth, closeButton, closeButton_h, true, labelStyleName, useOptimizedLabel, useEnglishFont);
    }

    /**
     * Places the label in a GameStack added as a free actor at y = titleHeight rather than in a
     * table cell. Translation is turned off exactly when the English font is requested.
     */
    protected GameStack initTitle(String titleText, int titleHeight, int stackWidth, LabelStyleName labelStyleName, boolean useEnglishFont) {
        GameStack titleStack = new GameStack(WidgetId.TITLE_STACK, stackWidth, 0);
        Label titleLabel = new CustomLabel(titleText, KiwiGame.getSkin().getStyle(labelStyleName, useEnglishFont), POPUP_TITLE, !useEnglishFont);
        titleLabel.setAlignment(4, 1);
        titleStack.addActor(titleLabel);
        titleStack.y = titleHeight;
        addActor(titleStack);

        return titleStack;
    }

    /**
     * Only the first varargs flag is read, and it defaults to false when none is given.
     */
    protected GameStack initTitle(String titleText, int titleHeight, int stackWidth, LabelStyleName labelStyleName, boolean useOptimizedLabel, boolean... useEnglishFont) {
        boolean englishFont = false;

        if (useEnglishFont.length != 0) {
            englishFont = useEnglishFont[0];
        }

        // TTF locales shift the stack up by a scaled 15 to match the padding used by the
        // table-based titles.
        if(IntlFontGenerator.IntlLanguages.isTTFFont(IntlUtils.LOCALE))
            titleHeight += Config.scale(15);

        GameStack titleStack;
        if (!useOptimizedLabel) {
            titleStack = initTitle(titleText, titleHeight, stackWidth, labelStyleName, englishFont);
        } else {
            titleStack = new GameStack(WidgetId.TITLE_STACK, stackWidth, 0);
            CustomLabel titleLabel;

            // In English the optimized path still uses a skin style, and the English-font flag is
            // ignored there. Other locales get a bold brown optimized label sized from the stack
            // width.
            if (IntlUtils.LOCALE.equalsIgnoreCase(IntlFontGenerator.IntlLanguages.ENGLISH.getLocaleCode())) {
                titleLabel = new CustomLabel(titleText, KiwiGame.getSkin().getStyle(labelStyleName), POPUP_TITLE, true);
            } else {
                // The label's width is the stack width minus 40 times the size factor. For
                // example, a factor of 1 on a 400-wide stack gives 360.
                titleLabel = CustomSkin.getOptimizedLabel(null, titleText, KiwiSkin.FontSize.getSize(stackWidth), KiwiSkin.FontWeight.BOLD, KiwiSkin.FontColor.CUSTOMBROWN, 0, (int) (stackWidth - (Utility.getIntlLabelSizeFactor(stackWidth) * 40)));
            }

            titleLabel.setAlignment(4, 1);
            titleStack.addActor(titleLabel);
            titleStack.y = titleHeight;
            addActor(titleStack);
        }

        return titleStack;
    }

    /**
     * The title table sits at y = height with a fixed width. The close button is added as a cell
     * of this popup, not of the table, and is padded 20 from the right.
     */
    protected Table initTitleDescAndCloseButton(String title, String subTitle, LabelStyleName titleStyle, LabelStyleName subTitleStyle, int height, int padSubtitleBelowTitle, int stackWidth, UiAsset closeButton, UiAsset closeButton_h, boolean translate) {
        Table titleTable = new Table();
        titleTable.width = stackWidth;
        titleTable.y = height;

        Label titleLabel = new CustomLabel(title, KiwiGame.getSkin().getStyle(titleStyle), translate);
        titleLabel.setAlignment(4, 1);
        titleTable.add(titleLabel).padBottom(Config.scale(5));
        titleTable.row();

        Label titleDesc = new CustomLabel(subTitle, KiwiGame.getSkin().getStyle(subTitleStyle), translate);
        titleDesc.setAlignment(4, 1);
        titleTable.add(titleDesc).padTop(padSubtitleBelowTitle);

        addActor(titleTable);

        addImageButton(closeButton, closeButton_h, WidgetId.CLOSE_BUTTON).top().right().expand().padRight(Config.scale(20)).padTop(Config.scale(10));
        return titleTable;
    }

    protected GameStack initTitleAndCloseButton(String titleText, int titleHeight, int stackWidth, UiAsset closeButton, UiAsset closeButton_h, boolean addCloseButton, LabelStyleName labelStyleName, boolean useOptimizedLabel, boolean... useEnglishFont) {
        // Same as the table-based title row, but the close button is padded only 7 from the right
        // and can be left out.
        GameStack titleStack = initTitle(titleText, titleHeight, stackWidth, labelStyleName, useOptimizedLabel, useEnglishFont);

        if (addCloseButton) {
            addImageButton(closeButton, closeButton_h, WidgetId.CLOSE_BUTTON).top().right().expand().padRight(Config.scale(7)).padTop(Config.scale(10));
        }

        return titleStack;
    }

    /**
     * Centres the popup on the UI viewport. For example, a viewport of 800 by 480 and a 600 by 400
     * popup give (100, 40).
     */
    protected void setPosition() {
        x = (Config.UI_VIEWPORT_WIDTH - width) / 2;
        y = (Config.UI_VIEWPORT_HEIGHT - height) / 2;
    }

    @Override
    public void deactivate() {
        deactivate(false);
    }
    /**
     * The superclass is deactivated first, then PopupGroup is told whether to kill the popup, then
     * the stages are notified. The game stage may be absent and is skipped when null.
     */
    public void deactivate(boolean kill) {
        super.deactivate();
        PopupGroup.getInstance().deactivatePopUp(this, kill);

        if(KiwiGame.gameStage != null)
            KiwiGame.gameStage.onPopupDeactivate(this);

        KiwiGame.uiStage.onPopupDeactivate(this);
    }

    @Override
    public boolean activate() {
        // If PopupGroup refuses, the method returns false without touching the stages, the flags
        // or the events.
        if (PopupGroup.getInstance().checkAndActivatePopUp(this)) {
            if (KiwiGame.gameStage != null) {
                KiwiGame.gameStage.onPopupActivate(this);
            }
            KiwiGame.uiStage.onPopupActivate(this);
            firstAct = true;
            firstDraw = true;

            firstAct = true;
            firstDraw = true;
            // The return value of the superclass is kept and returned after the event logging.
            boolean activate = super.activate();
            // The source is the lowercased widget name. Prefixes are matched case-sensitively with
            // startsWith, so only lowercase prefixes can match, and the loop stops at the first
            // match, so at most one event is logged.
            String eventSource = Utility.toLowerCase(popupWidgetName());
            if (GameParameter.genericPopupActivatedEvents != null && GameParameter.genericPopupActivatedEvents.size() > 0) {
                for (String source : GameParameter.genericPopupActivatedEvents) {
                    if (eventSource.startsWith(source)) {
                        EventManager.logGenericPopupEvent(Config.GENERIC_POPUP_SHOWN_EVENT, User.getLevel(DbResource.Resource.XP), eventSource, getEventPayloadOnShow(), getExtraParams(false));
                        break;
                    }
                }
            }
            return activate;
        }

        return false;
    }

    public void setFirstDraw(boolean firstDrawValue) {
        firstDraw = firstDrawValue;
    }

    /**
     * Runs the superclass first. The stash flag is cleared before stash is called, so a re-entrant
     * act does not stash twice.
     */
    @Override
    public void act(float delta) {
        super.act(delta);
        if (firstAct) {
            PopupGroup.getInstance().activate();
            firstAct = false;
        }

        if (isMarkedToStash) {
            isMarkedToStash = false;
            stash();
        }
    }

    /**
     * Open hooks wait for a frame in which the popup is drawable. The order is animation, stage
     * hooks, sound, clearing the flag, and finally the PopupGroup notification.
     */
    @Override
    public void draw(SpriteBatch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
        if (firstDraw && isDrawable()) {
            if(playAnimation){
                showOpenAnimation();
            }
            if (KiwiGame.gameStage != null) {
                KiwiGame.gameStage.onPopupDraw(this);
            }
            KiwiGame.uiStage.onPopupDraw(this);
            SoundManager.play(this);
            firstDraw = false;
            PopupGroup.getInstance().onPopupFirstDraw(this);
        }
    }

    /**
     * Scales to 1.04 over 0.15 s, dips to 0.96 over 0.05 s, then settles at 1 over 0.05 s, so the
     * bounce lasts 0.25 s.
     */
    private void showOpenAnimation() {
        iGroup.action(Sequence.$(ScaleTo.$(1.04f, 1.04f, 0.15f), ScaleTo.$(0.96f, 0.96f, 0.05f), ScaleTo.$(1, 1, 0.05f)));
    }

    /**
     * Only the close button is handled here, and it stashes with a close event. Every other id is
     * ignored unless a subclass overrides this method.
     */
    @Override
    public void click(WidgetId widgetId) {
        switch (widgetId) {
            case CLOSE_BUTTON:
                stash(true);
                break;
            default:
                break;
        }
    }

    /**
     * Empty focus hooks that subclasses may override.
     */
    @Override
    public void unfocus() {
    }
    @Override
    public void focus() {
    }

    /**
     * Takes effect on the next act call, not immediately.
     */
    public void markToStash() {
        isMarkedToStash = true;
    }

    /**
     * A return button takes priority over a close button. In this base class, click ignores
     * RETURN_BUTTON, so it has an effect only if a subclass handles it. With neither button, the
     * popup is stashed without a close event.
     */
    public void onBackPressed() {
        Actor closeButton = KiwiGame.uiStage.getWidget(this, WidgetId.CLOSE_BUTTON);
        Actor backButton = KiwiGame.uiStage.getWidget(this, WidgetId.RETURN_BUTTON);
        if (backButton != null)
            click(WidgetId.RETURN_BUTTON);
        else if (closeButton != null)
            click(WidgetId.CLOSE_BUTTON);
        else stash(false);
    }

    public String popupWidgetName(){
        return widgetId.name();
    }

    /**
     * Always deactivates with kill. The close event is logged only when closeAction is true, using
     * the same lowercase prefix match as the shown event.
     */
    public void stash(boolean closeAction) {
        deactivate(true);
        if(closeAction) {
            String eventSource = Utility.toLowerCase(popupWidgetName());
            if (GameParameter.genericPopupCloseEvents != null && GameParameter.genericPopupCloseEvents.size() > 0) {
                for (String source : GameParameter.genericPopupCloseEvents) {
                    if (eventSource.startsWith(source)) {
                        EventManager.logGenericPopupEvent(Config.GENERIC_POPUP_CLOSE_EVENT, User.getLevel(DbResource.Resource.XP), eventSource, getEventPayloadOnClose(), getExtraParams(true));
                        break;
                    }
                }
            }
        }
    }

    //Extra parameters for generic popup events; empty by default, popups override this to add their own.
    protected Map<String,String> getExtraParams(boolean closePopup){
        return new HashMap<String, String>();
    }

    /**
     * Kills the popup without logging any close event. This is the path used by markToStash and
     * act.
     */
    public void stash() {
        deactivate(true);
    }

    /**
     * Priority and override rules come from PopUpMetaData, keyed by this popup's widget id.
     */
    public int getPriority() {
        return PopUpMetaData.getPriority(widgetId);
    }

    public boolean canOverride() {
        return PopUpMetaData.getCanOverride(widgetId);
    }

    /**
     * Compares the actor's name, not widgetId, against nine fixed popup names.
     */
    public boolean isUnblocked() {
        if (name.equals(WidgetId.JAM_POPUP.getName()) ||
                name.equals(WidgetId.GAME_EXIT_POPUP.getName()) ||
                name.equals(WidgetId.SELL_ITEM_POPUP.getName()) ||
                name.equals(WidgetId.MOVE_ITEM_POPUP.getName()) ||
                name.equals(WidgetId.SHOP_POPUP.getName()) ||
                name.equals(WidgetId.REFILL_POPUP.getName()) ||
                name.equals(WidgetId.INVENTORY_BUY_POPUP.getName()) ||
                name.equals(WidgetId.MAX_LIMIT_POPUP.getName()) ||
                name.equals(WidgetId.RESOURCE_UPSELL_POPUP.getName())) {

            return true;
        }
        return false;
    }

    /**
     * The flare is offset by half its size, so it spins around its own centre at (x, y). At -75
     * degrees per second, one full turn takes 4.8 s, repeated 1000000000 times.
     */
    public static void addRotatingImage(Container container, float scale, float x, float y) {
        Group flareGroup = new Group();
        Image flare = new TextureAssetImage(UiAsset.FLARE);
        flare.x = -UiAsset.FLARE.getWidth() / 2;
        flare.y = -UiAsset.FLARE.getHeight() / 2;
        flareGroup.addActor(flare);
        // Registers the flare texture on the container, so the asset is listed as required by that
        // container.
        container.setRequiredAsset(UiAsset.FLARE.getAsset());
        flareGroup.x = x;
        flareGroup.y = y;
        flareGroup.scaleY = scale;
        flareGroup.scaleX = scale;
        container.addActor(flareGroup);
        flareGroup.action(Repeat.$(RotateBy.$(-75, 1f), 1000000000));
    }
    
	/**
	 * Default is true, and subclasses may override it.
	 */
	protected boolean whetherDisplay() {
		return true;
	}

	/**
	 * The file is looked up under the announcers path, and maid.png from the same directory is
	 * passed as the fallback.
	 */
	public GameAssetManager.TextureAsset getAnnouncer(String announcerImage) {
		String imagePath = Config.ANNOUNCERS_PATH + announcerImage;
		String defaultImagePath = Config.ANNOUNCERS_PATH + "maid.png";
		return GameAssetManager.TextureAsset.get(imagePath, defaultImagePath, false);
	}
	
	/**
	 * Empty hook that subclasses may override.
	 */
	public void checkAndToggleMainButton(){
		
	}

    public String getEventPayloadOnShow() {
        return eventPayloadOnShow;
    }

    public String getEventPayloadOnClose() {
        return eventPayloadOnClose;
    }
    
	/**
	 * True only when the high-resolution fluid stage is off and both dimensions reach the default
	 * viewport size.
	 */
	public boolean isFullScreen() {
		if (!Config.FLUIDSTAGE_HIGH_RESOLUTION && this.width >= (Config.VIEWPORT_DEFAULT_WIDTH) && this.height >= (Config.VIEWPORT_DEFAULT_HEIGHT))
			return true;
		return false;
	}

	/**
	 * Empty hooks that subclasses may override.
	 */
	public void onFloatingTextDiappear() { }
	
	public static void onPopupCreationFail(){ }
}
