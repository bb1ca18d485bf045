/*
 * Inflates a one-line bar that shows the current question type in a single TextView.
 */
package com.obdera.chinaacc.pad.exam.newexam.view.bar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdera.chinaacc.pad.R;

/**
 * 题信息条（题型）
 */
public class QuestionInfoBar extends RelativeLayout {

    private TextView questionTypeView;

    public QuestionInfoBar(Context context) {
        super(context);
        initViews(context);
    }

    public QuestionInfoBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(Context context) {
        // The inflated views are attached to this layout, so the type label can be found by id
        // right after inflating.
        LayoutInflater.from(context).inflate(R.layout.view_questioninfo_bar, this, true);
        questionTypeView = (TextView) this.findViewById(R.id.tv_questionType);
    }

    /**
     * Replaces the label text on every call. Only questionType is written to the view.
     */
    public void setQuestionType(String questionType, String extraInfo) {
        questionTypeView.setText(questionType);
    }

}
