/*
 * Shows a calculator page from the app assets inside an ExamView. The title bar's left button is
 * hidden and its right button closes the activity. findViews must run before setListeners and
 * handleMessage, since both use examView. handleMessage starts the load and tunes the WebView
 * settings. A progress dialog appears at the first page start and is dismissed when a page
 * finishes.
 */
package com.obdera.chinaacc.pad.exam.widget;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.obdera.baseui.activity.BaseActivity;
import com.obdera.baseui.activity.view.ErrorView;
import com.obdera.baseui.activity.view.LoadingView;
import com.obdera.baseui.activity.view.TitleBar;
import com.obdera.chinaacc.pad.R;

public class CalcActivity extends BaseActivity implements View.OnClickListener {
	private TextView titleView;
	private TextView rightButton;
	private ExamView examView;
	private ProgressDialog progressDialog;
	private boolean dialogShown;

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
		setContentView(R.layout.exam_calc_activity);
	}

	@Override
	protected void init() {

	}

	@Override
	protected void findViews() {
		titleView = (TextView) findViewById(R.id.titlebarTextView);
		rightButton = (TextView) findViewById(R.id.rightButton);
		rightButton.setBackgroundResource(R.drawable.title_close_button);

		titleView.setText("计算器");

		findViewById(R.id.leftButton).setVisibility(View.GONE);

		examView = (ExamView) findViewById(R.id.ev_cals);
	}

	@Override
	protected void setListeners() {
		rightButton.setOnClickListener(this);
		// Replaces the ExamWebViewClient set in ExamView.init, so that client's cached-image
		// handling and its pageLoaded flag do not run for this page.
		examView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// 加载提示只显示一次
				if (!dialogShown) {
					// The flag keeps the dialog from being shown again when a later page load
					// starts.
					dialogShown = true;
					progressDialog = ProgressDialog.show(CalcActivity.this,
							null, "正在加载...");
				}
				super.onPageStarted(view, url, favicon);
			};

			@Override
			public void onPageFinished(WebView view, String url) {
				// The dialog exists only after the first onPageStarted has run.
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				super.onPageFinished(view, url);
			};
		});

	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void handleMessage() {

		// ExamView.init already enabled JavaScript, so scripts can run even though the settings
		// below are applied after loadUrl is called.
		examView.loadUrl("file:///android_asset/calc/calculator1.html");
		// 支持JavaScript脚本
		WebSettings webSettings = examView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		// 防止中文乱码
		webSettings.setDefaultTextEncodingName("UTF-8");
		webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

		examView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only KEYCODE_UNKNOWN (0) closes here; Back and other keys fall through to the default
		// handling, and even this case is still passed on to super after finish.
		if (keyCode == 0) {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void release() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rightButton:
			finish();
			break;

		default:
			break;
		}
	}

}
