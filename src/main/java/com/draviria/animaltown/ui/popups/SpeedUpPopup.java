/*
 * Lets the player pay a resource to finish a placeable actor's running state at once, or, for some
 * actors, abandon it. The constructor reads the actor's elapsed time to fix the resource and the
 * cost. It then builds one of two layouts: the trade layout when the actor is a TradeActor past
 * its asset's first state, otherwise the general layout. Both layouts create timerLabel, which
 * updateTimerValue refreshes and uses to close the popup near zero. click handles close, abandon
 * and finish; finishing charges the resource, informs the server and quests, completes the actor's
 * transition and, for trades, also closes the trading popup.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.OnActionCompleted;
import com.badlogic.gdx.scenes.scene2d.actions.MoveTo;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.AssetScaledCenterAlignedImage;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.actors.BoundHelperActor;
import com.draviria.animaltown.actors.PlaceableActor;
import com.draviria.animaltown.actors.TradeActor;
import com.draviria.animaltown.assets.GameAssetManager;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.Activity;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.quests.ActivityTaskType;
import com.draviria.animaltown.db.quests.QuestTask;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.sound.SoundConfig;
import com.draviria.animaltown.sound.SoundManager;
import com.draviria.animaltown.ui.common.ButtonSize;
import com.draviria.animaltown.ui.common.CompositeButton;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.GameStack;
import com.draviria.animaltown.ui.common.IClickListener;
import com.draviria.animaltown.ui.common.IFlingListener;
import com.draviria.animaltown.ui.common.InsetSize;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.VerticalContainer;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.Utility;
import com.draviria.backend.ServerAction;

import java.util.Map;

public class SpeedUpPopup extends PopUp implements IClickListener, IFlingListener, OnActionCompleted {

    /**
     * Starts as CHEER but is overwritten in populateBackedResource from the asset category before
     * either layout reads it.
     */
    private DbResource.Resource speedupResource = DbResource.Resource.CHEER;
    /**
     * Computed once at construction from the elapsed time, so it does not shrink while the timer
     * runs; the same value is shown on the finish button and charged in click.
     */
    private int speedCost;
    /**
     * Stays null until a layout method runs; both layouts assign it, so updateTimerValue must not
     * be called before the constructor has finished.
     */
    private Label timerLabel = null;
    private PlaceableActor placeableParent;
    /**
     * Set only when the trade layout is chosen; it makes both timer expiry and a paid finish also
     * close the trading popup.
     */
    private boolean isTradeActor;

    public SpeedUpPopup(PlaceableActor pParent) {
        super(UiAsset.BACKGROUND_MEDIUM, WidgetId.SPEED_UP_POPUP);
        this.placeableParent = pParent;
        GameStack titleStack = initTitleAndCloseButton(UiText.SPEEDUP_POPUP_TITLE.getText(), (int) height - Config.scale(57), (int) width, UiAsset.CLOSE_BUTTON_SMALL, UiAsset.CLOSE_BUTTON_SMALL_D, LabelStyleName.SPEEDUP_POPUP_TITLE, true);
        getCell(WidgetId.CLOSE_BUTTON).padTop(Config.scale(8)).padRight(Config.scale(17));
        // Must run before either layout, because the layouts put speedCost into the button text
        // and build texture names from speedupResource.
        populateBackedResource(titleStack);
        // A TradeActor still in its asset's first state falls through to the general layout, the
        // same as any other actor.
        if (pParent instanceof TradeActor && !(pParent.userAsset.getState().equals(AssetHelper.getFirstState(pParent.userAsset.getAsset())))) {
            isTradeActor = true;
            initializeLayoutTradeActor();
        }
        else {
            initializeLayout();
        }
        // Registers the popup for gestures; fling always returns true, so flings on the popup are
        // consumed without effect.
        registerGestureDetector(this);
        setFlingListener(this);
    }

    private void initializeLayoutTradeActor() {
        timerLabel = new Label("", KiwiGame.getSkin().getStyle(LabelStyleName.SPEEDUP_POPUP_TIMER, true));

        Container announcement = new Container(InsetSize.BACKGROUND_WINDOW_BROWN_MEDIUM);
        Label label = new Label(UiText.SHIP_AT_SEA.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_32_CUSTOM_BROWN));
        label.setWrap(true);
        // 1 = centered
        label.setAlignment(1);
        announcement.add(label).padLeft(Config.scale(180)).padTop(Config.scale(75)).width(Config.scale(250));
        add(announcement);

        // This cast holds because this method is reached only when placeableParent is a
        // TradeActor.
        Image placeHolder = new TextureAssetImage(((TradeActor) placeableParent).getCitizen().getMarketTextureAsset());
        placeHolder.x = Config.scale(57);
        placeHolder.y = Config.scale(122);
        addActor(placeHolder);

        Container c = new Container();
        // Texture names are the resource's absolute name in upper case plus a suffix; for example,
        // a resource named cheer gives CHEER_BUTTON here and CHEER_BUTTON_H on the next line.
        UiAsset resButton = UiAsset.getAssetByName(Utility.toUpperCase(speedupResource.getAbsoluteName()) + "_BUTTON");
        // The trade layout pairs the button with the _H texture, while the general layout uses the
        // _D texture.
        UiAsset resButton_h = UiAsset.getAssetByName(Utility.toUpperCase(speedupResource.getAbsoluteName()) + "_BUTTON_H");
        Cell<CompositeButton> compositeButtonCell = c.add(new CompositeButton(ButtonSize.LARGE, UiAsset.BUTTON_BASE, UiAsset.BUTTON_BASE_H, LabelStyleName.SPEEDUP_POPUP_MAIN_BUTTON, resButton, resButton_h, TextButtonStyleName.SPEEDUP_POPUP_CONFIRM_SUB_BUTTON, WidgetId.SPEED_POPUP_FINISH_BUTTON, WidgetId.SPEED_POPUP_FINISH_LABEL, ""+ speedCost, UiText.SPEEDUP_POPUP_BUTTON2.getText(), this)).right();
        compositeButtonCell.getWidget().getCell(WidgetId.SPEED_POPUP_FINISH_LABEL).padRight(Config.scale(17));
        compositeButtonCell.getWidget().getCell(WidgetId.SUB_BUTTON).padBottom(Config.scale(4));
        ((Button) compositeButtonCell.getWidget().getCell(WidgetId.SUB_BUTTON).getWidget()).getCells().get(0).center().padLeft(Config.scale(20)).padTop(Config.scale(2));
        compositeButtonCell.getWidget().getCell(WidgetId.SPEED_POPUP_FINISH_LABEL).padRight(Config.scale(11));
        // The negative bottom pad pushes the finish button below the container's lower edge.
        compositeButtonCell.getWidget().bottom().padBottom(Config.scale(-100));
        c.setListener(this);
        add(c);
    }

    private void populateBackedResource(GameStack titleStack) {
        // The elapsed time of the actor's current state is what getSpeedCost turns into the price.
        long elapsedTime = placeableParent.getElapsedTime();
        speedupResource = placeableParent.userAsset.getAsset().getAssetCategory().getSpedResource();
        speedCost = placeableParent.userAsset.getSpeedCost(elapsedTime);
        // Only GOLD changes the title; every other resource keeps the generic speed-up title set
        // by initTitleAndCloseButton.
        if (speedupResource.equals(DbResource.Resource.GOLD)) {
            ((Label) titleStack.findActor(POPUP_TITLE)).setText(UiText.GOLD_SPEEDUP_POPUP_TITLE.getText());
        }
    }

    private void initializeLayout() {
        Container announcement = new Container(InsetSize.BACKGROUND_WINDOW_BROWN_MEDIUM);
        // The announcement registers this popup as its gesture and fling listener too, so flings
        // landing on it are also swallowed.
        announcement.registerGestureDetector(this);
        announcement.setFlingListener(this);
        announcement.x = Config.scale(45);
        announcement.y = Config.scale(80);
        addActor(announcement);
        Image annoucerImg = new TextureAssetImage(GameAssetManager.TextureAsset.get(Config.ASSET_FOLDER_QUEST_INTRO +  "/carson_happy.png", 0, 0, Config.scale(512), Config.scale(300), false));
        Container leftContainer = new VerticalContainer();
        Activity activity = placeableParent.userAsset.getState().getActivity();
        String labeltext =  activity.description + "\n" + placeableParent.userAsset.getAsset().name;
        Label label = null;
        // Bound helpers get a fixed untangling text; the border branch and the default branch both
        // show the activity description followed by the asset name on a second line.
        if (placeableParent.userAsset.getAsset().isBoundHelper()) {
            label  = new Label(UiText.UNTANGLING_HELPER.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.SPEEDUP_POPUP_ACTIVITY_NAME));
        }
        else if (Utility.toLowerCase(placeableParent.userAsset.getAsset().id).contains(Config.FIRST_BORDER_NAME)){
            label = new Label(labeltext, KiwiGame.getSkin().getStyle(LabelStyleName.SPEEDUP_POPUP_ACTIVITY_NAME));
        }
        else {
            label  = new Label(labeltext, KiwiGame.getSkin().getStyle(LabelStyleName.SPEEDUP_POPUP_ACTIVITY_NAME));
        }

        // 1 = centered
        label.setAlignment(1, 1);
        label.setWrap(true);
        leftContainer.add(label).padRight(Config.scale(-200));
        annoucerImg.scaleY = 0.75f;
        annoucerImg.scaleX = 0.75f;
        annoucerImg.x = Config.scale(-70);
        annoucerImg.y = Config.scale(4);
        announcement.addActor(annoucerImg);
        VerticalContainer assetImageContainer = new VerticalContainer(Config.scale(150), Config.scale(150));
        // Uses the current state's tiled texture at the asset's level; bound helper actors replace
        // it with the asset's market texture.
        GameAssetManager.TextureAsset marketAsset = placeableParent.userAsset.getState().getTiledAsset(placeableParent.userAsset.getLevel());

        if(placeableParent instanceof BoundHelperActor){
            marketAsset = placeableParent.userAsset.getAsset().getMarketTextureAsset();
        }

        // The default market asset is passed alongside the chosen texture, and the image is scaled
        // and centred within the 150 by 150 container.
        TextureAssetImage nextLevelImage = new AssetScaledCenterAlignedImage(marketAsset, Asset.getDefaultMarketAsset(), true, assetImageContainer);
        assetImageContainer.addActor(nextLevelImage);
        // The negative y places the asset picture below the left container's origin, under the
        // activity label.
        assetImageContainer.y = Config.scale(-145);
        assetImageContainer.x = Config.scale(20);
        leftContainer.addActor(assetImageContainer);

        Container timerContainer  = new Container(Config.scale(200), Config.scale(32));
        timerLabel = new Label("", KiwiGame.getSkin().getStyle(LabelStyleName.SPEEDUP_POPUP_TIMER, true));
        timerContainer.add(timerLabel).expand().center();
        timerContainer.y = Config.scale(5);
        timerContainer.x = Config.scale(210);
        announcement.addActor(timerContainer);
        announcement.add(leftContainer).pad(Config.scale(5)).padLeft(Config.scale(210)).padBottom(Config.scale(10));
        Container c = new Container();
        Cell<Button> nextButtonCell = c.addTextButton(ButtonSize.LARGE, UiAsset.BUTTON_BASE, UiAsset.BUTTON_BASE_H, WidgetId.SPEED_POPUP_ABANDON_TASK_BUTTON, UiText.SPEEDUP_POPUP_BUTTON1.getText(), KiwiGame.getSkin().getStyle(TextButtonStyleName.ABANDON_TASK_POPUP_BUTTON), true).left().padRight(Config.scale(20)).padTop(Config.scale(0));
        // The abandon button is only hidden, not removed, so it still takes its cell and the
        // finish button keeps its position on the right.
        if (placeableParent.isCurrentActivityAuto() || placeableParent.userAsset.getNextActivity().isUpgrade()) {
            nextButtonCell.getWidget().visible = false;
        }
        UiAsset resButton = UiAsset.getAssetByName(Utility.toUpperCase(speedupResource.getAbsoluteName()) + "_BUTTON");
        UiAsset resButton_h = UiAsset.getAssetByName(Utility.toUpperCase(speedupResource.getAbsoluteName()) + "_BUTTON_D");
        Cell<CompositeButton> compositeButtonCell = c.add(new CompositeButton(ButtonSize.LARGE, UiAsset.BUTTON_BASE, UiAsset.BUTTON_BASE_D, LabelStyleName.SPEEDUP_POPUP_MAIN_BUTTON, resButton, resButton_h, TextButtonStyleName.SPEEDUP_POPUP_CONFIRM_SUB_BUTTON, WidgetId.SPEED_POPUP_FINISH_BUTTON, WidgetId.SPEED_POPUP_FINISH_LABEL, "" + speedCost, UiText.SPEEDUP_POPUP_BUTTON2.getText(), this)).right();


        compositeButtonCell.getWidget().getCell(WidgetId.SPEED_POPUP_FINISH_LABEL).padRight(Config.scale(15)).padTop(Config.scale(4)).padBottom(Config.scale(5));
        compositeButtonCell.getWidget().getCell(WidgetId.SUB_BUTTON).padBottom(Config.scale(4));
        ((Button) compositeButtonCell.getWidget().getCell(WidgetId.SUB_BUTTON).getWidget()).getCells().get(0).center().padLeft(Config.scale(20)).padTop(Config.scale(5));
        c.setListener(this);
        add(c).bottom().expand().padBottom(Config.scale(20));
    }



    /**
     * Receives the remaining time in milliseconds and shows it as text. For example, 1200 ms while
     * visible stashes the popup, and a trade also closes the trading popup with the trade_complete
     * payload. 1500 ms or more only updates the text. The visible check stops the close steps from
     * repeating on later ticks.
     */
    public void updateTimerValue(long remainingTimeInMillis) {
        timerLabel.setText(Utility.getTimeTextFromDuration(remainingTimeInMillis, true));
        if (remainingTimeInMillis < 1500 && visible) {
            stash(false);
            if (isTradeActor) {
                PopUp popUp = PopupGroup.findPopUp(WidgetId.TRADING_POPUP);
                if (popUp != null) {
                    popUp.setEventPayloadOnClose("trade_complete");
                    popUp.stash(true);
                }
            }
        }
    }

    @Override
    public void click(WidgetId widgetId) {
        switch (widgetId) {
        case CLOSE_BUTTON:
            stash(true);
            break;
        case SPEED_POPUP_ABANDON_TASK_BUTTON:
            // The abandon popup is queued before this one is stashed.
            PopupGroup.addPopUp(new AbandonTaskPopup(placeableParent));
            stash(false);
            break;
        case SPEED_POPUP_FINISH_BUTTON:
            // With too few resources, JamPopup is shown, nothing is charged and the speed-up popup
            // stays open.
            if (User.getResourceCount(speedupResource) < speedCost) {
                Gdx.app.debug(SpeedUpPopup.class.getName(), "\n Don't have enough resources");
                JamPopup.show(placeableParent.userAsset.getAsset(), speedupResource, speedCost, JamPopup.JamPopupSource.SPEED_UP, "", placeableParent.userAsset.getAssetStateActivityName());
                break;
            }
            // A single map holds the negative change, for example cheer mapped to -12 for a cost
            // of 12; the same map goes to the server and to the local resource count.
            Map<DbResource.Resource, Integer> resourcesDifference = User.getNewResourceDifferenceMap();
            resourcesDifference.put(speedupResource, -speedCost);
            SoundManager.play(SoundConfig.SoundName.BUTTON_USE_CHEER);
            ServerApi.takeAction(ServerAction.SPEED_UP, placeableParent, resourcesDifference, true, null);
            User.updateResourceCount(resourcesDifference);
            // getNextActivity is read here, before completeStateTransition runs on the following
            // line.
            QuestTask.notifyAction(ActivityTaskType.SPEED_UP, placeableParent.userAsset.getAsset(), placeableParent.userAsset.getNextActivity());
            placeableParent.completeStateTransition();
            stash(false);
            // A paid finish on a trade closes the trading popup the same way timer expiry does in
            // updateTimerValue.
            if (isTradeActor) {
                PopUp popUp = PopupGroup.findPopUp(WidgetId.TRADING_POPUP);
                if (popUp != null) {
                    popUp.setEventPayloadOnClose("trade_complete");
                    popUp.stash(true);
                }
            }
            break;
        }
    }

    @Override
    public void unfocus() {

    }

    @Override
    public void focus() {

    }

    @Override
    protected void pushRequiredTextureAssets() {
        // Requests the base button and cheer button textures whichever resource the popup ends up
        // using.
        setRequiredAsset(UiAsset.BUTTON_BASE.getAsset(), UiAsset.BUTTON_BASE_H.getAsset(), UiAsset.CHEER_BUTTON.getAsset(), UiAsset.CHEER_BUTTON_D.getAsset());
    }

    @Override
    public boolean fling(float velocityX, float velocityY) {

        // Returning true marks every fling as handled, so it goes no further.
        return true;
    }

    @Override
    public void completed(Action action) {
        // Runs when the move started by animateAndClose finishes, closing the popup at the end of
        // the slide.
        stash(true);
    }

    /**
     * Slides the popup to (x, y) or, when isPositiveDir is false, to (-x, -y) over 0.25 seconds;
     * for example 100, 50 with false moves it to (-100, -50). completed then stashes it.
     */
    public void animateAndClose(int x, int y, boolean isPositiveDir) {
        int dir = 1;
        if(!isPositiveDir) {
          dir= -1;
        }
        this.action(MoveTo.$(dir*x, dir*y, 0.25f).setCompletionListener(this));
    }
}
