/*
 * Shows one of four info pages, picked by the "setting" extra, in a panel whose width comes from
 * the "viewWidth" extra. The about page fills native text views. The user agreement, FAQ and
 * feedback pages hide the scroll view and add a WebView to aboutContainer, loaded from a URL read
 * from the inherited property object. A tap on the surrounding container closes the screen, and
 * six taps on a hidden image within one second switch off two course and player settings. The
 * feedback page also shows a button that opens FeedbackActivity and passes the same width on.
 */
package com.obdera.chinaacc.pad.app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.obdera.baseui.activity.BaseActivity;
import com.obdera.baseui.activity.view.ErrorView;
import com.obdera.baseui.activity.view.LoadingView;
import com.obdera.baseui.activity.view.TitleBar;
import com.obdera.chinaacc.pad.R;
import com.obdera.classroom.cdelplayer.PlayerSettings;
import com.obdera.classroom.cwarepackage.CwareSettings;
import com.obdera.framework.util.DensityUtil;
import com.obdera.framework.util.ToastUtil;
import com.obdera.framework.util.VersionUtil;

public class AboutActivity extends BaseActivity {
	private View containerView;
	private LinearLayout contentLayout;
	private LinearLayout aboutContainer;
	private ScrollView aboutScrollView;
	private TextView titleText, leftButton, siteNameText, suggestText1,
			suggestText2, suggestText3, versionText, feedbackText;
	private ImageView hideFunctionView;
	private int viewWidth;
	private String settingType;
	/**
	 * Times of the last six taps on the hidden image, oldest first; slots not yet filled hold 0.
	 */
	long[] clickTimes = new long[6];

	/**
	 * Returns null here, as do the title bar and loading view factories below; this screen's title
	 * and buttons come from its own layout and are looked up in findViews.
	 */
	@Override
	public ErrorView createErrorView() {
		return null;
	}

	@Override
	public TitleBar createTitleBar() {
		return null;
	}

	@Override
	public LoadingView createLoadingView() {
		return null;
	}

	@Override
	protected void setContentView() {
		setContentView(R.layout.setting_about_questions);
	}

	@Override
	protected void init() {
	}

	@Override
	protected void findViews() {
		versionText = (TextView) findViewById(R.id.appcode);
		containerView = findViewById(R.id.v_cantainer);
		contentLayout = (LinearLayout) findViewById(R.id.ll_content);
		siteNameText = (TextView) findViewById(R.id.about_text1);
		suggestText1 = (TextView) findViewById(R.id.about_text2);
		suggestText2 = (TextView) findViewById(R.id.about_text3);
		suggestText3 = (TextView) findViewById(R.id.about_text4);
		aboutContainer = (LinearLayout) findViewById(R.id.about_linerlayout);
		aboutScrollView = (ScrollView) findViewById(R.id.about_scrollview);
		titleText = (TextView) findViewById(R.id.titlebarTextView);
		feedbackText = (TextView) findViewById(R.id.tv_feedback);
		leftButton = (TextView) findViewById(R.id.leftButton);
		hideFunctionView = (ImageView) findViewById(R.id.iv_hide_function);
		// The left button gets a larger touch area but is then hidden, as is the right button, so
		// the screen is left by tapping the container outside the panel.
		DensityUtil.expandTouchArea(leftButton, 100, 100, 100, 100);
		leftButton.setVisibility(View.GONE);
		findViewById(R.id.rightButton).setVisibility(View.GONE);
		Bundle bundle = getIntent().getExtras();
		settingType = bundle.getString("setting");
		viewWidth = bundle.getInt("viewWidth");
		// Must follow the lookup of contentLayout above, which setContentWidth resizes.
		setContentWidth(viewWidth);
		// Each known setting value sets the title and fills the body; any other value leaves both
		// as the layout defines them.
		switch (settingType) {
		case "about":
			titleText.setText("关于我们");
			showAboutInfo();
			break;
		case "register":
			titleText.setText("会计移动课堂用户使用协议");
			showProtocol();
			break;
		case "question":
			titleText.setText("常见问题");
			showQuestions();
			break;
		case "feedback":
			titleText.setText("意见反馈");
			showFeedback();
			break;
		default:
			break;
		}
	}

	@Override
	protected void setListeners() {
		containerView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		hideFunctionView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Shifting left drops the oldest time and frees the last slot, so clickTimes[0]
				// becomes the time of the sixth most recent tap. Example: taps at 10000, 10150,
				// 10300, 10450, 10600 and 10750 ms give 10750 - 10000 = 750, which is at most
				// 1000, so the hidden function turns on; a span of 1200 ms would not.
				System.arraycopy(clickTimes, 1, clickTimes, 0,
						clickTimes.length - 1);
				// 实现数组中的数据移位操作：左移
				clickTimes[clickTimes.length - 1] = SystemClock.uptimeMillis();
				// 记录每次点击的时间(毫秒)
				if (SystemClock.uptimeMillis() - clickTimes[0] <= 1000) {
					ToastUtil.showToast(mContext, "已开启隐藏功能");
					// Turns off the new-download flag in CwareSettings and proxy playback in
					// PlayerSettings; a seventh quick tap also passes the check and repeats this
					// and the toast.
					CwareSettings.getInstance().setDownloadIsNew(false);
					PlayerSettings.getInstance2().setProxyPlay(false);
				}
			}
		});
	}

	@Override
	protected void handleMessage() {
	}

	@Override
	protected void release() {
	}

	private void showAboutInfo() {
		siteNameText.setText(R.string.site_name);
		suggestText1.setText(R.string.about_suggest1);
		suggestText2.setText(R.string.about_suggest2);
		suggestText3.setText(R.string.about_suggest3);
		versionText.setText("V" + VersionUtil.getVersionName(mContext));
	}

	/**
	 * 显示用户使用协议
	 */
	private void showProtocol() {
		// Hides the native about text so the WebView added to aboutContainer takes its place.
		aboutScrollView.setVisibility(View.GONE);
		WebView webView = new WebView(mContext);
		String url = property.getProperty("protocol");
		webView.loadUrl(url);
		aboutContainer.addView(webView);
	}

	/**
	 * 显示意见反馈
	 */
	private void showFeedback() {
		feedbackText.setVisibility(View.VISIBLE);
		aboutScrollView.setVisibility(View.GONE);
		WebView webView = new WebView(mContext);
		// Unlike the agreement and FAQ pages, this page enables JavaScript and requests focus so
		// the page can take key input.
		String url = property.getProperty("feedBackUrl");
		webView.loadUrl(url);
		webView.requestFocusFromTouch();
		webView.getSettings().setJavaScriptEnabled(true); // 设置webview支持javascript脚本
		webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		aboutContainer.addView(webView);
		// The feedback button made visible above opens FeedbackActivity, passing this screen's
		// viewWidth on in its extras.
		feedbackText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(AboutActivity.this,
						FeedbackActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("viewWidth", viewWidth);
				intent.putExtras(bundle);
				startActivity(intent);
			}

		});

	}

	/**
	 * 显示常见问题
	 */
	private void showQuestions() {
		aboutScrollView.setVisibility(View.GONE);
		WebView webView = new WebView(mContext);
		String url = property.getProperty("flow");
		webView.loadUrl(url);
		aboutContainer.addView(webView);
	}

	public void setContentWidth(int width) {
		// The cast requires ll_content to sit in a RelativeLayout; the width is in pixels as
		// passed in, so 800 makes the panel 800 px wide on any screen.
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) contentLayout
				.getLayoutParams();
		layoutParams.width = width;
		contentLayout.setLayoutParams(layoutParams);
	}

}
