/*
 * Base activity that shows one web page in a WebView under a themed title bar, with a progress bar
 * and an error panel that offers retry. Subclasses supply the address through getUrl, do their
 * setup in onBeforeLoad and decide link handling in onUrlOverride. findViews binds the widgets,
 * setListeners configures the WebView and calls onBeforeLoad, and handleMessage starts the load;
 * the later steps use the fields findViews sets. Loading and retry both go through loadPage, and
 * the offline and onReceivedError paths end in showError.
 */
package com.obdera.baseui;

import static com.obdera.baseui.AppResources.ViewIds.base_web_title_view;
import static com.obdera.baseui.AppResources.ViewIds.base_web_wenView;
import static com.obdera.baseui.AppResources.ViewIds.iv_right;
import static com.obdera.baseui.AppResources.ViewIds.web_bar_left;
import static com.obdera.baseui.AppResources.ViewIds.web_bar_right;
import static com.obdera.baseui.AppResources.ViewIds.web_bar_title;
import static com.obdera.baseui.AppResources.ViewIds.web_error_layout;
import static com.obdera.baseui.AppResources.ViewIds.web_error_msg;
import static com.obdera.baseui.AppResources.ViewIds.web_error_retry;
import static com.obdera.baseui.AppResources.ViewIds.web_progressBar;

import android.graphics.Color;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdera.baseui.AppResources.LayoutIds;
import com.obdera.baseui.activity.BaseActivity;
import com.obdera.framework.log.Logger;
import com.obdera.framework.util.BackPressUtil;
import com.obdera.framework.util.DensityUtil;
import com.obdera.framework.util.NetworkUtil;
import com.obdera.startup.theme.ThemeColor;

/**
 * 类描述:所有WebActivity的基类，所有Activity中有WebView控件的，需要继承此基类，
 * 重写getUrl()方法即可实现简单的页面加载
 *
 */
public abstract class BaseWebActivity extends BaseActivity {
	protected WebView webView;// 网页控件
	protected TextView titleLeft; // 标题栏左边的标题
	protected TextView titleCenter;// 标题栏的标题
	protected TextView titleRight;// 标题栏右边的标题，一般默认都不显示
	protected ImageView rightIcon;// 标题栏右侧边图片，默认不显示
	protected ProgressBar progressBar;// 进度条控件
	protected RelativeLayout titleBar; // 标题栏菜单的父控件
	private TextView retryButton;// 加载失败后的刷新按钮，这里用TextView表示，或者用Button也可以
	private LinearLayout errorLayout;// 当网页加载失败时，显示的布局
	private TextView errorMessage;// 网页加载失败的提示信息
	/**
	 * Read by setListeners and loadPage only when the device is offline: true loads from cache,
	 * false shows the error panel.
	 */
	private boolean useCache = false;// 当网络无连接的时候是否使用缓存

	/**
	 * 抽象方法，加载页面之前需要做的操作，所有子类需要将获取URL写在这里
	 */
	public abstract void onBeforeLoad();

	/**
	 * 抽象方法，当前URL覆盖的时候，子类可以对此行为从写
	 * 
	 * @param view
	 * @param url
	 */
	public abstract void onUrlOverride(WebView view, String url);

	/**
	 * 返回页面链接
	 */
	public abstract String getUrl();

	@Override
	protected void setContentView() {
		setContentView(LayoutIds.activity_baseweb_layout);
	}

	@Override
	protected void init() {
	}

	@Override
	protected void findViews() {
		titleBar = (RelativeLayout) findViewById(base_web_title_view);
		progressBar = (ProgressBar) findViewById(web_progressBar);
		// 100 matches the 0 to 100 range WebChromeClient reports, so setProgress takes the value
		// unchanged.
		progressBar.setMax(100);
		titleLeft = (TextView) findViewById(web_bar_left);
		titleCenter = (TextView) findViewById(web_bar_title);
		titleRight = (TextView) findViewById(web_bar_right);
		errorLayout = (LinearLayout) findViewById(web_error_layout);
		errorMessage = (TextView) findViewById(web_error_msg);
		retryButton = (TextView) findViewById(web_error_retry);
		webView = (WebView) findViewById(base_web_wenView);
		DensityUtil.expandTouchArea(titleLeft, 100, 100, 100, 100);
		rightIcon = (ImageView) findViewById(iv_right);
		// Color.parseColor throws IllegalArgumentException when the theme hex string is not a
		// valid color, which would abort findViews.
		titleBar.setBackgroundColor(Color.parseColor(ThemeColor.getColorHex()));
		titleCenter.setTextColor(Color.WHITE);
	}

