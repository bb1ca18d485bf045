/*
 * Base activity that registers each instance with the application's activity manager as soon as it
 * is created. It gives empty bodies for every init and release hook of its parent class, so
 * subclasses override only the hooks they use.
 */
package com.obdera.chinaacc.pad.course.ui;

import android.os.Bundle;

import com.obdera.baseui.activity.BaseApplication;
import com.obdera.baseui.activity.BaseFragmentActivity;

public class BaseUIActivity extends BaseFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The cast requires the app's Application class to be a BaseApplication.
		BaseApplication app = (BaseApplication) this.getApplication();
		// 注册当前页面
		app.getActivityManager().addActivity(this);
	}

	@Override
	protected void initData() {

	}

	@Override
	protected void initViews() {

	}

	@Override
	protected void initListeners() {

	}

	@Override
	protected void initStatus() {

	}

	@Override
	protected void initHandler() {

	}

	@Override
	protected void initTitle() {

	}

	@Override
	protected void releaseResources() {

	}
}
