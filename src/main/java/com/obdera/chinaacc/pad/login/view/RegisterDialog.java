/*
 * Shows either the registration page (type 0) or the password-reset page (type 1) in a WebView
 * inside a non-cancelable dialog. On registration the page calls registerFinished with JSON. A
 * success code posts message 101, which logs in with the decrypted credentials through
 * LoginRequest and LoginResponseParser, but only while the WebView is still on the registration
 * host. A successful login sets up the watchdog, session, sync and push alias, then after 1300 ms
 * dismisses and reports (1, info). Back steps through web history or returns to a new LoginDialog;
 * close reports (0, null).
 */
package com.obdera.chinaacc.pad.login.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdera.agent.PritarenAgent;
import com.obdera.basemodule.login.LoginInfo;
import com.obdera.basemodule.login.callback.LoginResultListener;
import com.obdera.basemodule.login.request.LoginRequest;
import com.obdera.baseui.activity.BaseApplication;
import com.obdera.chinaacc.pad.R;
import com.obdera.chinaacc.pad.app.config.AppConfig2;
import com.obdera.chinaacc.pad.app.session.UserSession;
import com.obdera.chinaacc.pad.app.sync.SyncService;
import com.obdera.chinaacc.pad.app.task.PostLoginTask;
import com.obdera.chinaacc.pad.app.ui.ModelApplication;
import com.obdera.chinaacc.pad.login.LoginCallback;
import com.obdera.chinaacc.pad.login.parser.LoginResponseParser;
import com.obdera.chinaacc.pad.login.request.LoginRequestBuilder;
import com.obdera.chinaacc.pad.login.request.WebPageType;
import com.obdera.chinaacc.pad.login.request.WebRequestBuilder;
import com.obdera.framework.crypto.CryptoUtil;
import com.obdera.framework.log.Logger;
import com.obdera.framework.util.DensityUtil;
import com.obdera.framework.util.NetworkUtil;
import com.obdera.framework.util.ToastUtil;
import com.obdera.jpush.api.AppUtils;
import com.obdera.jpush.api.PushManager;
import com.obdera.startup.watchdog.WatchDog;
import com.obdera.startup.watchdog.record.RegisterRecord;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册对话框或者找回密码对话框
 */
public class RegisterDialog extends Dialog implements LoginResultListener {
	private Context context;
	private WebView webView;
	private TextView titleView;
	private TextView loadingView;
	private TextView leftButton;
	private LoginCallback listener;
	private RelativeLayout rootLayout;
	private WebRequestBuilder urlBuilder;
	private View mainView;
	private int type;
	private String userName;
	private String password;
	private String mobile;
	private String ssouid;
	private String registerUrl;

	/**
	 * The constructor and callbacks compare type against the literals 0 and 1, which match these
	 * two values.
	 */
	public static int typeRegister = 0;
	public static int typeResetPassword = 1;

