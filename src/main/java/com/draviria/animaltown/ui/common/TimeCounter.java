/*
 * A label that counts down to an expiry time in epoch seconds, written as days, hours and minutes
 * with unit strings from UiText. findTimerValues builds the text from expiryTime and
 * currentEpochTime. act reads the server time each frame but rebuilds the text only after more
 * than 60 seconds have passed since the last rebuild, and then tells the listener to update or
 * end. The constructors that take truncateSpace, showMinutes or showExpandedLabel set those flags
 * after the delegated constructor has already drawn the text, so the flags take effect on the
 * first refresh.
 */
package com.draviria.animaltown.ui.common;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.util.Utility;
import com.draviria.intl.IntlFontGenerator;
import com.draviria.intl.IntlUtils;

public class TimeCounter extends Label
{

    //======================================
    // Private Members
    //======================================

    private long currentEpochTime;

    /**
     * Starts at 0, so the first act call always rebuilds the text.
     */
    private long lastSetTime;

    private long expiryTime;

    private String currentTime;

    private int days;

    private int hours;

    private int mins;

    private int seconds;

    private long diffTime;

    private TimerListenter listener;

    private boolean truncateSpace = false;

    private boolean showMinutes = true;

    private String dayStr = "d";

    private String minuteStr = "m";

    private boolean showExpandedLabel = false;

    /**
     * String contains day and hour
     */
    private boolean isDayAndHourPresent = false;

    //======================================
    // Constructor
    //======================================


    public TimeCounter(LabelStyle style, long expiry, TimerListenter timerListenter) {
        super("", style);
        lastSetTime = 0;
        currentEpochTime = 0;

        // Adding 60 sec ensure that the remaining seconds are included properly
        expiryTime = 60 + expiry;
        currentEpochTime = Utility.getCurrentEpochTimeOnServer();
        listener = timerListenter;

        findTimerValues();
        setText(currentTime);
    }

    public TimeCounter(LabelStyle style, long expiry, TimerListenter timerListenter, long currentEpochTime)
    {
        super("", style);
        lastSetTime = 0;
        this.currentEpochTime = 0;
        // Only this constructor and the ones that delegate to it switch Japanese locales to a
        // smaller bold style.
        if (IntlUtils.LOCALE.equalsIgnoreCase(IntlFontGenerator.IntlLanguages.JAPANESE.getLocaleCode())){
            setStyle(KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_10_WHITE, false));
        }
        // Adding 60 sec ensure that the remaining seconds are included properly
        expiryTime = 60 + expiry;
        this.currentEpochTime = currentEpochTime;
        listener = timerListenter;

        findTimerValues();
        setText(currentTime);
    }

    public TimeCounter(LabelStyle style, long expiry, TimerListenter timerListenter, boolean truncateSpace, boolean showMinutes, long currentEpochTime)
    {
        this(style, expiry, timerListenter, currentEpochTime);
        this.truncateSpace = truncateSpace;
        this.showMinutes = showMinutes;
    }

    public TimeCounter(LabelStyle style, long expiry, TimerListenter timerListenter, boolean truncateSpace, boolean showMinutes, long currentEpochTime, boolean showExpandedLabel)
    {
        this(style, expiry, timerListenter, currentEpochTime);
        this.truncateSpace = truncateSpace;
        this.showMinutes = showMinutes;
        this.showExpandedLabel = showExpandedLabel;
    }

    //======================================
    // Protected Methods
    //======================================

    protected void findTimerValues() {
        // For example, 93,784 seconds remaining gives 1 day (86,400), then 2 hours from the
        // remaining 7,384, then 3 minutes from the remaining 184, leaving 4 seconds. Seconds are
        // never added to the text.
        diffTime = expiryTime - currentEpochTime;
        currentTime = "";
        String dayStr, minStr, hrStr;
        if(showExpandedLabel) {
            dayStr = UiText.TIMER_DAY_LONG.getText();
            minStr = UiText.TIMER_MINUTE_LONG.getText();
            hrStr = UiText.TIMER_HOUR_LONG.getText();
        } else {
            dayStr = UiText.TIMER_DAY.getText();
            minStr = UiText.TIMER_MINUTE.getText();
            hrStr = UiText.TIMER_HOUR.getText();
        }
        if (diffTime/(24 * 60 * 60) >= 1) {
            currentTime = (diffTime/(24 * 60 * 60)) + (truncateSpace ? dayStr : dayStr + " ");
            days = (int)diffTime/(24 * 60 * 60);
            diffTime = diffTime % (24 * 60 * 60);
            isDayAndHourPresent = true;
        } else {
            isDayAndHourPresent = false;
        }

        // A day count with zero hours also clears isDayAndHourPresent, so 1 day 0 hours 5 minutes
        // still shows its minutes even when showMinutes is false.
        if (diffTime/(60 * 60) >= 1) {
            currentTime += (diffTime/(60 * 60)) + (truncateSpace ? hrStr : hrStr + " ");
            hours = (int)diffTime/(60 * 60);
            diffTime = diffTime % (60 * 60);
        } else {
            isDayAndHourPresent = false;
        }
        // Day and hours isn't present, then force the timer to include minutes.
        boolean includeMinutes = showMinutes || !isDayAndHourPresent;
        if (diffTime/(60) >= 1 && includeMinutes) {
            currentTime += (diffTime/(60)) + (truncateSpace ? minStr : minStr + " ");
            // days, hours, mins and seconds are only assigned when their unit is non-zero, so
            // otherwise they keep earlier values.
            mins = (int)diffTime/(60);
            diffTime = diffTime % (60);
        }

        if (diffTime > 0) {
            seconds = (int)diffTime;
        }

        // Restores the full remaining seconds, including the added 60, for act's listener check.
        diffTime = expiryTime - currentEpochTime;
    }

    //======================================
    // Public Methods
    //======================================

    @Override
    public void act(float delta)
    {
        currentEpochTime = Utility.getCurrentEpochTimeOnServer();
        if ((currentEpochTime - lastSetTime) > 60)
        {
            findTimerValues();
            setText(currentTime);
            lastSetTime = currentEpochTime;
            if (listener != null)
            {
                // Below 60 here means the real expiry has passed, because of the 60 seconds added
                // in the constructor. Since refreshes come more than 60 seconds apart, endTimer
                // can fire up to about a minute late, and it fires again on every later refresh.
                if (diffTime < 60)
                    listener.endTimer();
                else
                    listener.notifyTimerUpdate();
            }
        }
    }
}
