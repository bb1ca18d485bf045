/*
 * Inflates a bottom bar of seven text buttons for the answer screen and sends each click to one
 * ActionBarCallback, set through setQuestionActionBarCallback. Both constructors inflate the
 * layout first and only then attach listeners, because the listeners are set on views found during
 * inflation. The collect button also keeps its own state: setCollected swaps its top icon and
 * label and stores the flag in the view tag, and isCollected reads that tag back. Visibility
 * setters let the host hide the set-solve, submit, collect and ask buttons for each screen mode.
 */
package com.obdera.chinaacc.pad.exam.newexam.view.bar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdera.chinaacc.pad.R;

/**
 * 答题界面ActionBar
 */
public class QuestionActionBar extends RelativeLayout {

    private TextView btnCollect;
    private TextView btnShowAnalysis;
    private TextView btnAsk;
    private TextView btnPrevious;
    private TextView btnNext;
    private TextView btnSetSolve;
    private TextView btnSubmit;

    /**
     * Receives clicks from all seven buttons. It stays null until setQuestionActionBarCallback is
     * called, and every click handler checks for null, so taps before then do nothing.
     */
    ActionBarCallback callback;

    /**
     * Has one method per button. The bar has no logic of its own beyond routing each click to the
     * matching method.
     */
    public interface ActionBarCallback {
        void onCollectClick();

        void onShowAnalysisClick();

        void onAskClick();

        void onPreviousClick();

        void onNextClick();

        void onSetSolveClick();

        void onSubmitClick();
    }

    public QuestionActionBar(Context context) {
        super(context);
        initViews(context);
        bindListeners();
    }

    public QuestionActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
        bindListeners();
    }

    private void initViews(Context context) {
        // Attaching with true makes this RelativeLayout the parent of the inflated views, so
        // findViewById on this finds them. The casts require each of these ids to be a TextView in
        // that layout.
        LayoutInflater.from(context).inflate(R.layout.view_question_action_bar, this, true);
        btnCollect = (TextView) this.findViewById(R.id.btn_collect);
        btnShowAnalysis = (TextView) this.findViewById(R.id.btn_show_analysis);
        btnAsk = (TextView) this.findViewById(R.id.btn_ask);
        btnPrevious = (TextView) this.findViewById(R.id.btn_previous);
        btnNext = (TextView) this.findViewById(R.id.btn_next);
        btnSetSolve = (TextView) this.findViewById(R.id.btn_set_solve);
        btnSubmit = (TextView) this.findViewById(R.id.btn_submit);
    }

    /**
     * Must run after initViews; before that every button field is still null.
     */
    private void bindListeners() {
        btnCollect.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null)
                    callback.onCollectClick();
            }
        });
        btnShowAnalysis.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null)
                    callback.onShowAnalysisClick();
            }
        });
        btnAsk.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null)
                    callback.onAskClick();
            }
        });
        btnPrevious.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null)
                    callback.onPreviousClick();
            }
        });
        btnNext.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null)
                    callback.onNextClick();
            }
        });
        btnSetSolve.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null)
                    callback.onSetSolveClick();
            }
        });
        btnSubmit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null)
                    callback.onSubmitClick();
            }
        });
    }

    /**
     * Replaces any earlier callback. Passing null makes all buttons do nothing.
     */
    public void setQuestionActionBarCallback(ActionBarCallback listener) {
        callback = listener;
    }

    public void setCollected(boolean isCollected) {
        if (isCollected) {
            // The icon goes in the top slot, above the label. The tag keeps the state, so it never
            // has to be inferred from the drawable.
            btnCollect.setCompoundDrawablesWithIntrinsicBounds(
                    null,
                    getResources().getDrawable(R.drawable.exam_icon_has_favorite),
                    null,
                    null);
            btnCollect.setText(R.string.exam_cancel_favorite);
            btnCollect.setTag(true);
        } else {
            btnCollect.setCompoundDrawablesWithIntrinsicBounds(
                    null,
                    getResources().getDrawable(R.drawable.exam_icon_not_favorite),
                    null,
                    null);
            btnCollect.setText(R.string.exam_do_favorite);
            btnCollect.setTag(false);
        }
    }

    public boolean isCollected() {
        // Before any setCollected call the tag is null, so the button reads as not collected.
        return btnCollect.getTag() == null ? false : (boolean) btnCollect.getTag();
    }

    public TextView getBtnCollect() {
        return btnCollect;
    }

    public void setSetSolveVisible(boolean visible) {
        // Uses GONE rather than INVISIBLE, so the hidden button gives up its layout space.
        if (visible){
            btnSetSolve.setVisibility(VISIBLE);
        }else{
            btnSetSolve.setVisibility(GONE);
        }
    }

    public void setSubmitVisible(boolean visible) {
        if (visible){
            btnSubmit.setVisibility(VISIBLE);
        }else {
            btnSubmit.setVisibility(GONE);
        }
    }

    /**
     * Hides both buttons together. getBtnCollect gives direct access if the collect button has to
     * be changed again later.
     */
    public void hideCollectAndAsk() {
        btnCollect.setVisibility(GONE);
        btnAsk.setVisibility(GONE);
    }

}
