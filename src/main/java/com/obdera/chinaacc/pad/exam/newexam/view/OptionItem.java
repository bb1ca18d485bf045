/*
 * Renders one answer option as a horizontal row with a check button and a content view, and
 * tapping anywhere on the row toggles the button. After a toggle, the row notifies its
 * OptionCheckListener 50 ms later through a Handler. Panels bind the option value and text with
 * bindOption or bindOptionWithState, and read the value back through getOptionButtonText.
 * Disabling the row removes its click handling, which is how view mode makes options read-only.
 */
package com.obdera.chinaacc.pad.exam.newexam.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.obdera.chinaacc.pad.R;
import com.obdera.chinaacc.pad.exam.newexam.data.entities.QuestionOption;

/**
 * 默认分为左右两部分，左部分为“按钮”，右部分为显示文本的TextView， 点击OptionItem整个区域均可选中，选中时按钮高亮
 * 
 */
public class OptionItem extends LinearLayout {
	private OptionItemButton optionButton;
	private CommonContentView contentView;

	/**
	 * 默认的按钮组选项状态改变监听器
	 *
	 */
	public interface OptionCheckListener {
		void onCheckStateChanged(boolean checked);
	}

	/**
	 * The delayed click callback calls this listener, so it has to be assigned before an enabled
	 * item is clicked.
	 */
	protected OptionCheckListener checkListener;

	public OptionItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public OptionItem(Context context) {
		super(context);
		initView();
	}

	public void select() {
		optionButton.setChecked(true);
		updateTextColor(isOptionChecked());
	}

	public String getOptionButtonText() {
		// Returns the option value that the button stored as its tag during bindOption or
		// bindOptionWithState.
		return optionButton.getTag().toString();
	}

	private void initView() {
		LayoutInflater.from(getContext()).inflate(R.layout.view_question_option, this);
		optionButton = (OptionItemButton) findViewById(R.id.option_button);
		contentView = (CommonContentView) findViewById(R.id.option_value);
		setOrientation(HORIZONTAL);
		setBackgroundResource(R.drawable.common_btn_gray_selector);
		setTag("skin:common_btn_gray_selector:background");
		setPadding(5, 5, 5, 5);
		// Calling setEnabled(true) here installs the row click listener, which is what lets a tap
		// on the whole row toggle the button.
		setEnabled(true);
		contentView.setTextColorValue(R.color.do_ques_black_3);
		contentView.setTextTagValue("skin:do_ques_black_2:textColor");
	}

	@Override
	public void setEnabled(boolean enabled) { 
		super.setEnabled(enabled);
		optionButton.setEnabled(enabled);
		if (enabled) {
			OnClickListener l = new OnClickListener() {
				public void onClick(View v) {
					// The button toggles first, so the delayed callback reads the new checked
					// state, while the text color below updates at once, before the listener hears
					// of it.
					optionButton.toggle();
					// 延迟通知监听器
					new Handler().postDelayed(new Runnable() {

						@Override
						public void run() {
							checkListener.onCheckStateChanged(optionButton.isChecked());
						}
					}, 50);
					updateTextColor(isOptionChecked());
				} 
			};
			setOnClickListener(l);
		} else {
			// Both the row and the content view lose their click listeners, so a disabled option
			// cannot be toggled.
			setOnClickListener(null);
			contentView.setOnClickListener(null);
		}
	}

	/**
	 * 切换选项按钮的点击状态时更新文本颜色
	 * 
	 * @param checked
	 *            当前选项按钮是否选中
	 */
	private void updateTextColor(boolean checked) {
		// Only the unchecked case changes the text color, and a checked item keeps whatever color
		// it already has.
		if (!checked) {
			contentView.setTextColorValue(R.color.do_ques_black_2);
		}
	}

	public void setTextSize(int sizePx) {
		contentView.setContentTextSize(sizePx);
	}

	/**
	 * 拦截Touch事件
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// Returning true sends every touch to this row's own handling, so child views never
		// receive touches and a tap anywhere fires the row click listener.
		return true;
	}

	/**
	 * 处理Touch事件
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		return super.dispatchTouchEvent(event);
	}

	/**
	 * 设置选项值
	 * @param o
	 */
	public void bindOption(QuestionOption o, String questionId) {
		optionButton.bindOption(o.getQuesValue(), questionId, false);
		// The text is the value, a dot, then the option text, so value "A" with text "Yes" shows
		// "A.Yes".
		contentView.setContent(o.getQuesValue() + "." + o.getQuesOption());
	}

	/**
	 * 按作答结果绑定选项
	 * @param o 选项
	 * @param questionId 题型
	 * @param highlightOption 是否高亮显示
	 * @param isMulti 用户答案是否与正确答案不同
	 */
	public void bindOptionWithState(QuestionOption o, String questionId, boolean highlightOption, boolean isMulti) {
		optionButton.bindOptionWithState(o.getQuesValue(), questionId,
				highlightOption, isMulti);
		contentView.setContent(o.getQuesValue() + "." + o.getQuesOption());
		if (highlightOption) {
			updateTextColor(true);
		}
	}

	public CommonContentView getContentView() {
		return contentView;
	}

	public boolean isOptionChecked() {
		return optionButton.isChecked();
	}

	public final void setChecked(boolean checked) {
		optionButton.setChecked(checked);
		updateTextColor(checked);
	}

	public void setOnCheckStateChangeListener(OptionCheckListener l) {
		checkListener = l;
	}
}
