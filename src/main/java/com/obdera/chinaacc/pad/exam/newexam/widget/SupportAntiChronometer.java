/*
 * Turns Chronometer into a seconds counter that counts up or down, keeping its own count in
 * currentSeconds instead of using the Chronometer base time. Each Chronometer tick runs
 * tickListener, which steps the count, reports it through ChronometerListener.onTick and rewrites
 * the text as mm:ss. In count-down mode, the first tick that finds the count at zero stops the
 * clock and reports onTimeComplete. getSpendTime reads the mode to decide how elapsed time is
 * computed, so setIsCountDown belongs before startTiming.
 */
package com.obdera.chinaacc.pad.exam.newexam.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Chronometer;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class SupportAntiChronometer extends Chronometer {
    private boolean countDown = false;

    private long totalSeconds;

    private long currentSeconds;

    private ChronometerListener timeCompleteListener;

    private SimpleDateFormat timeFormat;

    public SupportAntiChronometer(Context context) {
        super(context);
        setOnChronometerTickListener(tickListener);
    }

    public SupportAntiChronometer(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Both constructors register tickListener.
        setOnChronometerTickListener(tickListener);
    }

    public void setIsCountDown(boolean isCountDown) {
        countDown = isCountDown;
    }

    /**
     * 开始计时；传入-1时从上次设置的时间重新开始
     */
    public void startTiming(long seconds) {
        // -1 resumes from totalSeconds, the value of the last start that was not -1.
        if (seconds == -1) {
            currentSeconds = totalSeconds;
        } else {
            currentSeconds = seconds;
            totalSeconds = seconds;
        }
        start();
    }

    public void setOnTimeCompleteListener(ChronometerListener listener) {
        timeCompleteListener = listener;
    }

    Chronometer.OnChronometerTickListener tickListener = new Chronometer.OnChronometerTickListener() {
        @Override
        public void onChronometerTick(Chronometer chronometer) {
            if (countDown) {
                // Example counting down from 2: the ticks report 1 and then 0, and the next tick
                // finds 0, stops the clock and fires onTimeComplete. A negative start skips the
                // completion call and is only clamped to 0.
                if (currentSeconds <= 0) {
                    if (currentSeconds == 0) {
                        stop();
                        if (timeCompleteListener != null) {
                            timeCompleteListener.onTimeComplete();
                        }
                    }
                    currentSeconds = 0;
                    updateText();
                    return;
                }
                --currentSeconds;
            } else {
                ++currentSeconds;
            }
            // Runs only after the count has stepped, so a tick that stops or clamps the countdown
            // sends no onTick.
            if (timeCompleteListener != null) {
                timeCompleteListener.onTick(currentSeconds);
            }
            updateText();
        }
    };

    private void updateText() {
        if (timeFormat == null){
            // The pattern has no hour field, so 3725 seconds is shown as 02:05.
            timeFormat = new SimpleDateFormat("mm:ss");
            // the value is a duration, so format it without a local time zone offset
            timeFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        }
        // Overwrites the text that Chronometer sets from its base time on each tick.
        setText(timeFormat.format(new Date(currentSeconds * 1000)));
    }

    public long getSpendTime() {
        long spendTime = 0;
        if (countDown) {
            // Example: a 600-second countdown with 450 seconds left gives 150 seconds spent.
            spendTime = totalSeconds - currentSeconds;
        } else {
            spendTime = currentSeconds;
        }
        return spendTime;
    }

    /**
     * 得到倒计时的剩余时间
     */
    public long getCountDownRemainTime(){
        return currentSeconds;
    }

    public long getNowTime() {
        return currentSeconds;
    }

    public interface ChronometerListener {
        void onTimeComplete();

        void onTick(long nowTime);
    }

}
