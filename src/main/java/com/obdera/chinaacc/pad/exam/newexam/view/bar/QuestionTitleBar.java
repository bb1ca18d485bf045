/*
 * Inflates the answer screen's title bar: a back button, a title label, a delete-all-right button
 * and a SupportAntiChronometer clock. It routes their events to one TitleBarCallback. Back and
 * delete-all-right clicks go straight to the callback, while the clock's per-second tick reaches
 * it as onTimeTick through the private timeListener. Timer control and time queries pass straight
 * through to the clock, so the clock's count-up or count-down mode decides what getSpendTime and
 * getCountDownRemainTime return. The callback is optional, and events that arrive before it is set
 * are dropped.
 */
package com.obdera.chinaacc.pad.exam.newexam.view.bar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdera.chinaacc.pad.R;
import com.obdera.chinaacc.pad.exam.newexam.widget.SupportAntiChronometer;
import com.obdera.framework.log.Logger;

/**
 * 答题界面TitleBar
 */
public class QuestionTitleBar extends RelativeLayout {

    private ImageView backButton;

    private SupportAntiChronometer clockView;

    private TextView submitView;

    private TextView deleteAllRightView;

    /**
     * Optional receiver for back, delete-all-right and tick events. Every use checks it for null.
     */
    TitleBarCallback callback;

    private String TAG = "QuestionTitleBar";

    public interface TitleBarCallback {
        void onBackClick();

        void onTimeTick(long nowTime);

        void onDeleteAllRightClick();
    }

    public QuestionTitleBar(Context context) {
        super(context);
        initViews(context);
        bindListeners();
    }

    public QuestionTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
        bindListeners();
    }

    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_question_title_bar, this, true);
        backButton = (ImageView) this.findViewById(R.id.tv_back);
        clockView = (SupportAntiChronometer) this.findViewById(R.id.tv_clock);
        submitView = (TextView) this.findViewById(R.id.tv_submit);
        deleteAllRightView = (TextView) this.findViewById(R.id.tv_delete_all_right_ques);
    }

    private void bindListeners() {
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onBackClick();
                }
            }
        });
        // timeListener is set by a field initializer, and field initializers run before the
        // constructor body. So it is already non-null here, even though it is declared lower in
        // the class.
        clockView.setOnTimeCompleteListener(timeListener);
        deleteAllRightView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onDeleteAllRightClick();
                }
            }
        });
    }

    public void setQuestionTitleBarCallback(TitleBarCallback listener) {
        callback = listener;
    }

    /**
     * Passing -1 makes the clock resume from the value it was last started with, instead of
     * setting a new one.
     */
    public void startTimer(long startTime) {
        Logger.log(TAG, "startTimer");
        clockView.startTiming(startTime);
    }

    public long getClockNowTime() {
        return clockView.getNowTime();
    }

    /**
     * 返回已用时间
     */
    public long getSpendTime() {
        return clockView.getSpendTime();
    }

    /**
     * 得到倒计时的剩余时间
     */
    public long getCountDownRemainTime() {
        return clockView.getCountDownRemainTime();
    }

    public void stopTimer() {
        clockView.stop();
    }

    public void setClockText(String text) {
        clockView.setText(text);
    }

    /**
     * onTimeComplete is left empty. The end of a countdown therefore reaches the callback only
     * through the last onTimeTick, which carries 0.
     */
    private SupportAntiChronometer.ChronometerListener timeListener = new SupportAntiChronometer.ChronometerListener() {
        @Override
        public void onTimeComplete() {
        }

        @Override
        public void onTick(long nowTime) {
            if (callback != null) {
                callback.onTimeTick(nowTime);
            }
        }
    };

    /**
     * The title text is written into the view held as submitView, which getTv_submit also returns.
     */
    public void setTitleText(String testPaperName) {
        submitView.setText(testPaperName);
    }

    public TextView getTv_submit() {
        return submitView;
    }

    public TextView getTv_timeClock() {
        return clockView;
    }

    /**
     * GONE removes the button from layout, so neighbouring views can use its space.
     */
    public void setDeleteAllRightVisible(boolean visible) {
        if (visible) {
            deleteAllRightView.setVisibility(VISIBLE);
        } else {
            deleteAllRightView.setVisibility(GONE);
        }
    }

}
