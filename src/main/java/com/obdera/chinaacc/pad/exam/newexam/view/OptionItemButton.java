/*
 * Draws the option label as a CheckedTextView that is neither focusable nor clickable, so its
 * parent row drives all toggling. Checking switches the text between white and blue. setChecked
 * also swaps the background according to a type code parsed from the bound questionId string.
 * Binding stores that code and the label (as the view tag), and in result mode also the highlight
 * and multiple flags, then restyles the button.
 */
package com.obdera.chinaacc.pad.exam.newexam.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.CheckedTextView;

import com.obdera.chinaacc.pad.R;
import com.obdera.chinaacc.pad.exam.newexam.util.CommonUtils;
import com.obdera.chinaacc.pad.exam.newexam.util.ExamHelper;

public class OptionItemButton extends CheckedTextView{

	/**
	 * This flag is set only by bindOptionWithState, and together with showResult it selects white
	 * text on the checked result background.
	 */
	private boolean highlighted;
	private boolean showResult;
	private boolean multiple;
	/**
	 * Holds the questionId passed to bind, and it is read with Integer.parseInt, so once bound it
	 * has to be a decimal integer string.
	 */
	private String optionValue;
	public OptionItemButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		highlighted = false;
		multiple = false;
		showResult = false;
		initState();
	}

	public OptionItemButton(Context context) {
		super(context);
		highlighted = false;
		multiple = false;
		showResult = false;
		initState();
	}
	
	private void initState() {
		setGravity(Gravity.CENTER);
		setFocusable(false);
		setClickable(false);
	}

	/**
	 * 切换文本颜色
	 */
	@Override
	public void toggle() {
		// The override itself only refreshes the text color for the new state.
		super.toggle();
		updateTextColor(isChecked());
	}
	
	/**
	 * 设置文本颜色和背景
	 */
	@Override
	public void setChecked(boolean checked) {
		super.setChecked(checked);
		updateTextColor(checked);
		updateBackground(checked);
	}
	
	/**
	 * 根据点击状态更新文本颜色
	 * @param checked 当前的选中状态
	 */
	private void updateTextColor(boolean checked) {
		if (checked) {
			setTextColor(getContext().getResources().getColor(R.color.white));
		} else {
			setTextColor(getContext().getResources().getColor(R.color.option_text_blue));
		}
	}
	
	/**
	 * 设置选项背景
	 * @param checked
	 */
	private void updateBackground(boolean checked) {
		// The checked background is drawn only when a type id has been bound and the button is
		// checked. Unchecking restores the default option background.
		if (!CommonUtils.isEmpty(optionValue) && checked) {
			// Single-choice and true-or-false types share the single checked icon, and every other
			// type gets the other checked icon.
			if (ExamHelper.isSingleChoice(Integer.parseInt(optionValue))
					|| ExamHelper.isTrueOrFalse(Integer.parseInt(optionValue))) {
				setBackgroundResource(R.drawable.exam_icon_checked_single);
			} else {
				setBackgroundResource(R.drawable.exam_icon_checked);
			}
		} else if (!CommonUtils.isEmpty(optionValue)) {
			// Unchecking restores the option background only when a type code is bound; with none
			// bound, the background is left as it was.
			setBackgroundResource(R.drawable.selector_question_option_muli_old);
		}
	}
	
	/**
	 * 初始化选项样式 ： 单选 多选 ，考试结束后的颜色
	 */
	private void updateOptionStyle() {
		// optionValue must parse as an integer here, or Integer.parseInt throws
		// NumberFormatException.
		if (ExamHelper.isSingleChoice(Integer.parseInt(optionValue))
				|| ExamHelper.isTrueOrFalse(Integer.parseInt(optionValue))) {
			// Only a highlighted option in result mode gets white text on the checked background;
			// every other option gets the normal option text color and background.
			if (showResult && highlighted) {
				setTextColor(getContext().getResources().getColor(R.color.white));
				setBackgroundResource(multiple ? R.drawable.bitmap_bg_checked_multi
						: R.drawable.bitmap_bg_checked_multi);
			} else {
				setTextColor(getContext().getResources().getColor(R.color.color_option_text));
				setBackgroundResource(R.drawable.selector_question_option_muli_old);
			}
		} else {
			if (showResult && highlighted) {
				setTextColor(getContext().getResources().getColor(R.color.white));
				setBackgroundResource(multiple ? R.drawable.bitmap_bg_checked_multi
						: R.drawable.bitmap_bg_checked_multi);
			} else {
				setTextColor(getContext().getResources().getColor(R.color.color_option_text));
				setBackgroundResource(R.drawable.selector_question_option_muli_old);
			}
		}
	}
	
	private void setOptionText(String optionText) {
		setTag(optionText);
	}
	
	public void bindOption(String option, String questionId, boolean checked) {
		// bindOption does not reset showResult, highlighted or multiple, so a button earlier bound
		// with state keeps its result styling.
		optionValue = questionId;
		updateOptionStyle();
		setOptionText(option);
	}
	
	public void bindOptionWithState(String option, String questionId,
			boolean isHighlight, boolean isMulti) {
		this.optionValue = questionId;
		this.showResult = true;
		this.multiple = isMulti;
		this.highlighted = isHighlight;
		// 根据做对做错进行处理选择按钮的状态
		setEnabled(false);
		// The button is disabled before restyling, so a result view cannot be toggled.
		updateOptionStyle();
		setOptionText(option);
	}

}
