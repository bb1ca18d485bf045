/*
 * Renders one exam question: the shared stem, the question text, then either the answer or the
 * options followed by the analysis. setup inflates the layout and caches its containers, and these
 * must be set before bindQuestion runs from the constructor. fillContent shows simple HTML in a
 * plain TextView and passes anything with an image or a table to ExamView. createOption builds one
 * row per option and marks it against the answer string.
 */
package com.obdera.chinaacc.pad.faqNew.view;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdera.chinaacc.pad.R;
import com.obdera.chinaacc.pad.exam.task.ExamView;
import com.obdera.chinaacc.pad.faqNew.model.OptionItem;
import com.obdera.chinaacc.pad.faqNew.model.QuestionItem;
import com.obdera.framework.util.DensityUtil;
import com.obdera.framework.util.StringUtil;
import com.obdera.startup.ui.BaseLinearLayout;

import java.util.List;

public class QuestionView extends BaseLinearLayout {
	private LinearLayout titleLayout;
	private LinearLayout subTitleLayout;
	private LinearLayout answerLayout;
	private LinearLayout optionLayout;
	private LinearLayout answerContainer;

	public QuestionView(Context context, QuestionItem question) {
		super(context);
		// A null question leaves the view empty, as inflated.
		if (question != null) {
			bindQuestion(question, context);
		}
	}

	@Override
	protected void setup(Context context) {
		View view = View.inflate(context, R.layout.faq_question_view, null);
		titleLayout = (LinearLayout) view.findViewById(R.id.faq_frist_title);
		subTitleLayout = (LinearLayout) view.findViewById(R.id.faq_s_title);
		answerLayout = (LinearLayout) view.findViewById(R.id.faq_question_answer);
		optionLayout = (LinearLayout) view.findViewById(R.id.faq_option);
		answerContainer = (LinearLayout) view.findViewById(R.id.faq_answer_layout);
		addView(view);
	}

	private void bindQuestion(QuestionItem question, Context context) {
		String title = question.getBiQuestionContent();
		// A null title leaves titleLayout's visibility as in the layout, while an empty title
		// hides it.
		if (title != null) {
			if (!StringUtil.isEmpty(title)) {
				titleLayout.setVisibility(View.VISIBLE);
				fillContent(title, titleLayout, context);
			} else {
				titleLayout.setVisibility(View.GONE);
			}
		}
		fillContent(question.getContent(), subTitleLayout, context);
		// For type "4" only the answer is shown, and answerContainer keeps its inflated
		// visibility. Other types list the options and then show the analysis.
		if ("4".equals(question.getQuesTypeID())) {
			fillContent(question.getAnswer(), answerLayout, context);
		} else {
			List<OptionItem> options = question.getOptions();
			if (options.size() > 0) {
				for (int i = 0; i < options.size(); i++) {
					optionLayout.addView(createOption(options.get(i), question.getAnswer(), context));
				}
			}
			String analysis = question.getAnalysis();
			// answerContainer is made visible even when the analysis is empty; in that case
			// fillContent hides only answerLayout inside it.
			answerContainer.setVisibility(View.VISIBLE);
			fillContent(analysis, answerLayout, context);
		}
	}

	 
	/**
	 * Empty content hides the container. Otherwise a view is appended and nothing is cleared
	 * first, so two calls on the same container add two views.
	 */
	private void fillContent(String content, LinearLayout container, Context context) {
		if (StringUtil.isEmpty(content)) {
			container.setVisibility(View.GONE);
		} else {
			// For example, "<b>A</b>" goes to a styled TextView, while content holding "<img" or
			// "<table" is handed to ExamView.
			if (!hasImage(content) && !hasTable(content)) {
				TextView text = new TextView(context);
				text.setPadding(0, 0, 0, DensityUtil.dpToPx(5));
				text.setTextColor(Color.BLACK);
				text.setTextSize(16);
				text.setText(Html.fromHtml(content));
				container.addView(text);
			} else {
				ExamView examView = new ExamView(context);
				examView.loadParent(content);
				container.addView(examView);
			}
		}
	}

	 
	public static boolean hasTable(String content) {
		// Only all-lowercase or all-uppercase tags are found, so "<Table" counts as having no
		// table.
		return  !StringUtil.isEmpty(content) && (content.contains("<table") || content.contains("<TABLE"));
	}

	 
	public static boolean hasImage(String content) {
		return  !StringUtil.isEmpty(content) && (content.contains("<img") || content.contains("<IMG"));
	}

	private View createOption(OptionItem option, String answer, Context context) {
		View optionView = LayoutInflater.from(context).inflate(R.layout.faq_option_layout, null);
		ImageView optionImageView = (ImageView) optionView.findViewById(R.id.faq_option_choose);
		TextView optionTextView = (TextView) optionView.findViewById(R.id.faq_question_option);
		LinearLayout valueLayout = (LinearLayout) optionView.findViewById(R.id.faq_question_value);
		// An option is marked as chosen when its label appears anywhere in the answer: an answer
		// of "AC" marks both A and C, and a null answer marks none.
		if (answer != null && answer.contains(option.getQuesOption())) {
			optionImageView.setBackgroundResource(R.drawable.radiobutton_selected);
		} else {
			optionImageView.setBackgroundResource(R.drawable.radiobutton_unselected);
		}
		optionTextView.setText(option.getQuesOption());
		String content = option.getQuesValue();
		// A null or empty option value leaves valueLayout as inflated.
		if (content != null && !content.equals("")) {
			if (content.contains("<table") || content.contains("<img") || content.contains("<TABLE")
					|| content.contains("<IMG")) {
				// The inflated value container is cleared first, so it ends up with exactly one
				// child.
				valueLayout.removeAllViews();
				ExamView examView = new ExamView(context);
				examView.loadParent(content);
				valueLayout.addView(examView);
			} else {
				valueLayout.removeAllViews();
				TextView text = new TextView(context);
				text.setTextColor(Color.BLACK);
				text.setTextSize(16);
				text.setText(Html.fromHtml(content));
				valueLayout.addView(text);
			}
		}
		return optionView;
	}
}
