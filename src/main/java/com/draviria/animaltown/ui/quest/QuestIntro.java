/*
 * A full-screen popup shows a quest's intro or finished text one page at a time beside an
 * announcer image. The constructor splits the translated text into pages, builds the hidden
 * dialogue box with the first page, then adds the announcer and starts its slide-in. completed()
 * reveals the dialogue when the slide-in ends. Each click on the button shows the next page until
 * none remain. That click, or a back press, starts the slide-out, and when it ends the popup opens
 * the quest's task or complete popup and stashes itself.
 */
package com.draviria.animaltown.ui.quest;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.OnActionCompleted;
import com.badlogic.gdx.scenes.scene2d.actions.MoveTo;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.GameAssetManager;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.intl.IntlTranslation;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.ui.CustomSkin;
import com.draviria.animaltown.ui.common.ButtonSize;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.CustomLabel;
import com.draviria.animaltown.ui.common.IClickListener;
import com.draviria.animaltown.ui.common.OverlayContainer;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.VerticalContainer;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.intl.KiwiSkin;

import java.util.Arrays;
import java.util.List;

public class QuestIntro extends PopUp implements IClickListener, OnActionCompleted {

    private Quest quest;
    private CustomSkin skin;

    /**
     * Both actions are built once per popup and completed() tells them apart by identity, so the
     * same instances must be the ones passed to announcerImage.action.
     */
    private Action entryAnimation = MoveTo.$(Config.scale(-80), Config.scale(0), 0.25f);
    private Action exitAnimation = MoveTo.$(Config.scale(-350f), Config.scale(0), 0.25f);
    private AnimationType animationType;

    private OverlayContainer mainContainer;
    private Container dialogueContainer;
    private Image announcerImage;
    private TextButton nextButton;

    private CustomLabel descLabel;
    /**
     * Index of the next page to show, not the one on screen: after the first page is displayed it
     * is 1, and it equals descriptionList.size() once the last page is showing.
     */
    private int currentDescriptionIndex = 0;
    private List<String> descriptionList;

    private GameAssetManager.TextureAsset introAnnouncer;
    private GameAssetManager.TextureAsset outroAnnouncer;

    private boolean isIntro;

    public QuestIntro(Quest quest, boolean isIntro, CustomSkin _skin) {
        super(Config.UI_VIEWPORT_WIDTH - 1, Config.UI_VIEWPORT_HEIGHT, WidgetId.QUEST_INTRO_POPUP.setSuffix(quest.id));
        this.quest = quest;
        this.skin = _skin;
        this.isIntro = isIntro;
        // String.split treats the splitter as a regular expression and drops trailing empty
        // pieces; text holding two splitters between words gives three pages.
        if(isIntro)
            this.descriptionList = Arrays.asList(IntlTranslation.getTranslation(this.quest.description).split(Config.QUEST_DESCRIPTION_SPLITTER));
        else
            this.descriptionList = Arrays.asList(IntlTranslation.getTranslation(this.quest.finishedDescription).split(Config.QUEST_DESCRIPTION_SPLITTER));


        // Order matters: both later steps add to mainContainer, and the announcer's entry
        // animation makes dialogueContainer visible when it completes, so the dialogue box must
        // already exist.
        initializeMainContainer();
        initializeDialogueBox();
        initializeAnnouncer();
    }

    private void initializeMainContainer() {
        mainContainer = new OverlayContainer();
        mainContainer.size(Config.UI_VIEWPORT_WIDTH, Config.UI_VIEWPORT_HEIGHT);
        add(mainContainer).expand().bottom().left();
    }

    private void initializeAnnouncer() {
        if(this.isIntro)
            this.announcerImage = new TextureAssetImage(getIntroAnnouncer());
        else
            this.announcerImage = new TextureAssetImage(getOutroAnnouncer());
        this.announcerImage.scaleY = 0.93f;
        this.announcerImage.scaleX = 0.93f;
        // The start x of -350 (scaled) equals exitAnimation's target, so the entry slides the
        // image from -350 to -80 and the exit returns it to -350.
        mainContainer.add(announcerImage, Config.scale(-350f), Config.scale(-49f)).left().bottom();
        // This single listener handles both animations. animationType records which one is
        // running, and completed() checks which action finished.
        announcerImage.action(entryAnimation.setCompletionListener(this));
        // performExitAnimation reads this to refuse a second exit.
        animationType = AnimationType.ENTRY_ANIMATION;
    }

