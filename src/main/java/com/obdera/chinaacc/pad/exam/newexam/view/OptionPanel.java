/*
 * Base panel that stacks one OptionItem per QuestionOption vertically and marks the options found
 * in the user's answer. createPanel picks the subclass from a type code, and for an unknown code
 * it logs a warning and falls back to a single-choice panel. populate lets the subclass configure
 * each item through configureItem, then binds every item in view state or answer state, and
 * finally applies the large text size. Subclasses report selections through optionPanelListener,
 * which must be set before the user checks an option.
 */
package com.obdera.chinaacc.pad.exam.newexam.view;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.obdera.chinaacc.pad.R;
import com.obdera.chinaacc.pad.exam.newexam.data.entities.QuestionOption;
import com.obdera.chinaacc.pad.exam.newexam.util.ExamHelper;
import com.obdera.framework.log.Logger;
import com.obdera.framework.util.StringUtil;

import java.util.ArrayList;

public abstract class OptionPanel extends LinearLayout {

	public interface OptionPanelListener {
		void onOptionSelected(String selectedOptionValue, boolean optionStateChange);
	}

	/**
	 * Created inside populate's first loop and filled in the same order as options, so list index
	 * and option index match.
	 */
	private ArrayList<OptionItem> optionItems;
	private String questionId;
	protected OptionPanelListener optionPanelListener;

	public OptionPanel(Context context) {
		super(context);
		setBackgroundResource(R.color.transparent);
	}

	/**
	 * This iterates optionItems, so it needs a prior populate that created at least one item.
	 */
	public void setTextSize(int sizePx) {
		for (OptionItem item : optionItems) {
			item.setTextSize(sizePx);
		}
	}

	public abstract String getOptionType();

	public static OptionPanel createPanel(Context context, int optionType) {
		OptionPanel optionPanel = null;
		if (ExamHelper.isSingleChoice(optionType)) {
			optionPanel = new SingleOptionPanel(context);
		} else if (ExamHelper.isMultiChoice(optionType)) {
			optionPanel = new MultiOptionPanel(context);
		} else if (ExamHelper.isTrueOrFalse(optionType)) {
			optionPanel = new TrueOrFalseOptionPanel(context);
		} else {
			Logger.warn("OptionPanel", "optionType = " + optionType);
			optionPanel = new SingleOptionPanel(context);
		}
		return optionPanel;
	}

	/**
	 * Hook that lets subclasses disable an item or attach its check listener before binding; the
	 * base version does nothing.
	 */
	protected void configureItem(OptionItem item, int index, boolean viewState){
		
	}
	
	public void populate(final ArrayList<QuestionOption> options,
			String questionId, String userAnswer, String rightAnswer,
			boolean viewState) {
		setOrientation(LinearLayout.VERTICAL);
		this.questionId = questionId;
		// Removing old children and clearing the list lets a repeated populate replace the items
		// rather than append to them.
		removeAllViews();
		if (optionItems != null)
			optionItems.clear();
		
		int index = 0;
		for (QuestionOption o : options) {
			OptionItem optionItem = new OptionItem(getContext());
			configureItem(optionItem, index++, viewState);
			// The list is created once and then cleared, along with the children, on each
			// later populate call.
			if (optionItems == null)
				this.optionItems = new ArrayList<OptionItem>();
			LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			lp.topMargin = 5;
			optionItems.add(optionItem);
			addView(optionItem, lp);
		}

		index = 0;

		for (OptionItem item : optionItems) {
			QuestionOption option = options.get(index++);
			boolean selected = false;
			boolean half = false;
			// Membership is a substring test, so userAnswer "AC" selects options A and C. If the
			// whole answer differs from rightAnswer, each selected option is marked half, so "AC"
			// against "AB" marks both A and C.
			if (!StringUtil.isEmpty(userAnswer) && userAnswer.contains(option.getQuesValue())) {
				if (!userAnswer.equals(rightAnswer)) {// 与正确答案不一致
					half = true;
					selected = true;
				} else {
					selected = true;
				}
			}

			if (viewState) {
				// The half flag becomes the button's multiple flag.
				item.bindOptionWithState(option, this.questionId, selected, half);
			}
			else {
				item.bindOption(option, this.questionId);
			}

			// In answer state, saved picks are checked again through select, which sets the button
			// directly and does not notify checkListener.
			if (!viewState && selected) {
				item.select();
			}
		}
		applyLargeTextSize(getContext());
	}

	private void applyLargeTextSize(Context context) {
		setTextSize(context.getResources().getDimensionPixelSize(R.dimen.text_large));
	}

	/**
	 * 不拦截touch动作
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// The panel never intercepts, so touches reach each OptionItem, which then takes them
		// itself.
		return false;
	}

	public void setOptionPanelListener(OptionPanelListener l) {
		optionPanelListener = l;
	}
}
