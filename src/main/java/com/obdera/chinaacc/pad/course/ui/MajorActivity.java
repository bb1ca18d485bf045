package com.obdera.chinaacc.pad.course.ui;

import android.net.Uri;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.obdera.baseui.activity.BaseFragmentActivity;
import com.obdera.chinaacc.pad.R;

/**
 * 首页：底部导航切换各栏目，EXTRA_INDEX 指定打开的栏目
 */
public class MajorActivity extends BaseFragmentActivity {

	public static final String EXTRA_INDEX = "EXTRA_INDEX";
	/** 购买课程后通知首页刷新 */
	public static final Uri CONTENT_URI = Uri.parse("content://com.obdera.chinaacc.pad.major");
	/** 当前登录用户，与会话不同时刷新 */
	public static String currentUid = "";
	/** 需要重新检查登录时置为 "uid" */
	public static String refreshTag = "";

	private RadioGroup tabGroup;

	@Override
	protected void initData() {
	}

	@Override
	protected void initViews() {
		setContentView(R.layout.activity_major);
		tabGroup = (RadioGroup) findViewById(R.id.major_tabs);
		String[] tabs = getResources().getStringArray(R.array.major_tabs);
		for (int i = 0; i < tabs.length; i++) {
			RadioButton tab = (RadioButton) View.inflate(this, R.layout.major_tab_item, null);
			tab.setId(i);
			tab.setText(tabs[i]);
			tabGroup.addView(tab, new RadioGroup.LayoutParams(0, RadioGroup.LayoutParams.MATCH_PARENT, 1));
		}
	}

	@Override
	protected void initListeners() {
	}

	@Override
	protected void initHandler() {
	}

	@Override
	protected void initTitle() {
	}

	@Override
	protected void initStatus() {
		showTab(getIntent().getIntExtra(EXTRA_INDEX, 0));
	}

	/**
	 * 切换到第index个栏目
	 */
	public void showTab(int index) {
		tabGroup.check(index);
	}

	@Override
	protected void releaseResources() {
	}
}
