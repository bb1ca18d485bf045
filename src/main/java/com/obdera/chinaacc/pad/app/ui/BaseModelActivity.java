/*
 * Abstract base that plugs this app's own title bar, network error view and loading view into the
 * three factory methods of BaseActivity. It gives every lifecycle hook an empty body so subclasses
 * override only the ones they use.
 */
package com.obdera.chinaacc.pad.app.ui;

import com.obdera.baseui.activity.BaseActivity;
import com.obdera.baseui.activity.view.ErrorView;
import com.obdera.baseui.activity.view.TitleBar;
import com.obdera.chinaacc.pad.app.ui.widget.LoadingView;
import com.obdera.chinaacc.pad.app.ui.widget.NetworkErrorView;
import com.obdera.chinaacc.pad.app.ui.widget.TitleBarView;

/**
 * 基础Activity，使用本身定义的导航栏，错误视图和加载视图
 */
public abstract class BaseModelActivity extends BaseActivity {

	@Override
	protected void init() {

	}

	@Override
	protected void findViews() {

	}

	@Override
	protected void setListeners() {

	}

	@Override
	protected void handleMessage() {

	}

	@Override
	protected void release() {

	}

	@Override
	public TitleBar createTitleBar() {
		return new TitleBarView(mContext);
	}

	@Override
	public ErrorView createErrorView() {
		return new NetworkErrorView(mContext);
	}

	@Override
	public com.obdera.baseui.activity.view.LoadingView createLoadingView() {

		return new LoadingView(mContext);
	}

}
