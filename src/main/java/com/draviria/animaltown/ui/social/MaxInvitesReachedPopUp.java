/*
 * Shows a pop-up telling the player the invite limit is reached, with a character picture, a
 * wrapped prompt in a brown inset box and one large button. The static getPopup either reactivates
 * a pop-up already registered under the given id or builds a new one and adds it to PopupGroup. A
 * new pop-up is built through the text constructor, which chains to the layout constructor and
 * only then fills in the prompt. The button opens the gold purchase pop-up for an invite slot and
 * stashes this one, while the close button just stashes it.
 */
package com.draviria.animaltown.ui.social;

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
import com.draviria.animaltown.social.SocialInviteSlotBuyPopUp;
import com.draviria.animaltown.ui.common.ButtonSize;
import com.draviria.animaltown.ui.common.InsetSize;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.VerticalContainer;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.JamPopup;

public class MaxInvitesReachedPopUp extends PopUp {
    protected VerticalContainer announcement;
    protected Label promptLabel;
    /**
     * When non-null, its text takes priority over text when the prompt label is built.
     */
    private UiText announcementText;
    private String text;
    protected TextureAssetImage character;

    /**
     * The order matters: the chained constructor runs first, text must be set before
     * initializeContent reads it, and passing true guarantees the close button that
     * initializeContent pads.
     */
    public MaxInvitesReachedPopUp(WidgetId widgetId, String titleText, UiAsset imageAsset, String buttonText, String text) {
        this(widgetId, titleText, imageAsset, buttonText, true);
        this.text = text;
        initializeContent();
    }

    /**
     * Lays out everything but the prompt: the title sits 63 scaled units below the top, the inset
     * box at scaled (193, 80), the character at 75% scale on its left, and the button
     * bottom-right. Callers of this constructor get no prompt unless they call initializeContent.
     */
    public MaxInvitesReachedPopUp(WidgetId widgetId, String titleText, UiAsset imageAsset, String buttonText, boolean addCloseButton) {
        super(UiAsset.BACKGROUND_MEDIUM, widgetId);
        initTitleAndCloseButton(titleText, (int) height - Config.scale(63), (int) width, UiAsset.CLOSE_BUTTON_SMALL, UiAsset.CLOSE_BUTTON_SMALL_H, addCloseButton, LabelStyleName.RATE_APP_POPUP_TITLE, false);
        announcement = new VerticalContainer(InsetSize.BACKGROUND_WINDOW_BROWN_SMALL);
        announcement.x = Config.scale(193);
        announcement.y = Config.scale(80);
        addActor(announcement);
        this.character = new TextureAssetImage(imageAsset);
        character.scaleX = character.scaleY = 0.75f;
        character.x = Config.scale(50);
        character.y = Config.scale(10);
        addActor(character);
        Cell<TextButton> nextButtonCell = addTextButton(ButtonSize.LARGE, UiAsset.BUTTON_BASE, UiAsset.BUTTON_BASE_H, WidgetId.YES_BUTTON, buttonText, KiwiGame.getSkin().getStyle(TextButtonStyleName.RATE_APP_POPUP_BUTTON), true).expand().bottom().padBottom(Config.scale(23)).right().padRight(Config.scale(120));
        // Sets the bottom padding of the button's own first inner cell to zero.
        nextButtonCell.getWidget().getCells().get(0).padBottom(Config.scale(0));
    }

    public void initializeContent() {
        // Assumes a close button cell exists, which holds on the text constructor path because it
        // passes true.
        getCell(WidgetId.CLOSE_BUTTON).padTop(Config.scale(10)).padRight(Config.scale(18));
        promptLabel = new Label(announcementText != null ? announcementText.getText() : text, KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_20_WHITE));
        // Repeats the position the constructor already set.
        character.x = Config.scale(50);
        character.y = Config.scale(10);
        // centered horizontally and vertically
        promptLabel.setAlignment(1, 1);
        promptLabel.setWrap(true);
        // The minimum width of 260 scaled units gives the wrapping label a width to break lines
        // against, and expandY lets it take the box height.
        announcement.add(promptLabel).minWidth(Config.scale(260)).padLeft(Config.scale(23)).center().expandY().padBottom(Config.scale(15));
    }

    @Override
    protected void pushRequiredTextureAssets() {
    }


    @Override
    public void click(WidgetId widgetId) {
        switch (widgetId) {
            case CLOSE_BUTTON:
                stash();
                break;
            case YES_BUTTON:
                // Opens the invite slot purchase priced in gold, then stashes this pop-up with
                // false, unlike the plain stash() on the close path.
                SocialInviteSlotBuyPopUp.show(DbResource.Resource.GOLD, JamPopup.JamPopupSource.SOCIAL_BUY_SLOT, UiText.SOCIAL_INVITE_SLOT_BUY_POPUP_TITLE, "inviteslot_refill", null, null);
                stash(false);
                break;
        }
    }

    /**
     * When a pop-up already exists under widgetId it is only reactivated, so the passed titleText,
     * promptText and buttonText are ignored and the old text stays.
     */
    public static void getPopup(WidgetId widgetId, String titleText, String promptText, String buttonText) {
        PopUp popUp = PopupGroup.findPopUp(widgetId);
        if (popUp == null) {
            popUp = new MaxInvitesReachedPopUp(widgetId, titleText, UiAsset.SOCIAL_ANNOUNCER_FULL, buttonText, promptText);
            PopupGroup.addPopUp(popUp);
        } else {
            popUp.activate();
        }
    }
}
