/*
 * Runs the splash screen: it records the launch, asks a server for an ad page, checks for an
 * upgrade and calls navigateToMain() when a countdown fires. One Handler drives the flow. Every
 * message first cancels any pending countdown, then, depending on its code, shows the ad, restarts
 * the countdown or, for a forced upgrade, leaves it stopped. The timeout and forceUpgrade flags
 * are the shared state that stops the countdown from restarting once it has fired, the activity
 * has been released or an upgrade is mandatory. Back presses are ignored, so the user cannot leave
 * the splash early.
 */
package com.obdera.baseui.activity;

import android.os.Handler;
import android.os.Message;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.obdera.baseui.activity.view.AdPage;
import com.obdera.framework.crypto.HashUtil;
import com.obdera.framework.log.Logger;
import com.obdera.framework.util.DateUtil;
import com.obdera.framework.util.NetworkUtil;
import com.obdera.framework.util.StringUtil;
import com.obdera.framework.util.VersionUtil;
import com.obdera.startup.prefs.AppPrefs;
import com.obdera.startup.upgrade.UpgradeChecker;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseSplashActivity extends BaseActivity {
    /** 版本升级管理器 */
    private UpgradeChecker upgradeChecker;
    /** 广告页请求接口返回的url */
    private String adUrl = "";
    /** 广告页请求接口返回的stayTime */
    private String stayTime = "";
    /** 平台来源 */
    private String platformSource = "";
    /** 闪屏页总共显示的最长时间 */
    public static int splashDuration = 3000;
    /**
     * 广告页管理类
     */
    private AdPage adPage;
    /**
     * 闪屏页是否超时
     */
    public boolean timeout = false;
    /** 强制升级时不再开始倒计时 */
    private boolean forceUpgrade = false;
    /** 统一掌握整个Splash流程的控制 */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // 把倒计时消除掉
            try {
                // Cancelling first means each branch that calls startCountdown() replaces the old
                // timer instead of adding a second one.
                handler.removeCallbacks(countdownRunnable);
            } catch (Exception e) {
                e.printStackTrace();
            }
            switch (msg.what) {
                case 0:
                    // 广告页加载失败，继续后面的启动流程
                    startCountdown();
                    Logger.info(TAG, "广告页加载失败");
                    break;
                case 1:
                    // 图片显示时间
                    try {
                        // stayTime is in seconds, so "5" gives 5000 ms; text that is not an
                        // integer falls back to 3000 ms.
                        splashDuration = Integer.parseInt(stayTime) * 1000;
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                        splashDuration = 3000;
                    }
                    // 加载广告页
                    adPage = new AdPage(mContext, adUrl);
                    adPage.show();
                    startCountdown();
                    Logger.info(TAG, "广告页加载成功");
                    break;
                case 7:
                    Logger.info(TAG, "强制升级，不走后面流程");
                    // Forced upgrade: the countdown stays cancelled, so the timer never calls
                    // navigateToMain(); no later ad message restarts it.
                    forceUpgrade = true;
                    handler.removeCallbacks(countdownRunnable);
                    break;
                case 8:
                    Logger.info(TAG, "非强制升级，继续后面流程");
                    startCountdown();
                    break;
                // Any other message code also just restarts the countdown with the current
                // duration.
                default:
                    startCountdown();
                    break;
            }
        }
    };
    /**
     * Setting timeout makes ad responses that arrive after this point be ignored, and no
     * countdown starts again.
     */
    private Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {
            timeout = true;
            if (adPage != null) {
                adPage.dismiss();
            }
            navigateToMain();
        }

    };

    protected abstract void navigateToMain();

    protected void startCountdown() {
        // Returns without posting once the countdown has fired, release() has run or a forced
        // upgrade arrived, since each of these sets one of the two flags.
        if (forceUpgrade || timeout) {
            return;
        }
        try {
            if (handler != null) {
                handler.postDelayed(countdownRunnable, splashDuration);
            } else {
                handler.postDelayed(countdownRunnable, splashDuration);
            }

        } catch (Exception e) {
            // If posting the timer fails, the splash does not wait and navigates at once.
            navigateToMain();
        }
    }

    @Override
    protected void init() {

        // 设置平台来源
        setPlatformSource("1");

        // 初始化日志工具
        BaseApplication app = (BaseApplication) mContext.getApplication();
        // Runs the application's logger setup again; initLoggers() is protected, and this call
        // compiles because both classes are in the same package.
        app.initLoggers();

        // 记录应用启动时间
        recordLaunchTime();
        // 请求广告页数据
        if (NetworkUtil.isConnected(mContext)) {
            requestAdvertise();
        }

        // 检查版本更新
        upgradeChecker = new UpgradeChecker(this, handler, "SPLASH");
        // 如果网络可用，检查更新
        if (NetworkUtil.isAvailable(this.getApplicationContext())) {
            upgradeChecker.checkUpgrade();
        }

        // This default countdown starts at once; an ad or upgrade message that arrives later
        // cancels and replaces it.
        startCountdown();
    }

    @Override
    public void onBackPressed() {

    }

    @Override
    protected void release() {
        // Setting timeout and clearing every pending callback and message (a null token matches
        // all of them) stops the countdown and any queued ad or upgrade message from running after
        // destruction.
        timeout = true;
        handler.removeCallbacksAndMessages(null);
        if (adPage != null) {
            adPage.dismiss();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    /**
     * 记录应用启动时间
     * 
     */
    private void recordLaunchTime() {
        // 获取启动记录信息
        String version = VersionUtil.getAppVersion(mContext);
        // Each launch is stored as "<version>#<formatted date>" through AppPrefs.addAppRun.
        String time = DateUtil.format(new Date());
        AppPrefs.getInstance().addAppRun(version + "#" + time);
    }

    protected void requestAdvertise() {
        // 区分平台id
        String platformId = VersionUtil.getAppKey(mContext);
        // 版本号 以标识访问页面进行标记
        String version = VersionUtil.getVersionName(mContext);
        // 访问时间
        Date date = new Date();
        String time = DateUtil.format(date);
        if (StringUtil.isEmpty(platformSource)) {
            Logger.error(TAG, "platformSource为空，广告页无法获取，请在SplashActivity中重写setPlatformSource()方法，传入平台ID");
        }
        // 实例pkey
        String pkeyStr = platformId + platformSource + version + time + "PKEY_SECRET";
        // 密钥
        String pkey = HashUtil.hash(pkeyStr);
        Map<String, String> pParams = new HashMap<String, String>();
        pParams.put("pkey", pkey);
        pParams.put("platformSource", platformSource);
        pParams.put("version", version);
        pParams.put("time", time);
        pParams.put("appkey", platformId);
        String param = "http://manage.mobile.example/analysisApi/getAdvertisePage.shtm";
        String url = StringUtil.buildUrl(param, pParams);

        // 访问广告页服务器
        StringRequest request = new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String result) {
                // 请求广告页并且未超时，显示广告页
                if (!timeout) {
                    Logger.info(TAG, "请求广告页成功，取消延迟启动，等待加载广告页...");
                    if (countdownRunnable != null && handler != null) {
                        // The countdown is cancelled before parsing. handleAdResponse ends each of
                        // its branches, including JSON errors, by posting message 0 or 1, and both
                        // messages restart the countdown.
                        handler.removeCallbacks(countdownRunnable);
                    }
                    handleAdResponse(result);
                } else {
                    // 请求广告页结束但不显示广告页
                    Logger.info(TAG, "请求广告页成功，但时间过长，不加载");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network error posts nothing; the default countdown from init() keeps running
                // and navigates when it fires.
                Logger.info(TAG, "请求广告页失败");
            }
        });
        BaseApplication.getInstance().addToRequestQueue(request);
    }

    /**
     * 解析广告页数据
     * 
     */
    private void handleAdResponse(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            String code = jsonObject.getString("code");
            // 判断是否有广告数据
            if (code.equals("1")) {
                if (jsonObject.has("advertisePageInfo")) {
                    String adPageInfo = jsonObject.optString("advertisePageInfo");
                    if (StringUtil.isEmpty(adPageInfo) || "null".equals(adPageInfo)) {
                        // 继续后面的启动流程
                        handler.sendEmptyMessage(0);
                    } else {
                        // getJSONObject throws if advertisePageInfo is present but is not an
                        // object, and the catch below turns that into message 0.
                        JSONObject jsonArray = jsonObject.getJSONObject("advertisePageInfo");
                        if (jsonArray.has("url")) {
                            adUrl = jsonArray.optString("url");
                        }
                        if (jsonArray.has("stayTime")) {
                            stayTime = jsonArray.optString("stayTime");
                        }
                        if (StringUtil.isEmpty(adUrl) || StringUtil.isEmpty(stayTime)) {
                            // 继续后面的启动流程
                            handler.sendEmptyMessage(0);
                        } else {
                            // 呈现广告条
                            handler.sendEmptyMessage(1);
                        }
                    }
                } else {
                    // 继续后面的启动流程
                    handler.sendEmptyMessage(0);
                }
            } else {
                // 继续后面的启动流程
                handler.sendEmptyMessage(0);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // 继续后面的启动流程
            handler.sendEmptyMessage(0);
        }

    }

    protected void setPlatformSource(String platformSource) {
        // requestAdvertise() reads this value; init() sets it to "1" just before the request.
        this.platformSource = platformSource;
    }
}
