/*
 * Shows the URL passed in the Url intent extra in a JavaScript-enabled WebView. A progress bar
 * tracks loading, and the back key returns to MsgActivity instead of going back through web
 * history.
 */
package com.obdera.chinaacc.pad.jpush;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.obdera.chinaacc.pad.R;

public class WebActivity extends Activity {
	private ProgressBar progressBar;
	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web);

		progressBar = (ProgressBar) this.findViewById(R.id.progressBar);
		progressBar.setMax(100);

		webView = (WebView) findViewById(R.id.webView);
		webView.getSettings().setJavaScriptEnabled(true);

		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				showLoadingDialog("正在加载...");
				Log.v("jpush", "web is loading");
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				view.setVisibility(View.VISIBLE);
				super.onPageFinished(view, url);
				hideLoadingDialog();
				Log.v("jpush", "web has loaded");
				progressBar.setVisibility(View.GONE);
			}

		});

		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {

				// The bar's maximum is 100, so progress values map directly; full progress hides
				// it instead of drawing a full bar.
				if (newProgress == 100) {
					progressBar.setVisibility(View.GONE);
				} else {
					progressBar.setProgress(newProgress);
				}
				Log.v("jpush", "web url is loading progress is " + newProgress);
			}
		});

		Intent intent = getIntent();

		if (intent != null) {
			String url = intent.getStringExtra("Url");
			webView.loadUrl(url);
			Log.v("jpush", "web url is " + url);
		}
	}

	@Override
	public void onBackPressed() {
		gotoMsgActivity();
	}

	public void gotoMsgActivity() {
		Intent intent = new Intent(getApplicationContext(), MsgActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		// Finishing removes this page from the back stack once MsgActivity is started.
		finish();
	}

	protected void showLoadingDialog(String msg) {

	}

	protected void hideLoadingDialog() {

	}
}
