/*
 * Shows a daily-bonus spin wheel in a popup, lets the player spin it by fling or tap, and grants
 * the slot the wheel lands on. The constructor builds the window, the spin button, the wheel
 * slots, the day-progress column and a probability model over the same filtered reward list, so
 * model index i matches slot i+1. A spin picks a weighted index, rotates the wheel there, and on
 * completion enables collecting that slot. The player collects with a tap, or a five-second timer
 * collects it for them. Spins can be bought with gold through the "spin_wheel" plan. Closing
 * records that the popup was shown, which removes the free spins on later opens.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.OnActionCompleted;
import com.badlogic.gdx.scenes.scene2d.actions.FadeIn;
import com.badlogic.gdx.scenes.scene2d.actions.Parallel;
import com.badlogic.gdx.scenes.scene2d.actions.RotateBy;
import com.badlogic.gdx.scenes.scene2d.actions.RotateTo;
import com.badlogic.gdx.scenes.scene2d.actions.ScaleTo;
import com.badlogic.gdx.scenes.scene2d.actions.Sequence;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.actors.DailyBonusCitizenActor;
import com.draviria.animaltown.assets.GameAssetManager;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.FeatureReward;
import com.draviria.animaltown.db.Plan;
import com.draviria.animaltown.db.PlanItem;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.common.ButtonSize;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.Doober;
import com.draviria.animaltown.ui.common.HorizontalButtonViewNew;
import com.draviria.animaltown.ui.common.IClickListener;
import com.draviria.animaltown.ui.common.IFlingListener;
import com.draviria.animaltown.ui.common.InsetSize;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.PopUpDoober;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.ProgressBar;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.VerticalContainer;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.AccelerateDecelerateInterpolatorCustom;
import com.draviria.animaltown.util.DistributedProbabilityModel;
import com.draviria.backend.ServerAction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TimerTask;

/**
 * Acts as its own click, fling and action-completion listener, so wheel taps, swipes and the end
 * of the spin animation all come back into this instance.
 */
public class DailyBonusPopUp extends PopUp implements IClickListener, IFlingListener,OnActionCompleted{
    /**
     * Shared by every instance; when set, its asset id is attached to purchase, collection and
     * close events.
     */
    static DailyBonusCitizenActor bonusCitizenActor;
    /**
     * Last constructed popup, read by the static reward timer when it fires.
     */
    static DailyBonusPopUp dailyBonusPopUp = null;
    int todayIndex = 0;
    /**
     * Random offset in degrees, within plus or minus 20, applied on top of the exact slot angle on
     * the last spin; the next spin subtracts it back out.
     */
    float deltaAngle = 0;
    /**
     * Wheel angle of the last landed slot in [0, 360), used to turn the absolute target into a
     * relative turn.
     */
    float lastRotation = 0;
    PopUpDoober doober = null;
    /**
     * Set when a spin starts and cleared only after its reward is collected, so one spin runs at a
     * time.
     */
    boolean lockWheel = false;
    protected List<Plan> plans = null;
    DistributedProbabilityModel dModel;
    /**
     * Screen y that splits the wheel into upper and lower halves for choosing spin direction from
     * a fling.
     */
    int wheelMidPosition = Config.scale(205);
    /**
     * True only between the end of a spin animation and the collection of its reward.
     */
    boolean rewardCollectionEnabled = false;
    /**
     * Last touch-down point, used for fling direction and as the start position of the reward
     * doober.
     */
    Vector2 touchDownLocation = new Vector2(0, 0);
    /**
     * Keyed by 1-based slot number, matching the digits in the SPIN_BUTTON_REWARD_n widget ids.
     */
    HashMap<Integer,FeatureReward> rewardMap = new HashMap<Integer,FeatureReward>();
    HashMap<Integer,Container> rewardContainerMap = new HashMap<Integer,Container>();
    HashMap<Integer,Group> rewardIconMap = new HashMap<Integer,Group>();
    /**
     * 0-based index drawn from the probability model on the last spin; slot maps use this plus
     * one.
     */
    int currentProbabilityIndex;
    /**
     * Spins completed while this popup is open, compared with the day count to label a reward free
     * or paid.
     */
    int consumedSpin;
    static TimerTask task;
    VerticalContainer spinContainer;
    Group wheelGrp;
    Group wheelCnterOverlay;
    Container wheelCntr;
    HorizontalButtonViewNew mainButton;
    static ImageButton dailyBonusButton ;