	/**
	 * 设置标题
	 * 
	 * @param title
	 */
	public void setPageTitle(String title) {
		titleCenter.setText(title);
	}

	@Override
	protected void setListeners() {
		// Needs titleLeft and webView from findViews. Settings come first, then onBeforeLoad, then
		// the cache mode, so a subclass can prepare what getUrl returns before loadPage calls it.
		titleLeft.setOnClickListener(leftClickListener);
		// 设置 WebView的属性
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setSaveFormData(false);
		settings.setSavePassword(false);
		// 滚动条的风格
		webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		// 加载url之前需要做的操作
		onBeforeLoad();
		// 从网络上获取数据，不使用cache；
		if (NetworkUtil.isNetworkAvailable(BaseWebActivity.this)) {
			// Online, LOAD_NO_CACHE always fetches from the network; offline without cache the
			// error panel shows here, and loadPage shows it again if the device is still offline.
			settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		} else {
			// 无网络且使用缓存时，优先读取缓存，缓存没有值时再从网络获取
			if (useCache) {
				settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
			} else {
				// 无网络且不使用缓存时，直接报错
				showError();
			}

		}
		// 设置链接跳转方式，你可以重写onUrlOverride()方法，在这个方法里面实现跳转操作
		webView.setWebViewClient(webClient);
		// Progress 40 shows the bar at 40; progress 100 hides it and copies the page title into
		// titleCenter. Both branches make the WebView visible, even after showError hid it.
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				if (newProgress == 100) {
					updateProgress(false, newProgress);
					setPageTitle(view.getTitle());
				} else {
					updateProgress(true, newProgress);
				}
				super.onProgressChanged(view, newProgress);
			}
		});
	}

	@Override
	protected void handleMessage() {
		// 加载页面
		loadPage();
	}

	/**
	 * 加载页面
	 */
	private void loadPage() {
		// getUrl is called twice, once for the log and once for the load, so it should return the
		// same value both times.
		if (NetworkUtil.isNetworkAvailable(mContext)) {
			Logger.log("request", "H5 - 链接" + getUrl());
			webView.loadUrl(getUrl());
		} else {
			if (useCache) {
				Logger.log("request", "H5 - 链接" + getUrl());
				webView.loadUrl(getUrl());
			} else {
				showError();
			}
		}
	}

	/**
	 * 左边控件的点击事件
	 */
	protected View.OnClickListener leftClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Finishes at once when BackPressUtil.shouldFinish() is true; otherwise steps back
			// through the WebView history and finishes only when none is left.
			if (BackPressUtil.shouldFinish()) {
				finish();
			} else {
				if (webView.canGoBack()) {
					webView.goBack();
				} else {
					finish();
				}
			}
		}
	};

	/**
	 * 实现跳转的回调接口
	 */
	private WebViewClient webClient = new WebViewClient() {
		/**
		 * 覆盖处理url
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning true keeps the WebView from loading the address itself, so every link
			// navigation depends on what onUrlOverride does with it.
			onUrlOverride(view, url);
			return true;
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			// Any reported load error replaces the page with the error panel.
			showError();
		}
	};

	/**
	 * 更新进度条
	 * 
	 * @param flag
	 * @param newProgress
	 */
	private void updateProgress(boolean flag, int newProgress) {
		if (flag) {
			progressBar.setVisibility(View.VISIBLE);
			webView.setVisibility(View.VISIBLE);
			progressBar.setProgress(newProgress);
		} else {
			progressBar.setVisibility(View.GONE);
			webView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 显示网络连接错误
	 */
	private void showError() {
		// Each call sets a new retry listener in place of the previous one; retry hides the panel
		// and runs loadPage again, which shows it once more if still offline without cache.
		webView.setVisibility(View.GONE);
		progressBar.setVisibility(View.GONE);
		errorLayout.setVisibility(View.VISIBLE);
		retryButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				errorLayout.setVisibility(View.GONE);
				loadPage();
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is handled here only when the WebView has history: it goes back and returns true so
		// super does not close the activity. When shouldFinish is true it finishes and still
		// passes the key to super, and with no history the key goes straight to super.
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			if (BackPressUtil.shouldFinish()) {
				BaseWebActivity.this.finish();
			} else {
				if (webView.canGoBack()) {
					webView.goBack();
					return true;
				} else {
					BaseWebActivity.this.finish();
				}
			}
		}
		return super.onKeyDown(keyCode, event);
	}
}
