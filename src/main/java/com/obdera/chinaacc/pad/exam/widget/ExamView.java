/*
 * Displays question text and explanations in a WebView. init loads a local HTML template, and
 * loadContent and loadParent fill it by running the page's setContent and setParent with escaped
 * text, re-sending through the handler every 100 ms until onPageFinished sets pageLoaded.
 * clearContent resets that flag and reloads the template. Each fill routes clicks on img elements
 * to the "demo" bridge, whose openImage shows a PictureWindow. onLoadResource caches http images
 * on external storage by URL hash. The touch listener interface declared here is also used by
 * DecodeExamView.
 */
package com.obdera.chinaacc.pad.exam.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obdera.baseui.picture.PictureWindow;
import com.obdera.baseui.picture.imagewidget.model.LocationRect;
import com.obdera.baseui.picture.imagewidget.model.PreviewConfig;
import com.obdera.framework.codec.EscapeUtil;
import com.obdera.framework.crypto.HashUtil;
import com.obdera.framework.log.Logger;
import com.obdera.framework.util.ConfigManager;
import com.obdera.framework.util.ImageDownloader;
import com.obdera.framework.util.NetworkUtil;
import com.obdera.framework.util.StorageUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 内容显示视图 主要用于显示试题题目与解析
 */
@SuppressLint("HandlerLeak")
public class ExamView extends WebView {
	/**
	 * Used for the network check and cast to Activity when openImage shows the picture window.
	 */
	private Context context;
	/**
	 * Set in init; onLoadResource and openImage build the same hash-based file name under it, so
	 * both agree on where an image is cached.
	 */
	private String imageDir;
	private OnExamViewTouchListener touchListener;
	private JavaScriptInterface jsInterface;
	/**
	 * Message 1 retries loadContent and message 2 retries loadParent. Since each retry checks
	 * pageLoaded again, a message reschedules itself every 100 ms until the page is ready.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				String v = (String) msg.obj;
				loadContent(v);
				break;
			case 2:
				String q = (String) msg.obj;
				loadParent(q);
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	/**
	 * Cleared by clearContent and set again by onPageFinished, so it is false while the template
	 * reloads.
	 */
	private boolean pageLoaded = false;

	public ExamView(Context context) {
		super(context);
		this.context = context;
		init();
	}