    int spinCount;
    Label spinCountLabel;

    private ProgressBar progressBar;

    /**
     * The order matters: initializeBackground creates spinContainer before the spin button is
     * added to it, and initializeNewContents needs the popup width to place the wheel.
     */
    public DailyBonusPopUp(DailyBonusCitizenActor actor) {
        super(UiAsset.BACKGROUND_LARGE, WidgetId.DAILY_BONUS_POPUP);
        bonusCitizenActor = actor;
        initializeBackground();
        initializeNewContents();
        updateUserDailyBonus();
        dailyBonusPopUp = this;
    }

    /**
     * Returns the last constructed popup, or null if none has been built.
     */
    static DailyBonusPopUp getDailyBonusInstance() {
        if(dailyBonusPopUp != null)
            return dailyBonusPopUp;
        else
            return null;
    }

    private void updateUserDailyBonus() {
    }
    private void initializeBackground() {
        // Created before addWindowBackGround runs, because that method adds the spin button into
        // this container.
        spinContainer = new VerticalContainer();
        addWindowBackGround();
        spinContainer.x =  Config.scale(180);
        spinContainer.y =  Config.scale(30);
        addActor(spinContainer);
        Cell<Container> title = initTitleAndCloseButton(UiText.DAILY_BONUS.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_40_CUSTOM_WHITE),true);
        title.getWidget().getCell(POPUP_TITLE).padTop(Config.scale(-3)).padLeft(Config.scale(45));
        title.getWidget().getCell(WidgetId.CLOSE_BUTTON.getName());
    }
    private void addWindowBackGround() {
        // Day index is the user's mini-game odd when it is positive, otherwise 1.
        todayIndex = (User.userDailyBonus.getMiniGameOdd()>0) ? User.userDailyBonus.getMiniGameOdd() : 1;
        Container windowBg = new Container(InsetSize.BACKGROUND_FULLSCREEN_WINDOW2);
        windowBg.height = Config.scale(330);
        windowBg.width = Config.scale(665);
        windowBg.x = (width - windowBg.width)/2 + Config.scale(-5);
        windowBg.y = Config.scale(40);
        addActor(windowBg);
        mainButton(spinContainer);
    }

    /**
     * Records the reward under the given slot number as a side effect, so callers pass the
     * pre-incremented counter and keys start at 1.
     */
    private WidgetId getSpinWidgetId(int index,FeatureReward reward) {
        rewardMap.put(index, reward);
        return WidgetId.getValue("SPIN_BUTTON_REWARD_" + index);
    }
    private void initializeNewContents() {
        // The first plan in this list is what the spin button buys.
        plans = AssetHelper.getPlansWithName("spin_wheel");

        initializeProbabilityModel();
        // Free spins equal the current day value, so day 3 starts with 3 spins.
        spinCount = User.userDailyBonus.getMiniGameOdd();

        boolean isPopUpShow = User.getBooleanPreference("bonuspopupshown");
        consumedSpin = 0;
        // Once the popup has been closed before, reopening starts with no free spins and clears
        // cancelled tasks from the shared timer.
        if(isPopUpShow) {
            spinCount = 0;
            KiwiGame.getTimerObject().purge();
        }
        wheelGrp = new Group();
        wheelCntr = new Container(UiAsset.BONUS_SPIN_WHEEL,WidgetId.BONUS_POPUP_SPIN_WHEEL);
        wheelCntr.setListener(this);
        // Registers flings on the whole popup, so a swipe anywhere can start a spin.
        registerGestureDetector(this);
        setFlingListener(this);
        wheelCntr.x = (width - wheelCntr.width)/2 - Config.scale(160);
        wheelCntr.y = Config.scale(50);
        wheelGrp.addActor(wheelCntr);
        initializeDayCountBar();

        addActor(wheelGrp);

        // Maps are cleared so slot numbers restart at 1 for this build.
        rewardMap.clear();
        rewardContainerMap.clear();
        rewardIconMap.clear();
        List<FeatureReward> rewards = new ArrayList<FeatureReward>();
        // Same filter and order as initializeProbabilityModel, which keeps slot n aligned with
        // model index n-1.
        for (FeatureReward bonusReward : User.userDailyBonus.rewards) {
            if(bonusReward.featureType.contains("daily_bonus"))
                rewards.add(bonusReward);
        }
        // Local slot angle, separate from the deltaAngle field; integer division, so 8 rewards
        // give 45 degrees per slot.
        float deltaAngle = 360 / rewards.size();
        float initialAngle = 0;
        int counter = 0;
        for (FeatureReward bonusReward : rewards) {
            Group wrapperGrp = new Group();
            Container rewardCntr = new Container(UiAsset.BONUS_SPIN_WHEEL_SLOT_BACKGROUND, getSpinWidgetId(++counter,bonusReward));
            int count = bonusReward.quantity;
            Group rewardLabelGrp = new Group();
            Container rewardLabelCntr = new Container();
            rewardLabelCntr.addLabel(count + "",skin.getStyle(LabelStyleName.NORMAL_16_WHITE.getName(), Label.LabelStyle.class)).padTop(Config.scale(-65));
            rewardLabelGrp.addActor(rewardLabelCntr);
            // A 0.01-second RotateTo sets a fixed tilt almost at once; the label is tilted 270
            // degrees and the icon 240 degrees so they read along the slot.
            rewardLabelGrp.action(RotateTo.$(270f, 0.01f));
            rewardCntr.add(rewardLabelGrp);

            Group rewardTextureGrp = new Group();
            TextureAssetImage rewardTxtAssetImage = new TextureAssetImage(GameAssetManager.TextureAsset.get(Config.ASSET_FOLDER_BONUS + "/" + bonusReward.imagename + ".png", false));
            rewardTxtAssetImage.scaleY = 0.5f;
            rewardTxtAssetImage.scaleX = 0.5f;
            rewardTxtAssetImage.action(RotateTo.$(240f,0.01f));
            rewardTextureGrp.addActor(rewardTxtAssetImage);
            // Icons are kept by slot number so the landed one can be pulsed in completed.
            rewardIconMap.put(counter, rewardTextureGrp);
            rewardCntr.add(rewardTextureGrp).padBottom(Config.scale(50)).padLeft(Config.scale(0));
            rewardCntr.x = Config.scale(75);
            rewardCntr.y = Config.scale(-25);
            // Slots ignore touches until a spin lands on them; completed turns the landed one back
            // on.
            rewardCntr.touchable = false;
            rewardContainerMap.put(counter, rewardCntr);
            wrapperGrp.addActor(rewardCntr);
            wrapperGrp.x = wheelCntr.x  + wheelCntr.width/2 - Config.scale(60);
            wrapperGrp.y = wheelCntr.y  + wheelCntr.height/2 - Config.scale(50);
            // Origin at the wrapper's own corner, placed near the wheel centre, so each slot fans
            // out around the hub.
            wrapperGrp.originX = 0;
            wrapperGrp.originY = 0;
            // Slot k, counting from 0, is turned by k times the slot angle, so with 8 slots the
            // third sits at 90 degrees.
            wrapperGrp.action(RotateBy.$(initialAngle, 0.01f));
            initialAngle += deltaAngle;
            wheelCntr.addActor(wrapperGrp);
            rewardCntr.setListener(this);
        }


        // Overlay stays hidden and untouchable until a spin finishes, when completed fades it in.
        wheelCnterOverlay = new Group();
        Container rewardCntrOverlay = new Container(UiAsset.BONUS_SPIN_WHEEL_OVERLAY,WidgetId.SPIN_BUTTON_REWARD_OVERLAY);
        rewardCntrOverlay.x =  (width - rewardCntrOverlay.width)/2 - Config.scale(160);
        rewardCntrOverlay.y = Config.scale(50);
        wheelCnterOverlay.touchable = false;
        wheelCnterOverlay.visible = false;
        rewardCntrOverlay.setListener(this);
        wheelCnterOverlay.addActor(rewardCntrOverlay);
        addActor(wheelCnterOverlay);
        // Overlay and wheel both pivot on the wheel's centre so they rotate in place.
        wheelCnterOverlay.originX = wheelCntr.x  + wheelCntr.width/2;
        wheelCnterOverlay.originY = wheelCntr.y  + wheelCntr.height/2;

        wheelGrp.originX = wheelCntr.x  + wheelCntr.width/2;
        wheelGrp.originY = wheelCntr.y  + wheelCntr.height/2;

        TextureAssetImage pointer = new TextureAssetImage(UiAsset.BONUS_WHEEL_POINTER);
        pointer.x = wheelCntr.x  + wheelCntr.width/2 - pointer.width/2;
        pointer.y = wheelCntr.y  + wheelCntr.height/2 + Config.scale(-30);
        addActor(pointer);

        // The padding positions the remaining-spins count next to the spin button.
        spinCountLabel=addLabel(spinCount + "",skin.getStyle(LabelStyleName.BOLD_24_WHITE.getName(), Label.LabelStyle.class)).padBottom(Config.scale(182)).padRight(Config.scale(319)).getWidget();
    }

    private void initializeProbabilityModel() {
        // Takes the probability of each daily_bonus reward in list order, so model index i is the
        // reward in slot i+1.
        List<FeatureReward> rewards = User.userDailyBonus.rewards;
        List<Float> probabilityDist = new ArrayList<Float>();
        for (FeatureReward bonusReward : rewards) {
            if(bonusReward.featureType.contains("daily_bonus"))
                probabilityDist.add(bonusReward.probability);
        }
        dModel = new DistributedProbabilityModel(probabilityDist, true);
    }

    private void initializeDayCountBar() {
        VerticalContainer progressCntr = new VerticalContainer();
        int currentDay = User.userDailyBonus.getMiniGameOdd();
        int nextDaySpinCount;
        // Next day's spin count is capped at 5: day 2 shows 3, and day 5 or later shows 5.
        if(currentDay < 5)
            nextDaySpinCount = currentDay + 1;
        else
            nextDaySpinCount = 5;

        String str = UiText.DAILY_BONUS_TEXT.getText()+ " " + nextDaySpinCount + " " + UiText.DAILY_BONUS_SPIN.getText();
        addLabel(str,skin.getStyle(LabelStyleName.NORMAL_22_WHITE.getName(), Label.LabelStyle.class)).padBottom(Config.scale(112)).padLeft(Config.scale(250));

        Group progessGroup = new Group();
        String labelStyleName = LabelStyleName.NORMAL_18_WHITE.getName();
        // Rows are added from day 5 down to day 1, so day 1 ends up at the bottom of the vertical
        // column.
        for(int i= 5; i > 0;i--) {
            String dayLabel;
            if(i == 5)
                dayLabel= UiText.DAY.getText()+ " "+ i + "+";
            else
                dayLabel= UiText.DAY.getText()+ " "+ i;

            // Days up to and including today get the highlighted style.
            if(i <= currentDay)
                labelStyleName = LabelStyleName.BONUS_POPUP_DESCRIPTION.getName();
            else
                labelStyleName = LabelStyleName.BONUS_POPUP_DAY.getName();

            progressCntr.addLabel(dayLabel,skin.getStyle(labelStyleName, Label.LabelStyle.class)).padTop(Config.scale(12));
            TextureAssetImage rewardTxtAssetImage = new TextureAssetImage(UiAsset.DAILYBONUS_PROGRESS_METER_BAR);
            rewardTxtAssetImage.x = Config.scale(-60);
            // Meter marks step 41 scaled units per day: day 1 at -85, day 5 at 79.
            rewardTxtAssetImage.y = Config.scale((i-1)*41 - 85 );
            progressCntr.addActor(rewardTxtAssetImage);
        }

        // Range 0 to 4 with value currentDay-1, so day 1 is empty and day 5 is full.
        progressBar = new ProgressBar(UiAsset.DAILYBONUS_PROGRESSBAR_BG_VALUE,
                UiAsset.DAILYBONUS_PROGRESSBAR_ACTIVITY_VALUE,
                UiAsset.DAILYBONUS_PROGRESSBAR_ACTIVITY_VALUE_CURVED_LEFT,
                UiAsset.DAILYBONUS_PROGRESSBAR_ACTIVITY_VALUE_CURVED_RIGHT, 
                0, 4, currentDay-1);
        
        progressBar.addPad(Config.scale(3), Config.scale(3), 0, 0);
        progressBar.y = Config.scale(110);
        progressBar.x = width - Config.scale(230);
        progessGroup.addActor(progressBar);
        addActor(progessGroup);
        
        progressCntr.y = Config.scale(235);
        progressCntr.x = width - Config.scale(190);
        addActor(progressCntr);

        // Rotating the group 90 degrees about the bar's own position turns the horizontal bar
        // upright beside the day labels.
        progessGroup.originX = progressBar.x;
        progessGroup.originY = progressBar.y;
        progessGroup.action(RotateBy.$(90f, 0.01f));
    }


    @Override
    public boolean fling(float velocityX, float velocityY) {
        return handleRotation(velocityX,velocityY);

    }

    /**
     * Starts a spin only when no reward doober is still showing, a spin is available and the wheel
     * is not already locked. Every path returns true, so the gesture counts as handled even when
     * no spin starts.
     */
    public boolean handleRotation(float velocityX,float velocityY) {
        if (doober == null || doober.currentState == null || doober.currentState.equals(Doober.DooberState.DISAPPEARING) || doober.currentState.equals(Doober.DooberState.RESTING)) {
            if(spinCount == 0)
                return true;
            if(!lockWheel) {
                lockWheel = true;
            } else {
                return true;
            }
            // Weighted draw that decides the outcome before any animation starts.
            int probIndex = dModel.getNextIndex();
            currentProbabilityIndex = probIndex;

            // Target wheel angle for the slot: with 8 slots, index 2 gives 360 - 90 + 90 = 360,
            // and index 0 gives 450, which the next step turns into 90.
            float rotation = 360 - probIndex*(360 / rewardContainerMap.size()) + 90;

            if (rotation > 360) {
                rotation %= 360;
            }

            // Turn is relative to the last landing; from 180 to 90 the difference is -90, wrapped
            // to 270 so the turn is always forward.
            float rotateBy = rotation - lastRotation;

            if (rotation - lastRotation < 0) {
                rotateBy = 360 + (rotation - lastRotation);
            }
            // Stored in [0, 360) for the next spin's difference.
            lastRotation = rotation % 360;

            boolean clockWiseRotation = false;

            // Flinging right over the upper half turns the wheel counterclockwise, and over the
            // lower half clockwise; zero x velocity matches no case and stays counterclockwise.
            if (touchDownLocation.y < wheelMidPosition && velocityX >0)
                clockWiseRotation = false;
            else if (touchDownLocation.y < wheelMidPosition && velocityX < 0)
                clockWiseRotation = true;
            else if (touchDownLocation.y >= wheelMidPosition && velocityX > 0)
                clockWiseRotation = true;
            else if (touchDownLocation.y >= wheelMidPosition && velocityX < 0)
                clockWiseRotation = false;
            // Adds back the previous random offset and subtracts a new one, so the wheel stops
            // inside the slot but not exactly at its centre.
            rotateBy += deltaAngle;
            Random random = new Random();
            deltaAngle = random.nextFloat() * 20;

            Random randomDelta = new Random();
            if (randomDelta.nextFloat() > 0.5)
                deltaAngle *= -1;

            rotateBy -= deltaAngle;

            // Completion of this action calls completed, which ends the spin.
            wheelGrp.action(animateSpinContainer(rotateBy, clockWiseRotation).setCompletionListener(this));

        }
        return true;
    }

    /**
     * Builds a single eased rotation that adds one full extra turn. Both directions end at the
     * same angle: with rotation 270, clockwise gives -(90) - 360 = -450 and counterclockwise gives
     * 630, both 270 modulo 360. Speed is 120 degrees per second, so 630 degrees takes 5.25
     * seconds.
     */
    private Action animateSpinContainer(float rotation, boolean clockWiseRotation) {
        float targetAngle;
        if (clockWiseRotation) {
            targetAngle = -(360 - rotation) - 360;
        } else {
            targetAngle = rotation + 360;
        }

        float timePerDegree = 1 / 120.0f;
        float totalTime = timePerDegree * Math.abs(targetAngle);

        return Sequence.$(RotateBy.$(targetAngle, totalTime).setInterpolator(AccelerateDecelerateInterpolatorCustom.$(0.9f)));
    }

    // --------------------------------------------------------------------- Main Buttons


    private void mainButton(Container vContainer) {

        int totalValue = 5;
        if(totalValue != 0){
        // The spin button shows a cost of 1 with a small gold icon.
        mainButton = new HorizontalButtonViewNew(ButtonSize.XLARGE, UiAsset.BUTTON_BASE, UiAsset.BUTTON_BASE_D, WidgetId.BUT_SPIN_MAIN_BUTTON,
                "1", UiText.BUT_SPIN.getText(),LabelStyleName.NORMAL_22_WHITE, this, UiAsset.COST_DISPLAY_GOLD_SMALL);
        vContainer.add(mainButton).expand().bottom().padBottom(Config.scale(15)).padLeft(Config.scale(630));
        }
        }
    private void initializeContents() {

    }



    /**
     * Records where the touch began before the fling or click is handled, since direction and
     * doober position read it.
     */
    @Override
    public boolean touchDown (float x, float y, int pointer) {
        super.touchDown(x, y, pointer);
        touchDownLocation.set(x,y);
        return true;
    }

    @Override
    public void click(WidgetId widgetId) {
        switch(widgetId) {
        case BONUS_POPUP_SPIN_WHEEL:
            handleRotation(-5f,5f);
            break;
        case BUT_SPIN_MAIN_BUTTON:
            checkAndPurchase(plans.get(0));
            break;
        case CLOSE_BUTTON:
            if(spinCount == 0)
                stash(false);
            else
                PopupGroup.addPopUp(new ConfirmationPopUp(this));
            break;
        default:
            break;
        }
        handleWheelSlotPress(widgetId.getName());

    }
    /**
     * Buys spins with gold: cost is the plan's gold price and the spin count is the quantity of
     * its first item. Gold is deducted through a negative resource difference alongside the
     * collectable grant. When gold is short, the shortfall popup is shown instead. A null plan
     * does nothing.
     */
    public void checkAndPurchase(Plan selectedPlan) {
        DbResource.Resource res = DbResource.Resource.GOLD;
        if (selectedPlan != null) {
            Map<DbResource.Resource, Integer> resourcesDifference = User.getNewResourceDifferenceMap();
            int value = selectedPlan.getCostGold();

            int buyTicketCount = selectedPlan.getPlanItems().get(0).getQuantity();
            if (User.getResourceCount(res) >= value) {

                resourcesDifference.put(res, 0 - value);
                Map<String, String> extraParams = new HashMap<>();
                if(bonusCitizenActor != null) {
                    extraParams.put("dailybonus_id", bonusCitizenActor.userAsset.getAsset().id);
                    extraParams.put("mode", "purchase");
                    extraParams.put("collectable_sink_category", bonusCitizenActor.userAsset.getAsset().getAssetCategory().name);
                    extraParams.put("session_id", bonusCitizenActor.userAsset.getAsset().id);
                }
                Collectable collectable =  AssetHelper.getCollectableById("spinwheelcollectable");
                User.addCollectableCountDailyBonus(collectable, buyTicketCount, resourcesDifference, extraParams);
                User.updateResourceCount(resourcesDifference);
                updateSpinCount(selectedPlan);
            } else {
                JamPopup.show(null, res ,value,JamPopup.JamPopupSource.DAILY_BONUS_SPIN_COUNT, "","");
            }
        }
    }
    /**
     * Adds the plan's first item quantity to the remaining spins and refreshes the label.
     */
    void updateSpinCount(Plan selectedPlan) {
        int buyTicketCount = selectedPlan.getPlanItems().get(0).getQuantity();
        spinCount+= buyTicketCount;
        spinCountLabel.setText(spinCount + "");
    }
    /**
     * Grants the landed reward only while collection is enabled. The slot number comes from
     * stripping non-digits from the name, so "spin_button_reward_3" gives key 3.
     */
    private void handleWheelSlotPress(String widgetName) {
        boolean isWhhelSlotPressed = widgetName.contains("SPIN_BUTTON_REWARD".toLowerCase());
        if(isWhhelSlotPressed && rewardCollectionEnabled) {
            wheelCnterOverlay.visible = false;
            int key = Integer.parseInt(widgetName.replaceAll("[\\D]", ""));
            FeatureReward bonusReward = rewardMap.get(key);
            boolean isPopUpShow = User.getBooleanPreference("bonuspopupshown");
            int currentDay = User.userDailyBonus.getMiniGameOdd();
            String freeType;
            // consumedSpin was already incremented in completed, so on day 3 the first three spins
            // are free and the fourth is paid, and all are paid once the popup has been closed
            // before.
            if (consumedSpin <= currentDay && !isPopUpShow)
                freeType = "free";
            else
                freeType = "paid";
            // Resource rewards are sent to the server and added locally; collectable rewards go
            // through the daily-bonus collectable path with no resource change.
            if(bonusReward.rewardType.equalsIgnoreCase("resource")) {
                DbResource rsc = DbResource.findById(bonusReward.reward);
                DbResource.Resource rewardResource = rsc.getResource();
                GameAssetManager.TextureAsset rewardTxtAsset = rewardResource.getDooberTextureAsset();
                doober = PopUpDoober.getDoober(rewardTxtAsset,rewardResource,bonusReward.quantity,this);
                Map<DbResource.Resource, Integer> resourcesDifference = User.getNewResourceDifferenceMap();
                resourcesDifference.put(rewardResource,bonusReward.quantity);
                Map<String,String> extraparam = new HashMap<String,String>();
                // spinCount was already decremented when the spin ended, so spinCount+1 is the
                // count before this spin.
                extraparam.put("spin_number", Integer.toString(spinCount+1));
                ServerApi.takeAction(ServerAction.DAILY_BONUS_UPDATE,User.userDailyBonus, resourcesDifference, extraparam,true);
                User.updateResourceCount(resourcesDifference);
            } else if(bonusReward.rewardType.equalsIgnoreCase("collectable")) {
                Collectable cltble = Collectable.findById(bonusReward.reward);
                GameAssetManager.TextureAsset rewardTxtAsset = cltble.getDooberTextureAsset();
                doober = PopUpDoober.getDoober(rewardTxtAsset,cltble,bonusReward.quantity,this);
                Map<String, String> extraparam = new HashMap<String, String>();
                if(bonusCitizenActor != null) {
                    extraparam.put("dailybonus_id", bonusCitizenActor.userAsset.getAsset().id);
                    extraparam.put("mode","recieved");
                }
                User.addCollectableCountDailyBonus(cltble, bonusReward.quantity, null, extraparam);
            }
            doober.setPopupDooberProperty();
            doober.SetInitialPosition((int) touchDownLocation.x, (int) touchDownLocation.y);
            Map<String, String> extraparam = new HashMap<String, String>();
            extraparam.put("field_1",Integer.toString(spinCount+1));
            extraparam.put("field_2","spin_wheel");
            extraparam.put("field_3","" + freeType);
            // Reported as the 1-based slot number.
            extraparam.put("field_4",Integer.toString(currentProbabilityIndex + 1));
            extraparam.put("field_5",bonusReward.reward);
            extraparam.put("field_8",Integer.toString(bonusReward.quantity));
            ServerApi.takeAction(ServerAction.DAILY_BONUS_SPIN_WHEEL,"SpinWheelDailyBonus", null, extraparam, true);
            // The slot is disabled again and both flags are cleared, which lets the next spin
            // start.
            Container rewardCntr = rewardContainerMap.get(currentProbabilityIndex + 1);
            rewardCntr.touchable = false;
            rewardCollectionEnabled = false;
            lockWheel = false;
        }
    }

    @Override
    public void unfocus () {
    }


    @Override
    public void focus() {
    }

    @Override
    public void stash(boolean closeAction) {
        User.setPreference("bonuspopupshown",true);
        super.stash(false);
        startCitizenRemovalTimer();
        Map<String, String> extraparam = new HashMap<String, String>();
        extraparam.put("field_1",Integer.toString(spinCount));
        extraparam.put("field_2","close_wheel");
        if(bonusCitizenActor != null) {
            extraparam.put("field_3",bonusCitizenActor.userAsset.getAsset().id);
        }
        ServerApi.takeAction(ServerAction.DAILY_BONUS_SPIN_WHEEL,"SpinWheelDailyBonus", null, extraparam, true);


    }

    public static void startCitizenRemovalTimer(){
    }

    @Override
    protected void pushRequiredTextureAssets() {
        setRequiredAsset(UiAsset.BUTTON_BASE.getAsset(),
                UiAsset.DAILYBONUS_PROGRESSBAR_BG_VALUE.getAsset(),
                UiAsset.DAILYBONUS_PROGRESSBAR_ACTIVITY_VALUE.getAsset(),
                UiAsset.DAILYBONUS_PROGRESSBAR_ACTIVITY_VALUE_CURVED_LEFT.getAsset(),
                UiAsset.DAILYBONUS_PROGRESSBAR_ACTIVITY_VALUE_CURVED_RIGHT.getAsset());
    }

    // Collects the landed reward automatically if the player does not tap it within five seconds
    public static void startRewardRemovalTimer(){
        if(task != null)
            task.cancel();

        task = null;
       if(task == null) {
           task = new TimerTask() {
               @Override
               public void run() {
                   // The instance is read when the task runs, and if no popup exists the null
                   // access is caught and printed. The press runs on the render thread, after any
                   // tap already taken there; if the player already collected,
                   // rewardCollectionEnabled is false and the press does nothing.
                   try{
                   final DailyBonusPopUp dailyBonus = DailyBonusPopUp.getDailyBonusInstance();
                   final String slotToPress = "SPIN_BUTTON_REWARD_" + (dailyBonus.currentProbabilityIndex + 1);
                   Gdx.app.postRunnable(new Runnable() {
                       public void run() {
                           dailyBonus.handleWheelSlotPress(slotToPress.toLowerCase());
                       }
                   });
                   // The task is one-shot; cancel plus purge drops it from the shared timer's
                   // queue.
                   cancel();
                   KiwiGame.getTimerObject().purge();
               } catch (Exception e) {
                       e.printStackTrace();
                   }

               }
           };
           }
        // The delay is given in milliseconds.
        KiwiGame.getTimerObject().schedule(task, 5000);
    }

    @Override
    public void completed(Action action) {
       consumedSpin++;
        spinCount--;
        spinCountLabel.setText(spinCount + "" );
        rewardCollectionEnabled = true;


        Parallel parAction = Parallel.$(FadeIn.$(1.0f));
        // The near-instant rotations tilt the overlay by -5 degrees and the current random offset
        // before the one-second fade-in.
        Sequence sequence=Sequence.$(RotateTo.$(-5f,0.005f),RotateBy.$(-deltaAngle,0.005f),parAction);

        // Alpha starts at zero so the fade-in runs from fully transparent.
        wheelCnterOverlay.color.a = 0.0f;

        wheelCnterOverlay.action(sequence);
        wheelCnterOverlay.visible = true;

        Group rewardGroup = rewardIconMap.get(currentProbabilityIndex +1);
        rewardGroup.action(Sequence.$(animateHeartBeat(),animateHeartBeat()));
        Container rewardCntr = rewardContainerMap.get(currentProbabilityIndex +1);
        rewardCntr.touchable = true;
        startRewardRemovalTimer();
    }
    /**
     * Returns a new scale pulse that ends at normal size 1, so it can be chained back to back.
     */
    public Action animateHeartBeat() {

        Action action = Sequence.$(Sequence.$(ScaleTo.$(Config.POPUP_IDLE_DOOBER_SCALEX,Config.POPUP_IDLE_DOOBER_SCALEY, Config.POPUP_IDLE_DOOBER_SCALE_TIME),
                ScaleTo.$(Config.POPUP_DOOBER_SCALE, Config.POPUP_DOOBER_SCALE, Config.POPUP_DOOBER_SCALE_TIME),
                ScaleTo.$(Config.POPUP_IDLE_DOOBER_SCALEX,Config.POPUP_IDLE_DOOBER_SCALEY, 2*Config.POPUP_DOOBER_SCALE_TIME),
                ScaleTo.$(Config.POPUP_DOOBER_SCALE, Config.POPUP_DOOBER_SCALE, Config.POPUP_DOOBER_SCALE_TIME),
                ScaleTo.$(Config.POPUP_DOOBER_SCALE, Config.POPUP_DOOBER_SCALE, Config.POPUP_IDLE_DOOBER_WAIT_TIME),
                ScaleTo.$(1f,1f, Config.POPUP_IDLE_DOOBER_WAIT_TIME)));
        return action;
    }
}
