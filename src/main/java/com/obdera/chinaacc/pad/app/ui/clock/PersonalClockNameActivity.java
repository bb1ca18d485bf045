package com.obdera.chinaacc.pad.app.ui.clock;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.obdera.chinaacc.pad.app.ui.BaseTitleActivity;
import com.obdera.chinaacc.pad.app.ui.clock.fragment.ClockTextFragment;

/**
 * “个人闹铃”名称设置页面，结果以 tag "0" 返回
 */
public class PersonalClockNameActivity extends BaseTitleActivity {

	private String clockName = "";
	// 输入闹铃名称的页面
	ClockTextFragment nameModel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("标签");
		getRightText().setText("保存");
		getRightText().setOnClickListener(saveListener);
		getLeftText().setOnClickListener(backListener);
		clockName = this.getIntent().getExtras().getString("clockTime");
		nameModel = new ClockTextFragment();
		ClockTextFragment.text = clockName;
		this.addFragment(nameModel);
	}

	private void finishWith(String name) {
		Intent result = new Intent();
		result.putExtra("tag", "0");
		result.putExtra("result", name);
		setResult(RESULT_OK, result);
		finish();
	}

	private View.OnClickListener saveListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finishWith(nameModel.getContent());
		}
	};

	private View.OnClickListener backListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finishWith(clockName);
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finishWith(clockName);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
