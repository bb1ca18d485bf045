/*
 * Shows exam content in a WebView through a bundled HTML page. init enables JavaScript, exposes a
 * bridge object under the name demo and loads ExamView.html from the assets. loadContent and
 * loadParent pass escaped strings into the page's setContent and setParent functions once
 * PageLoadClient has marked the page finished, and until then they re-post themselves through
 * uiHandler. The page can call back through the bridge to run setContent() with no argument or to
 * unescape a string.
 */
package com.obdera.chinaacc.pad.exam.task;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obdera.framework.codec.EscapeUtil;

public class ExamView extends WebView {

	// Retries loading content until the page has finished loading
	private Handler uiHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Codes 1 and 2 come only from loadContent and loadParent re-posting themselves; other
			// codes are ignored.
			switch (msg.what) {
			case 1:
				loadContent((String) msg.obj);
				break;
			case 2:
				loadParent((String) msg.obj);
				break;
			}
			super.handleMessage(msg);
		}

	};

	public ExamView(Context context) {
		super(context);
		init();
	}

	@SuppressLint("SetJavaScriptEnabled")
	public void init() {
		WebSettings settings = this.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setSaveFormData(false);
		settings.setSavePassword(false);
		settings.setSupportZoom(true);

		this.setScrollBarStyle(SCROLLBARS_INSIDE_OVERLAY);
		this.setWebViewClient(new PageLoadClient());
		this.setWebChromeClient(new AlertChromeClient());
		jsBridge = new JavaScriptInterface();
		this.addJavascriptInterface(jsBridge, "demo");
		this.loadUrl("file:///android_asset/ExamView.html");
	}

	private JavaScriptInterface jsBridge;

	final class AlertChromeClient extends WebChromeClient {
		@Override
		public boolean onJsAlert(WebView view, String url, String message,
				JsResult result) {
			// Every alert is confirmed at once and true is returned, so no dialog appears and the
			// page's script carries on.
			result.confirm();
			return true;
		}
	}

	final class JavaScriptInterface {

		JavaScriptInterface() {

		}

		public void clickOnAndroid() {
			// Bridge methods are called off the UI thread, so the loadUrl call is posted to the
			// thread that owns uiHandler.
			uiHandler.post(new Runnable() {
				@Override
				public void run() {
					loadUrl("javascript:setContent()");
				}
			});

		}

		// 解码
		public String unescape(String str) {
			// Returns an empty string instead of throwing when decoding fails.
			String result = "";
			try {
				result = EscapeUtil.unescape(str);
			} catch (Exception localException) {
				localException.printStackTrace();
			}
			return result;
		}

	}

	private boolean pageLoaded = false;

	class PageLoadClient extends WebViewClient {
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// Set once and never cleared, so every later loadContent or loadParent call goes
			// straight to the page.
			pageLoaded = true;
		}
	}

	public void loadContent(String content) {
		if (pageLoaded) {
			loadUrl("javascript:setContent('" + EscapeUtil.escape(content) + "')");
		} else {
			// Retries every 100 ms with the same content for as long as the page has not finished;
			// there is no retry limit.
			Message msg = uiHandler.obtainMessage(1, content);
			uiHandler.sendMessageDelayed(msg, 100);
		}
	}

	public void loadParent(String parentId) {
		if (pageLoaded) {
			loadUrl("javascript:setParent('" + EscapeUtil.escape(parentId) + "')");
		} else {
			Message msg = uiHandler.obtainMessage(2, parentId);
			uiHandler.sendMessageDelayed(msg, 100);
		}
	}

}