	public ExamView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	public ExamView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		init();
	}

	/**
	 * 初始化视图
	 */
	@SuppressLint("SetJavaScriptEnabled")
	public void init() {
		WebSettings webSettings = getSettings();
		// 允许JS脚本执行
		webSettings.setJavaScriptEnabled(true);
		// 不保存表单数据
		webSettings.setSaveFormData(false);
		// 不保存密码
		webSettings.setSavePassword(false);
		// 支持缩放
		webSettings.setSupportZoom(true);
		// 滚动条覆盖在内容之上
		setScrollBarStyle(SCROLLBARS_INSIDE_OVERLAY);
		// 设置WEBVIEW客户端
		setWebViewClient(new ExamWebViewClient());
		// 设置chromeclient
		setWebChromeClient(new ExamChromeClient());
		// The name "demo" must match window.demo in the click script of addImageClickListner.
		jsInterface = new JavaScriptInterface();
		// 设置JAVASCRPT接口
		addJavascriptInterface(jsInterface, "demo");

		// 加载视图
		loadUrl("file:///android_asset/ExamView.html");
		// Starts empty, so a failure to read the setting falls through to the default below.
		String imageDirName = "";
		try {
			imageDirName = ConfigManager.getInstance().getProperties()
					.getProperty("imagepath");
		} catch (Exception e) {
			e.printStackTrace();
		}
		// A missing or empty setting uses "Android", giving <external storage>/Android as the
		// cache folder.
		if (TextUtils.isEmpty(imageDirName)) {
			imageDirName = "Android";
		}
		imageDir = Environment.getExternalStorageDirectory().getPath()
				+ File.separator + imageDirName;
	}

	/**
	 * 加载内容
	 * 
	 * @param content
	 *            内容
	 */
	public void loadContent(String content) {
		if (pageLoaded) {
			// The text passes through EscapeUtil.escape before going inside the single-quoted
			// script argument.
			loadUrl("javascript:setContent('" + EscapeUtil.escape(content) + "')");
			// Rebinds clicks, since the new text can bring img elements without a handler.
			addImageClickListner();
		} else {
			Message msg = new Message();
			msg.what = 1;
			msg.obj = content;
			// There is no retry limit. For example, after clearContent, if the reload finishes at
			// 150 ms, the text goes in on the second retry at about 200 ms.
			handler.sendMessageDelayed(msg, 100);
		}

	}

	/**
	 * 清除数据
	 * */
	public void clearContent() {
		clearHistory();
		// Reloads the empty page; content sent before it finishes waits for onPageFinished.
		pageLoaded = false;
		loadUrl("file:///android_asset/ExamView.html");
	}

	/**
	 * 加载题干
	 * 
	 * @param content
	 *            内容
	 */
	public void loadParent(String content) {
		if (pageLoaded) {
			loadUrl("javascript:setParent('" + EscapeUtil.escape(content) + "')");
			addImageClickListner();
		} else {
			Message msg = new Message();
			msg.what = 2;
			msg.obj = content;
			handler.sendMessageDelayed(msg, 100);
		}

	}

	/**
	 * 为页面中的图片添加点击事件
	 * */
	private void addImageClickListner() {
		// Binds only the img elements present now, which is why each fill calls it again.
		loadUrl("javascript:(function(){"
				+ "var objs = document.getElementsByTagName(\"img\"); "
				+ "for(var i=0;i<objs.length;i++)  " + "{"
				+ "    objs[i].onclick=function()  " + "    {  "
				+ "          window.demo.openImage(this.src);  "
				+ "    }  " + "}" + "})()");
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Reports down and up to the listener and ignores other actions; the event is always
		// passed on to the WebView.
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (touchListener != null) {
				touchListener.onTouchDown();
			}
			break;
		case MotionEvent.ACTION_UP:
			if (touchListener != null) {
				touchListener.onTouchUp();
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			break;
		case MotionEvent.ACTION_MOVE:
			break;
		default:
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (touchListener != null) {
				touchListener.onTouchDown();
			}
			break;
		case MotionEvent.ACTION_UP:
			if (touchListener != null) {
				touchListener.onTouchUp();
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			break;
		case MotionEvent.ACTION_MOVE:
			break;
		default:
			break;
		}
		return super.onTouchEvent(ev);
	}

	public void setOnExamViewTouchEvent(OnExamViewTouchListener touchListener) {
		this.touchListener = touchListener;
	}

	/**
	 * 视图客户端，本地已缓存的图片从文件加载
	 */
	class ExamWebViewClient extends WebViewClient {

		// 页面加载前事件
		@SuppressLint("SetJavaScriptEnabled")
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			view.getSettings().setJavaScriptEnabled(true);
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// Reset by clearContent, so content sent during its reload waits for the page.
			pageLoaded = true;
		}

		/**
		 * 加载网络资源事件
		 */
		@Override
		public void onLoadResource(WebView view, String url) {
			Logger.d("ExamView", "thread:" + Thread.currentThread());
			Logger.d("ExamView", "ExamView---image------url:" + url);
			// 判断是否存在图片
			if (url.contains("http://")) {

				// 拼接文件路径
				String fileName = imageDir + File.separator
						+ HashUtil.hash(url) + ".gif";
				File fileTP = new File(fileName);
				if (fileTP.isFile()) {
					url = "file://" + fileName;
				} else {
					// Without a network or an SD card no copy is saved and the image still loads
					// from the network.
					if (NetworkUtil.isNetworkAvailable(context)
							&& StorageUtil.isSdCardAvailable()) {
						// Download runs on a background thread; the network URL is kept for this
						// load, a failed download is tried again on the next load, and openImage
						// uses the cached file.
						final String downloadUrl = url;
						final String downloadFile = fileName;
						new Thread(new Runnable() {
							@Override
							public void run() {
								ImageDownloader.download(downloadUrl, downloadFile);
							}
						}).start();
					}
				}
				Logger.d("ExamView", "ExamView---image------url:"
						+ url);

			}
			super.onLoadResource(view, url);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			return super.shouldOverrideUrlLoading(view, url);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
		}
	}

	/**
	 * 复杂视图客户端
	 */
	final class ExamChromeClient extends WebChromeClient {
		@Override
		public boolean onJsAlert(WebView view, String url, String message,
				final JsResult result) {
			// Every alert is confirmed at once and true is returned, so no dialog appears and the
			// page script goes on.
			result.confirm();
			return true;
		}
	}

	/**
	 * 
	 * 与页面脚本交互的接口
	 */
	final class JavaScriptInterface {
		JavaScriptInterface() {
		}

		@JavascriptInterface
		public void clickOnAndroid() {
			// Bridge methods run on a WebView thread, so the page call is posted to the UI thread
			// through the handler.
			handler.post(new Runnable() {
				@Override
				public void run() {
					loadUrl("javascript:setContent()");
				}
			});
		}

		/**
		 * 字符串unicode解码
		 * 
		 * @param src
		 *            解码前字符串
		 * @return 解码后字符串
		 */
		@JavascriptInterface
		public String unescape(String src) {
			// Returns "" if decoding throws.
			String decoder = "";
			try {

				decoder = EscapeUtil.unescape(src);

			} catch (Exception e) {
				e.printStackTrace();
			}
			return decoder;
		}

		/**
		 * 在图片窗口中打开图片
		 * */
		@JavascriptInterface
		public void openImage(String url) {
			System.out.println(url);
			// A cached copy is shown from its plain file path; otherwise the network URL is kept.
			if (url.contains("http://")) {
				// 拼接文件路径
				String fileName = imageDir + File.separator
						+ HashUtil.hash(url) + ".gif";
				File fileTP = new File(fileName);
				if (fileTP.isFile()) {
					url = fileName;
				}
			}
			// 图片起始位置
			int[] NEWlocation = new int[2];
			// The array is all zeros, so the rect sits at 0,0 with zero width and height.
			LocationRect rect = new LocationRect();
			rect.x = NEWlocation[0];
			rect.y = NEWlocation[1];
			rect.width = 0;
			rect.height = 0;

			final PreviewConfig pConfig = new PreviewConfig();
			List<String> imgList = new ArrayList<String>();
			imgList.add(url);
			pConfig.paths = imgList;
			pConfig.limgZoom = true;
			pConfig.location = rect;
			// Index 0 is the only image in the list.
			pConfig.position = 0;

			handler.post(new Runnable() {
				@Override
				public void run() {
					PictureWindow pWindow = new PictureWindow(context, pConfig);
					pWindow.showAtLocation(
							((Activity) context).getWindow().getDecorView(),
							Gravity.CENTER, 0, 0);
				}
			});
		}
	}

	/**
	 * ExamView视图事件监听
	 */
	public interface OnExamViewTouchListener {
		/**
		 * Called on ACTION_DOWN from both onInterceptTouchEvent and onTouchEvent.
		 */
		void onTouchDown();

		/**
		 * Called on ACTION_UP from the same two hooks.
		 */
		void onTouchUp();
	}

}
