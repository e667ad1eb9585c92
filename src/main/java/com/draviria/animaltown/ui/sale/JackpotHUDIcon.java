/*
 * Shows the jackpot HUD icon with the current jackpot total from the shared JackpotInfo instance.
 * A hidden countdown to the jackpot end time calls endTimer, which removes the icon only when the
 * player holds no jackpot collectables. updateJackpotTotal refreshes the label from JackpotInfo. A
 * click opens the reward popup when a non-empty winner id is recorded and
 * JackpotInfo.showJackpotPopup is false; otherwise it opens the intro popup. uiResource is passed
 * through to whichever popup opens.
 */
package com.draviria.animaltown.ui.sale;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.feature.jackpot.JackpotInfo;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.IClickListener;
import com.draviria.animaltown.ui.common.IUiResource;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.TimeCounter;
import com.draviria.animaltown.ui.common.TimerListenter;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.JackpotPopup;
import com.draviria.animaltown.ui.popups.JackpotRewardPopup;
import com.draviria.animaltown.user.User;

public class JackpotHUDIcon extends Container implements IClickListener,TimerListenter {
    IUiResource uiResource;
    JackpotInfo jackpotInfo;
    Label jackpot_count;

    public JackpotHUDIcon(long currentEpochTime, IUiResource uiResource) {
        super(UiAsset.JACKPOT_HUD_ICON, WidgetId.JACKPOT_HUD_ICON);
        this.uiResource = uiResource;
        jackpotInfo = JackpotInfo.getInstance();

        // The timer counts toward GameParameter.jackpotEndTime from the given epoch time and is
        // kept invisible; it is used only so that endTimer fires at the end.
        TimeCounter jackpot_timer = new TimeCounter(KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_12_WHITE, true), GameParameter.jackpotEndTime, this, true, false, currentEpochTime);
        jackpot_timer.visible = false;
        addActor(jackpot_timer);

        // The label takes the total once here; it changes only when updateJackpotTotal is called.
        jackpot_count = new Label("" + jackpotInfo.getTotal_jackpot(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_14_CUSTOM_BROWN));
        jackpot_count.x = Config.scale(38);
        jackpot_count.y = Config.scale(10);
        addActor(jackpot_count);

        setListener(this);
    }

    public void endTimer() {
        // A player still holding a jackpot collectable keeps the icon after the timer ends.
        if (User.getCollectableCount(Config.JACKPOT_COLLECTABLE_ID) == 0) {
            KiwiGame.uiStage.removeJackpotHud();
        }
    }

    public void updateJackpotTotal() {
        jackpot_count.setText("" + jackpotInfo.getTotal_jackpot());
    }

    public void click(WidgetId widgetId) {
        switch(widgetId){
            case JACKPOT_HUD_ICON:
                // All three conditions are needed for the reward popup; a null or empty winner id,
                // or showJackpotPopup set to true, leads to the intro popup.
                if((JackpotInfo.showJackpotPopup==false) && (jackpotInfo.getWinner_user_id()!=null) && (!jackpotInfo.getWinner_user_id().equals(""))) {
                    PopupGroup.addPopUp(new JackpotRewardPopup(WidgetId.MG_JACKPOT_REWARD_POPUP, uiResource, "hud_icon"));
                } else {
                    PopupGroup.addPopUp(new JackpotPopup(WidgetId.MG_JACKPOT_INTRO_POPUP, uiResource, "hud_icon"));
                }
                break;
            default: break;
        }
    }

    public void unfocus() {
    }

    public void notifyTimerUpdate() {
    }

    public void focus() {
    }
}