    private void initializeDialogueBox() {
        dialogueContainer = new VerticalContainer(UiAsset.QUEST_INTRO_DIALOQUE);
        // Stays hidden until completed() sees entryAnimation finish.
        dialogueContainer.visible = false;

        Label title = CustomSkin.getOptimizedLabel(null, quest.name, KiwiSkin.FontSize.THIRTY_TWO.getSize(), KiwiSkin.FontWeight.BOLD, KiwiSkin.FontColor.DARKBROWN, 0, Config.scale(400));
        dialogueContainer.add(title).top().padTop(Config.scale(5)).center().expandX().padLeft(Config.scale(10));

        // The subtitle row is added only for a non-null subtitle; an empty string still adds an
        // empty row.
        if(quest.subtitle != null) {
            Label subTitle = new Label(quest.subtitle, skin.getStyle(LabelStyleName.BOLD_24_DARK_BROWN));
            subTitle.setWrap(true);
            subTitle.setAlignment(1, 1);
            dialogueContainer.add(subTitle).top().padTop(Config.scale(-10)).width(Config.scale(410)).center().expandX().padLeft(Config.scale(10));
        }

        // Reset before taking the first page, so the call below returns page 0 and leaves the
        // index at 1.
        currentDescriptionIndex = 0;
        Label.LabelStyle descStyle = skin.getStyle(LabelStyleName.QUEST_INTRO_DESC);
        descLabel = new CustomLabel("", descStyle, true);
        descLabel.setWrap(true);
        descLabel.setAlignment(4, 2);
        String nextDescription = getNextDescription();
        setDescription(nextDescription);
        Cell descLabelCell = dialogueContainer.add(descLabel).expandX().top().center().padTop(Config.scale(3f));
        // The description width follows the dialogue container's current width, less 120 scaled
        // pixels.
        descLabelCell.width((int)dialogueContainer.width - Config.scale(120));

        TextButton.TextButtonStyle nextButtonStyle = skin.getStyle(Config.SKIN_POPUP_SELL_BUTTON, TextButton.TextButtonStyle.class);
        Cell buttonCell = dialogueContainer.addTextButton(ButtonSize.MEDIUM, UiAsset.BUTTON_BASE, UiAsset.BUTTON_BASE_H, WidgetId.QUEST_INTRO_NEXT_BUTTON, UiText.NEXT.getText(), nextButtonStyle, true).expand().bottom().padBottom(Config.scale(32));
        nextButton = (TextButton) buttonCell.getWidget();
        // Set after the first page is taken: with one page the index already equals the size, so
        // the button reads OK from the start; with more it reads Next.
        setNextButtonText();

        // Clicks inside the dialogue box reach click() with the widget's id.
        dialogueContainer.setListener(this);
        dialogueContainer.padLeft(Config.scale(25));
        mainContainer.add(dialogueContainer, Config.scale(280), Config.scale(92));
    }

    private void setDescription(String description) {
        descLabel.setText(description, true, false, false);
    }

    private void setNextButtonText() {
        nextButton.setText(hasNextDescription()? UiText.NEXT.getText() : UiText.OK.getText());
    }

    private boolean hasNextDescription() {
        return currentDescriptionIndex < descriptionList.size();
    }

    /**
     * Returns the page at the index and advances it, or null once every page has been shown,
     * leaving the index unchanged.
     */
    private String getNextDescription() {
        String nextDesc = null;
        if(hasNextDescription()) {
            nextDesc = descriptionList.get(currentDescriptionIndex);
            ++currentDescriptionIndex;
        }
        return nextDesc;
    }

    @Override
    public void onBackPressed() {
        // Back skips any remaining pages and takes the same exit path as the final OK click.
        performExitAnimation();
    }

    @Override
    public void click(WidgetId widgetId) {
        switch (widgetId) {
            // With three pages, the first two clicks show pages two and three (the second switches
            // the label to OK); the third gets null and starts the exit.
            case QUEST_INTRO_NEXT_BUTTON:
                String nextDesc = getNextDescription();
                if(nextDesc != null) {
                    setDescription(nextDesc);
                    setNextButtonText();
                } else {
                    performExitAnimation();
                }
                break;
        }
    }

    @Override
    protected void pushRequiredTextureAssets() {
    }

    @Override
    public void unfocus() {

    }

    @Override
    public void focus() {

    }

    /**
     * Built once and cached. The path is the quest's announcer name plus .png in the quest-intro
     * folder, with carson_happy.png passed as the fallback path.
     */
    public GameAssetManager.TextureAsset getIntroAnnouncer() {
        if(introAnnouncer == null) {
            String imagePath = Config.ASSET_FOLDER_QUEST_INTRO + "/" + quest.getQuestAnnouncer() +  ".png";
            String defaultImagePath = Config.ASSET_FOLDER_QUEST_INTRO + "/carson_happy.png";
            introAnnouncer = GameAssetManager.TextureAsset.get(imagePath, defaultImagePath, 0, 0, Config.QUEST_OUTRO_ICON_SIZE, Config.QUEST_OUTRO_ICON_SIZE , false);
        }
        return introAnnouncer;
    }

    public GameAssetManager.TextureAsset getOutroAnnouncer() {
        if(outroAnnouncer == null) {
            String announcer = quest.getQuestOutroAnnouncer();
            // With no outro announcer the intro asset is returned and outroAnnouncer stays null,
            // so this check repeats on each call.
            if(announcer == null)
                return  getIntroAnnouncer();

            String imagePath = Config.ASSET_FOLDER_QUEST_INTRO + "/" + announcer +  ".png";
            String defaultImagePath = Config.ASSET_FOLDER_QUEST_INTRO + "/carson_happy.png";
            outroAnnouncer = GameAssetManager.TextureAsset.get(imagePath, defaultImagePath, 0, 0, Config.QUEST_OUTRO_ICON_SIZE, Config.QUEST_OUTRO_ICON_SIZE , false);
        }
        return outroAnnouncer;
    }

    @Override
    public void completed(Action action) {
        // Two separate identity checks: the entry shows the dialogue, while the exit opens the
        // follow-up popup and stashes this one.
        if (action == entryAnimation) {
            dialogueContainer.visible = true;
        }
        if (action == exitAnimation) {
            if(this.isIntro)
                quest.getQuestUI().showQuestTaskPopup();
            else
                quest.getQuestUI().showQuestCompletePopup();
            stash(false);
        }
    }

    private void performExitAnimation() {
        // A second back press or click during the slide-out returns here, so the exit action is
        // added once and the next popup opens once.
        if (AnimationType.EXIT_ANIMATION == animationType)
            return;
        dialogueContainer.deactivate();
        announcerImage.action(exitAnimation.setCompletionListener(this));
        animationType = AnimationType.EXIT_ANIMATION;
    }

    /**
     * Records the last animation started on the announcer: ENTRY in initializeAnnouncer, EXIT in
     * performExitAnimation.
     */
    private enum AnimationType {
        ENTRY_ANIMATION,
        EXIT_ANIMATION
    }
}
