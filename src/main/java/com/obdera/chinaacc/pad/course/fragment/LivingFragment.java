/*
 * Hosts a web view that logs the user into the live-class site through URL parameters signed with
 * an MD5 key, and lets the page call back into the app. handlerMessage chooses between an offline
 * notice, a not-logged-in notice and the signed login URL. It runs when the view is created, on
 * the "update_course" event and on refresh. Through the "StartActivity" bridge the page calls
 * setUserInfo, which stores user data in Global, starts the socket service, checks the page's key
 * and opens Welcome; onActivityResult turns Welcome's result code into a toast. onResume and
 * onPause measure foreground time and add it to Global.useTotalTime, which is saved in shared
 * preferences.
 */
package com.obdera.chinaacc.pad.course.fragment;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.obdera.chinaacc.pad.app.session.UserSession;
import com.obdera.chinaacc.pad.app.web.AppWebViewClient;
import com.obdera.chinaacc.pad.app.ui.fragment.BaseRefreshFragment;
import com.obdera.framework.log.Logger;
import com.obdera.framework.util.ConfigManager;
import com.obdera.framework.util.NetworkUtil;
import com.obdera.framework.util.StringUtil;
import com.obdera.framework.util.VersionUtil;
import com.obdera.web.widget.X5WebView;
import com.obdera.webcast.activity.Welcome;
import com.obdera.webcast.consts.Global;
import com.obdera.webcast.consts.UrlDefine;
import com.obdera.webcast.md5.MD5;
import com.tencent.smtt.sdk.WebChromeClient;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class LivingFragment extends BaseRefreshFragment {

    /**
     * Created in onCreateView only when an activity is attached.
     */
    private X5WebView webView;

    /**
     * Used in both MD5 inputs: the outgoing login key in handlerMessage and the incoming check in
     * setUserInfo.
     */
    private String secretKey = "YOUR_SECRET_KEY";// 加密的key

    private String sid; // 用户的sid

    private String userName; // 用户名

    /**
     * Set in onResume and subtracted from pauseTime in onPause to get foreground seconds.
     */
    private long resumeTime;
    private long pauseTime;
    private long useTime = 0;
    /**
     * Timestamp passed in by the page through setUserInfo.
     */
    private String loginTime; // 用户从web登陆到app的时间戳

    private String domain; // 加密的domain值

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        LinearLayout root = (LinearLayout) super.onCreateView(inflater,
                container, savedInstanceState);
        // Registers for the "update_course" event; onDestroy unregisters it.
        EventBus.getDefault().register(this);
        if (getActivity() != null) {
            webView = new X5WebView(getActivity());
            root.addView(webView);
            handlerMessage();
        }
        return root;
    }

    /**
     * An "update_course" event reloads the page, the same as a refresh.
     */
    @Subscriber(tag = "update_course")
    public void update(Bundle map) {
    	handlerMessage();
    }

  
	public void handlerMessage() {
		boolean isNetConnect = NetworkUtil.isNetworkAvailable(getActivity());

		// With no network, an inline HTML notice is shown instead of a request.
		if (!isNetConnect) {
			String htmlData = "<center>页面请求失败,请检查网络是否异常!</center>";
			webView.loadData(htmlData, "text/html; charset=UTF-8", null);
		} else {
			// 已登录
			if (UserSession.isLogin()) {
				String os = Build.VERSION.RELEASE;
				// Device description put in Global: the model and OS release, client_type 1, and
				// empty app name, client version and device ID.
				Global.androidJsonStr = "{\"platform\":\"" + Build.MODEL
						+ "\",\"appName\":\"\",\"OS\":\"android\",\"OS_version\":\""
						+ os
						+ "\",\"client_type\":1,\"client_version\":\"\",\"deviceID\":\"\"}";
				webView.setWebChromeClient(new WebChromeClient());
				userName = UserSession.getUserName();
				sid = UserSession.getSid();
				domain = ConfigManager.getInstance().getProperty("livingDomain");

				// Fallback used when the "livingDomain" property is missing or empty.
				if (StringUtil.isEmpty(domain)) {
					domain = "exampleschool";
				}
				webView.setWebViewClient(new AppWebViewClient());
				// Exposes this fragment's @JavascriptInterface methods (setUserInfo, getAppVer,
				// startCall) to the page as "StartActivity".
				webView.addJavascriptInterface(this, "StartActivity");
				long currentTime = new Date().getTime();

				// The key is MD5.Md5 with length 16 over userName, sid, domain, secretKey and the
				// millisecond time, joined in that order; the same time is sent as t.
				String key = MD5.Md5(userName + sid + domain + secretKey
						+ currentTime, 16);
				String url = "http://m.living.example/api/loginDispose.shtm?gotoURL=" + UrlDefine.gotoURL
						+ "&userName=" + userName + "&t=" + (currentTime)
						+ "&domain=" + domain + "&sid=" + sid + "&key=" + key
						+ "&device=Pad";
				Logger.d("web", "load living url");
				webView.loadUrl(url);
				// Two more bridges are added after loadUrl: an empty "demo" object and JsToJava as
				// "getExitValue".
				webView.addJavascriptInterface(new Object() {

				}, "demo");
				// 用于web调用本地方法的监听获取
				webView.addJavascriptInterface(new JsToJava(getActivity()),
						"getExitValue");
			} else {
				String htmlData = "<center>您尚未登录，请登录后重试</center>";
				webView.loadData(htmlData, "text/html; charset=UTF-8", null);
			}

		}
	}

    @JavascriptInterface
    public void setUserInfo(String course_code, String userName, String userId,
                            String userNick, String currentTime, String key, String sid) {
        // The socket service is started before the key check, whatever its result.
        initService();
        Global.userName = userName;
        Global.userNick = userNick;
        // An empty or null nickname falls back to the user name.
        if (Global.userNick == null || Global.userNick.equals("")) {
            Global.userNick = Global.userName;
        }
        Global.userId = userId;
        Global.course_code = course_code;
        loginTime = currentTime;
        Global.sid = sid;
        // The expected key uses a different order than the outgoing one: course_code, userId,
        // currentTime, userName, secretKey, sid.
        String keystr = course_code + userId + currentTime + userName
                + secretKey + sid;

        String md5 = MD5.Md5(keystr, 16);

        // Only a matching key opens Welcome, with request code 1; on a mismatch the Global values
        // stay set, but nothing opens.
        if (md5.equals(key)) {
            Logger.d("request", "Welcome");
            Intent intent = new Intent(getActivity(), Welcome.class);
            intent.putExtra("loginTime", currentTime);
            startActivityForResult(intent, 1);
        }
    }

    @JavascriptInterface
    public int getAppVer() {
        // Fixed version number reported to the page.
        return 2;
    }

    private void initService() {
        Intent service = new Intent();
        service.setAction("com.app.websocketServer");
        service.setPackage(getActivity().getPackageName());
        getActivity().startService(service);
    }


    /**
     * 拨打电话功能
     *
     * @param phoneNumber 电话号码
     */
    @JavascriptInterface
    public void startCall(String phoneNumber) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+phoneNumber));
        // ACTION_DIAL only opens the dialer; it is started only when CALL_PHONE is granted.
        if (getActivity().checkCallingOrSelfPermission(Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
            startActivity(intent);
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 is the Welcome screen. Result codes 2 to 5 give the removed-from-class,
        // logged-in-elsewhere, request-error and long-connection-error toasts; any other code
        // shows nothing.
        if (requestCode == 1) {
            if (resultCode == 2) {
                Toast.makeText(getActivity(), "你被请出了该教室!!!", Toast.LENGTH_SHORT).show();
            } else if (resultCode == 3) {
                Toast.makeText(getActivity(), "你的帐户在其他地方登录!!!", Toast.LENGTH_SHORT).show();
            } else if (resultCode == 4) {
                Toast.makeText(getActivity(), "请求异常!!!", Toast.LENGTH_SHORT)
                        .show();
            } else if (resultCode == 5) {
                Toast.makeText(getActivity(), "长连接连接异常!!!", Toast.LENGTH_SHORT).show();
            }

        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        pauseTime = new java.util.Date().getTime();

        // Whole seconds in the foreground: a resume at 10,000 ms and a pause at 75,500 ms add 65
        // seconds, dropping the half second.
        long diff = (pauseTime - resumeTime) / 1000;
        Global.useTotalTime = Global.useTotalTime + diff;

        SharedPreferences sp = getActivity().getSharedPreferences(
                Global.sharePreferenceName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("totalTime", String.valueOf(Global.useTotalTime));
        System.out.println("初始界面的onPause方法____总时间：" + Global.useTotalTime);
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String format = formatter.format(pauseTime);

        String vername = VersionUtil.getVersionName(getActivity());

        // Saves the version name and the pause time as yyyy-MM-dd HH:mm, joined by "#".
        editor.putString("runSP", vername + "#" + format);
        // commit writes synchronously, so both values are stored before the web view pauses.
        editor.commit();

        webView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The resume time is recorded even when the web view was never created.
        resumeTime = new java.util.Date().getTime();
        if (webView != null) {
            webView.onResume();
        }
    }

    @Override
    protected void refesh() {
        // The refresh hook reloads the page by rerunning handlerMessage.
        handlerMessage();
    }

    private class JsToJava {

        Context context;

        public JsToJava(Context context) {
            this.context = context;
        }

        @JavascriptInterface
        public void jsMethod(String value) {
            // Only the value "0" makes the page go back; goBack is posted so that it runs on the
            // web view's thread.
            if (value.equals("0")) {
                webView.post(new Runnable() {

                    @Override
                    public void run() {
                        webView.goBack();
                    }
                });

            }
        }

    }

}