	/**
	 * 
	 * @param context
	 * @param listener
	 * @param type
	 *            0 :注册 1；找回密码
	 */
	public RegisterDialog(Context context, LoginCallback listener, int type) {
		super(context, R.style.dialog_login);
		this.listener = listener;
		this.type = type;
		this.context = context;
		setCancelable(false);
		setContentView(R.layout.dialog_register);
		mainView = findViewById(R.id.main);
        rootLayout = (RelativeLayout) findViewById(R.id.register_root);
		// The reset page gets a fixed area 200 dp tall; the register page keeps the layout's own
		// height.
		if(type == 1){
            int height = DensityUtil.dpToPx(200);
            rootLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));
        }
		leftButton = (TextView) findViewById(R.id.left);
		leftButton.setOnClickListener(backListener);
		titleView = (TextView) findViewById(R.id.title);
		loadingView = (TextView) findViewById(R.id.loading);
		View rightView = findViewById(R.id.right);
		DensityUtil.expandTouchArea(rightView, 0, 0, 100, 0);
		rightView.setOnClickListener(closeListener);
		webView = (WebView) findViewById(R.id.register_web);
		webView.clearMatches();
		WebSettings webSet = webView.getSettings();
		// JavaScript must be on for the pages themselves and for the registerFinished bridge.
		webSet.setJavaScriptEnabled(true);
		webSet.setSaveFormData(false);
		webSet.setSavePassword(false);
		webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		webSet.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.setWebViewClient(webViewClient);
		webView.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// At 100% the loading label is hidden and the page's own title becomes the dialog
				// title.
				if (newProgress == 100) {
					loadingView.setVisibility(View.GONE);
					titleView.setText(view.getTitle());
				} else {
					loadingView.setText("正在加载....");
				}

				super.onProgressChanged(view, newProgress);
			}
		});
		this.urlBuilder = new WebRequestBuilder(context);
		if (NetworkUtil.isNetworkAvailable(context)) {
			webView.setVisibility(View.VISIBLE);
			if (type == 0) {
				leftButton.setText("登录");
				registerUrl = urlBuilder.buildUrl(WebPageType.REGIESTER_WEB);
				webView.loadUrl(registerUrl);
				// Only the register page gets the bridge, exposed to page scripts under the name
				// "JavaScriptInterface".
				webView.addJavascriptInterface(new JavaScriptInterface(),
						"JavaScriptInterface");
			} else if (type == 1) {
				webView.loadUrl(urlBuilder
						.buildUrl(WebPageType.REBACKPSW));
			}
		} else {
			// With no network the WebView is hidden, the left button is blanked, and the title
			// comes from the type instead of a page.
			leftButton.setText("");
			loadingView.setText("请连接网络");
			webView.setVisibility(View.GONE);
			if (type == 0) {
				titleView.setText("注册");
			} else if (type == 1) {
				titleView.setText("找回密码");
			}
		}
	}

	private WebViewClient webViewClient = new WebViewClient() {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning true means the WebView never navigates on its own. Each kept URL is loaded
			// here explicitly, so labels can be updated first.
			if (type == 0) {
				// On the register flow the left button reads "登录" except on URLs containing
				// "xieyi", where it is blanked.
				if (!url.contains("xieyi")) {
					leftButton.setText("登录");
				} else {
					leftButton.setText("");
				}
				view.loadUrl(url);
			} else if (type == 1) {
				// tel: links are passed to the system with ACTION_VIEW instead of being loaded in
				// the WebView.
				if (url.startsWith("tel:")) {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					context.startActivity(intent);
				} else {
					// A URL containing "updatePasswordSuccess" closes the dialog without calling
					// the listener.
					if (url.contains("updatePasswordSuccess")) {
						RegisterDialog.this.dismiss();
					} else {
						leftButton.setText("");
						view.loadUrl(url);
					}
				}
			}
			return true;
		}
	};

	private View.OnClickListener closeListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			dismiss();
			if (listener != null) {
				listener.onLoginResult(0, null);
			}
		}
	};

	private View.OnClickListener backListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// With web history available it steps back, restoring the "登录" label on the register
			// flow. Otherwise it swaps this dialog for a new LoginDialog that uses the same
			// listener.
			if (webView.canGoBack()) {
				if (type == 0) {
					leftButton.setText("登录");
				}
				webView.goBack();
			} else {
				RegisterDialog.this.dismiss();
				LoginDialog loginDialog = new LoginDialog(getContext(),
						listener);
				loginDialog.show();
			}
		}
	};

    public class JavaScriptInterface {
        /**
         * 注册完成 自动登录 这里处理在网页甲回调的地方
         *
         * @param json
         */
        @JavascriptInterface
        public void registerFinished(String json) {
            Logger.info("request", "registerFinished");
            CryptoUtil.decrypt(json);
            if (!"".equals(json) && json != null) {
                try {
                    JSONObject obj = new JSONObject(json);
                    // Only code "0" stores credentials and posts 101; any other code is silently
                    // ignored.
                    if (obj.optString("code").equals("0")) {
                        userName = obj.optString("userName");
                        // pwd and mobile arrive encrypted and are decrypted; userName and ssouid
                        // are used as given.
                        password = CryptoUtil.decrypt(obj
                                .optString("pwd"));
                        mobile = CryptoUtil.decrypt(obj
                                .optString("mobile"));
                        ssouid = obj.optString("ssouid");
                        autoLoginHandler.sendEmptyMessage(101);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                ToastUtil.showToast(getContext(), "自动登录失败，没有返回值类型！");
            }

        }
    }



    private Handler autoLoginHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 101: {
                    // Login runs only if the current page's host matches registerUrl's host,
                    // ignoring case; after navigating elsewhere, 101 does nothing.
                    if (isRegisterHost(webView.getUrl())) {
                        login(userName, password);
                    }
                }
                default:
                    break;
            }

        }
    };

	private boolean isRegisterHost(String url) {
		// A missing URL, or a URL without a host, never counts as a match.
		if (url == null || registerUrl == null) {
			return false;
		}
		String host = Uri.parse(url).getHost();
		String expected = Uri.parse(registerUrl).getHost();
		return host != null && expected != null && host.equalsIgnoreCase(expected);
	}

	/**
	 * 自动登录
	 * 
	 * @param userName
	 * @param password
	 */
	protected void login(String userName, String password) {
        try {
            // Failures in these recording calls are swallowed so the login request still goes out.
            PritarenAgent.registerUser(ssouid, mobile, userName);
            new RegisterRecord(ssouid, userName);
        } catch (Exception e) {

        }

		// The WebView is hidden behind a loading label while the request runs. Because this dialog
		// is passed as the listener, the request's result returns to onLoginResult or
		// onLoginError.
		webView.setVisibility(View.GONE);
		loadingView.setVisibility(View.VISIBLE);
		loadingView.setText("正在登录....");
		LoginRequestBuilder builder = new LoginRequestBuilder(context);
		LoginRequest request = new LoginRequest(this, builder,
				new LoginResponseParser());
		request.login(userName, password);
	}

	private Handler resultHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				RegisterDialog.this.dismiss();
				if (listener != null) {
					listener.onLoginResult(1,
							(LoginInfo) msg.obj);
				}
				break;
			default:
				break;
			}
		}

	};

    /**
     * 设置推送别名
     */
    protected void setPushAlias(String alias) {
        if (!TextUtils.isEmpty(alias)) {
            Set<String> set = new HashSet<String>();
            set.add(String.format("VersionCode_%d", AppUtils.getVersionCode(getContext())));
            PushManager.getInstance().setAliasAndTags(getContext(), alias, set);
        }
    }

	/** 登录返回结果 */
	@Override
	public void onLoginResult(LoginInfo loginInfo) {
		// Success sets up the watchdog, session, config uid, sync and push alias. It does not show
		// a success view, load the web session, set AnalysisPrefs or send a broadcast.
		String code = loginInfo.getCode();
		if ("0".equals(code)) {
			WatchDog watchDog = ((ModelApplication) BaseApplication.getInstance()).getWatchDog();
			watchDog.setPeriod(2 * 60 * 1000l);
			watchDog.setConfig(AppConfig2.getInstance().getWatchDogConfig());
			watchDog.start();
			UserSession.setLogin(true);
			UserSession.setUserName(loginInfo.getUserName());
			UserSession.setUid(loginInfo.getUid());
			UserSession.setSid(loginInfo.getSid());
			AppConfig2.getInstance().setUid(UserSession.getUid());

			// 启动同步服务
			if (NetworkUtil.isNetworkAvailable(getContext())) {
				Intent intent = new Intent(getContext(), SyncService.class);
				getContext().startService(intent);
			}
			setPushAlias(loginInfo.getUid());
			PostLoginTask.execute();
			Message hideMsg = Message.obtain();
			hideMsg.obj = loginInfo;
			hideMsg.what = 1;
			// The 1300 ms delay comes before message 1 dismisses the dialog and reports (1, info).
			resultHandler.sendMessageDelayed(hideMsg, 1300);
		} else if ("-4".equals(code)) {
		}
	}

	/**
	 * 登录失败
	 */
	@Override
	public void onLoginError(int errorCode) {
		// Every error code is reported to the caller as -1 with null info, and no message is shown
		// in this dialog.
		listener.onLoginResult(-1, null);
	}

}
