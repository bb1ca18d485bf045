/*
 * Web screen that resets the device bound to an account. It builds a signed reset URL from the
 * user name passed in the intent, the app version and the current time, and loads it with no title
 * bar, error view or loading view. The page reports completion through a JavaScript bridge, which
 * shows a toast asking the user to log in again and closes the screen.
 */
package com.obdera.chinaacc.pad.login;

import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.obdera.baseui.BaseWebActivity;
import com.obdera.baseui.activity.BaseApplication;
import com.obdera.baseui.activity.view.ErrorView;
import com.obdera.baseui.activity.view.LoadingView;
import com.obdera.baseui.activity.view.TitleBar;
import com.obdera.framework.crypto.HashUtil;
import com.obdera.framework.util.DateUtil;
import com.obdera.framework.util.StringUtil;
import com.obdera.framework.util.ToastUtil;
import com.obdera.framework.util.VersionUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * reset pad
 */
public class ResetDeviceActivity extends BaseWebActivity {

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

    /**
     * 用户名
     */
    private String userName;

    @Override
    public void onBeforeLoad() {
        // Requires a "userName" extra in the intent. buildResetUrl uses this value, so it must be
        // set before the URL is built.
        userName = getIntent().getExtras().getString("userName");

        // js桥
        JavaScriptInterface bridge = new JavaScriptInterface();
        // Pages reach the bridge under this global name, e.g.
        // JavaScriptInterface.clearDeviceSucess().
        webView.addJavascriptInterface(bridge,
                "JavaScriptInterface");

    }

    @Override
    public String getUrl() {

        return buildResetUrl();
    }

    @Override
    public void onUrlOverride(WebView view, String url) {
        // Every navigation is loaded in the same view rather than handed to another app.
        view.loadUrl(url);
    }

    /**
     * 拼接重置url
     *
     * @return url
     */
    private String buildResetUrl() {
        Map<String, String> resetParam = new HashMap<String, String>();
        // pkey -- (username+platformSource+version+time+PERSONAL_KEY3)
        // （用户名、平台编号、版本号、当前时间、个人密钥三）
        String pkey;
        // 版本号
        String version = VersionUtil.getVersionName(this);
        // 当前时间
        String time = DateUtil.format(new Date());
        // pkey hashes the concatenation of user name, "7", version name, time and PERSONAL_KEY3 in
        // that order. The same time string is sent as the time parameter.
        pkey = HashUtil.hash(userName + "7" + version + time
                + property.getProperty("PERSONAL_KEY3"));
        resetParam.put("appname", BaseApplication.appName);
        resetParam.put("memberkey", "YOUR_MEMBER_KEY");
        resetParam.put("memberlevel", "android");
        resetParam.put("mid", VersionUtil.getDeviceId(this));
        resetParam.put("mname",
                VersionUtil.getDeviceModel(mContext));
        resetParam.put("pkey", pkey);
        // "7" here matches the platform code hashed into pkey.
        resetParam.put("platformSource", "7");
        resetParam.put("time", time);
        resetParam.put("username", userName);
        resetParam.put("version", version);

        String courseApi = property.getProperty("courseapi");
        String courseUrl = courseApi
                + property.getProperty("USER_RESET_DEVICE");

        // The endpoint is courseapi + USER_RESET_DEVICE from the properties, with every entry of
        // resetParam appended as a query parameter.
        return StringUtil.buildUrl(courseUrl, resetParam);
    }

    public class JavaScriptInterface {

        @JavascriptInterface
        public void clearDeviceSucess() {
            ToastUtil.showToast(ResetDeviceActivity.this, "更换设备成功，请重新登录");
            ResetDeviceActivity.this.finish();
        }

    }

}
