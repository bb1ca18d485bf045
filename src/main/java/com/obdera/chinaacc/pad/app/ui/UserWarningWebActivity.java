package com.obdera.chinaacc.pad.app.ui;

import android.webkit.WebView;

import com.obdera.baseui.BaseWebActivity;
import com.obdera.baseui.activity.view.ErrorView;
import com.obdera.baseui.activity.view.LoadingView;
import com.obdera.baseui.activity.view.TitleBar;
import com.obdera.framework.util.StringUtil;
import com.obdera.startup.watchdog.WatchDog;

import java.util.HashMap;
import java.util.Map;

/**
 * 看门狗警告页：显示当前用户的账号警告
 */
public class UserWarningWebActivity extends BaseWebActivity {

	@Override
	public TitleBar createTitleBar() {
		return null;
	}

	@Override
	public ErrorView createErrorView() {
		return null;
	}

	@Override
	public LoadingView createLoadingView() {
		return null;
	}

	@Override
	protected void release() {
	}

	@Override
	public void onBeforeLoad() {
	}

	@Override
	public void onUrlOverride(WebView view, String url) {
		view.loadUrl(url);
	}

	@Override
	public String getUrl() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", getIntent().getStringExtra("uid"));
		params.put("username", getIntent().getStringExtra("username"));
		return StringUtil.buildUrl(WatchDog.warningUrl, params);
	}
}
