/*
 * Shows one answer in a FAQ thread, with a time label and a rendered content area. The constructor
 * inflates the layout and caches both views, so either setter can be called as soon as the view
 * exists.
 */
package com.obdera.chinaacc.pad.faqNew.view;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdera.chinaacc.pad.R;
import com.obdera.chinaacc.pad.faqNew.media.HtmlContentView;

public class AnswerView extends RelativeLayout {
	private TextView answerTimeView;
	private LinearLayout answerContentLayout;
	private Context context;
	
	public AnswerView(Context context) {
		super(context);
		this.context = context;
		initView();
	}
	
	private void initView() {
		View answerView = View.inflate(context, R.layout.faq_answer_view, null);
		answerTimeView = (TextView) answerView.findViewById(R.id.faq_mian_answer_times);
		answerContentLayout = (LinearLayout) answerView.findViewById(R.id.faq_ask_answer_content);
		addView(answerView);
	}
	
	public void setAnswerTime(String time) {
		answerTimeView.setText(time);
	}
	
	/**
	 * A new HtmlContentView is made on each call and given answerContentLayout as its target, so
	 * all rendering of the answer body is left to HtmlContentView.
	 */
	public void setAnswerContent(String content) {
		HtmlContentView contentView = new HtmlContentView(context);
		contentView.showContent(content, answerContentLayout);
	}
}
