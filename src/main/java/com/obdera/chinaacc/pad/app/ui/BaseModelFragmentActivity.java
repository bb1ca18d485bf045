/*
 * Abstract fragment-activity base that supplies this app's title bar, loading view and network
 * error view to BaseViewFragmentActivity, each built from the inherited context. Every other hook
 * has an empty body so subclasses fill in only what they need.
 */
package com.obdera.chinaacc.pad.app.ui;

import com.obdera.baseui.activity.BaseViewFragmentActivity;
import com.obdera.baseui.activity.view.ErrorView;
import com.obdera.baseui.activity.view.TitleBar;
import com.obdera.chinaacc.pad.app.ui.widget.LoadingView;
import com.obdera.chinaacc.pad.app.ui.widget.NetworkErrorView;
import com.obdera.chinaacc.pad.app.ui.widget.TitleBarView;

/**
 * 基类Activity 自定义了 头部栏、加载进度条、错误提示
 */

public abstract class BaseModelFragmentActivity extends
		BaseViewFragmentActivity {

	@Override
	protected void initOthers() {
	}

	@Override
	protected TitleBar createTitleBar() {
		return new TitleBarView(context);
	}

	@Override
	protected com.obdera.baseui.activity.view.LoadingView createLoadingView() {
		return new LoadingView(context);
	}

	@Override
	protected ErrorView createErrorView() {
		return new NetworkErrorView(context);
	}

	@Override
	protected void initViews() {
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void initFragments() {
	}

	@Override
	protected void initHandler() {
	}

	@Override
	protected void releaseResources() {
	}
}
