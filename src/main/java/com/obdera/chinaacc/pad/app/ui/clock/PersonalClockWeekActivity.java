/*
 * Lets the user choose weekdays for a clock's repeat and returns the result as text to the
 * settings screen. onCreate passes the incoming "clockTime" text (the current repeat label) to
 * WeekdayRepeatFragment through a static field before adding the fragment, so the field must be
 * set first. Save turns the fragment's selection into a label and returns it with tag "1". The
 * title's back button and the hardware back key both return the original text unchanged with tag
 * "1", so the caller always gets a result with extras.
 */
package com.obdera.chinaacc.pad.app.ui.clock;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.obdera.chinaacc.pad.R;
import com.obdera.chinaacc.pad.app.ui.BaseTitleActivity;
import com.obdera.chinaacc.pad.app.ui.clock.fragment.WeekdayRepeatFragment;
import com.obdera.chinaacc.pad.app.ui.clock.pages.WeekItem;

import java.util.ArrayList;
import java.util.List;

/**
 * “个人闹铃”重复模式设置页面
 */
public class PersonalClockWeekActivity extends BaseTitleActivity {

	// 选择的周日列表
	private List<WeekItem> selectedDays;
	/**
	 * Holds the repeat label received from the settings screen; the back paths return it as is.
	 */
	private String clockTime = "";
	// 选择重复日期的页面
	WeekdayRepeatFragment repeatModel;

	@TargetApi(16)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("重复");
		// The right title text is reused as a plain "保存" button, its background drawable removed.
		getRightText().setBackground(null);
		getRightText().setText("保存");
		getRightText().setOnClickListener(saveListener);
		getLeftText().setOnClickListener(backListener);
		clockTime = this.getIntent().getExtras().getString("clockTime");
		repeatModel = new WeekdayRepeatFragment();
		WeekdayRepeatFragment.repeatText = clockTime;
		this.addFragment(repeatModel);

	}

	private View.OnClickListener saveListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			String dwRepeat = initViews2();
			// 如果返回值不为“”，证明不是仅一次模式
			if (dwRepeat.equals("")) {
				ClockTips.show(getApplicationContext(), R.drawable.course_labelzy, R.string.repeat_input);
			} else {
				Intent result = new Intent();
				result.putExtra("tag", "1");
				result.putExtra("result", dwRepeat);
				PersonalClockWeekActivity.this.setResult(RESULT_OK, result);
				finish();
			}
		}
	};

	private View.OnClickListener backListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent result = new Intent();
			result.putExtra("tag", "1");
			result.putExtra("result", clockTime);
			PersonalClockWeekActivity.this.setResult(RESULT_OK, result);
			finish();
		}
	};

	/**
	 * 得到用户选择的周日列表
	 */
	private String initViews2() {
		// Seven selected days become "每天"; fewer days are appended in list order, so a Monday and
		// Wednesday selection becomes "周一 周三".
		String selectedNames = "";
		selectedDays = new ArrayList<WeekItem>();
		selectedDays = this.repeatModel.getSelectedItems();
		// 如果用户选择了重复模式，selectedDays不为空，再次遍历selectedDays,赋selectedNames
		if (selectedDays != null) {
			// 如果全选中，是“每天”
			if (selectedDays.size() == 7) {
				selectedNames = "每天";
			} else {
				// 将选择的天数按“周一、周二”等格式连起来
				for (int ai = 0; ai < selectedDays.size(); ai++) {
					String getShName = selectedDays.get(ai).getName();
					if ("每周一".equals(getShName)) {
						selectedNames += "周一";
					} else if ("每周二".equals(getShName)) {
						selectedNames += " 周二";
					} else if ("每周三".equals(getShName)) {
						selectedNames += " 周三";
					} else if ("每周四".equals(getShName)) {
						selectedNames += " 周四";
					} else if ("每周五".equals(getShName)) {
						selectedNames += " 周五";
					} else if ("每周六".equals(getShName)) {
						selectedNames += " 周六";
					} else if ("每周日".equals(getShName)) {
						selectedNames += " 周日";
					}

				}

			}
		} else {
			// A null selection means a one-time clock and yields "仅一次".
			selectedNames = "仅一次";
		}
		// 返回
		return selectedNames;
	}

	/** 点击返回按钮结果 **/
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returns the unchanged original label, as the title back button does, and consumes the
		// key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent result = new Intent();
			result.putExtra("tag", "1");
			result.putExtra("result", clockTime);
			PersonalClockWeekActivity.this.setResult(RESULT_OK, result);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
