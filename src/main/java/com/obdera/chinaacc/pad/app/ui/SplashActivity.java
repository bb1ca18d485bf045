package com.obdera.chinaacc.pad.app.ui;

import android.content.Intent;

import com.obdera.baseui.activity.BaseSplashActivity;
import com.obdera.baseui.activity.view.ErrorView;
import com.obdera.baseui.activity.view.LoadingView;
import com.obdera.baseui.activity.view.TitleBar;
import com.obdera.chinaacc.pad.R;
import com.obdera.chinaacc.pad.course.ui.MajorActivity;
import com.obdera.startup.watchdog.TokenFetcher;

/**
 * 闪屏页：广告、升级检查和倒计时结束后进入首页
 */
public class SplashActivity extends BaseSplashActivity {

	@Override
	protected void setContentView() {
		setContentView(R.layout.activity_splash);
	}

	@Override
	protected void init() {
		super.init();
		// 数据接口的令牌：首页各栏目的请求都要带上
		TokenFetcher.requestToken(this, "7");
	}

	@Override
	protected void navigateToMain() {
		startActivity(new Intent(this, MajorActivity.class));
		finish();
	}

	@Override
	public LoadingView createLoadingView() {
		return null;
	}

	@Override
	public ErrorView createErrorView() {
		return null;
	}

	@Override
	public TitleBar createTitleBar() {
		return null;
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
}
