/*
 * Shows the question stem in a CommonContentView inflated from a layout, with a fixed text color
 * and skin tag set at construction. Every setContent call passes the color "#333333" with the
 * text, then resets the text size to the large dimension. A size set earlier through setTextSize
 * is therefore replaced each time the content changes.
 */
package com.obdera.chinaacc.pad.exam.newexam.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.obdera.chinaacc.pad.R;

/**
 * 试题题面板
 *
 */
public class QuestionContentPanel extends LinearLayout {

	private CommonContentView contentView;

	public QuestionContentPanel(Context context) {
		super(context);
		initView(context);
	}

	public void setTextSize(int sizePx) {
		contentView.setContentTextSize(sizePx);
	}

	public QuestionContentPanel(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public QuestionContentPanel(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	/**
	 * 初始化考试试题视图
	 */
	private void initView(Context context) {
		// All three constructors run this, so contentView is assigned before setContent or
		// setTextSize can be called.
		LayoutInflater.from(context).inflate(R.layout.view_question_panel, this, true);
		contentView = (CommonContentView) findViewById(R.id.question_content);
		contentView.setTextColorValue(R.color.do_ques_black_3);
		contentView.setTextTagValue("skin:do_ques_black_1:textColor");
	}
	
	private void applyLargeTextSize(Context context) {
		setTextSize(context.getResources().getDimensionPixelSize(R.dimen.text_large));
	}

	public void setContent(String content) {
		contentView.setContent(content, "#333333");
		applyLargeTextSize(getContext());
	}
}
