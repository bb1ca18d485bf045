package com.obdera.framework;

import android.app.Application;
import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.obdera.framework.log.Logger;
import com.obdera.framework.util.DeviceInfo;
import com.obdera.framework.util.PhoneInfo;
import com.obdera.framework.log.LogFileWriter;
import com.obdera.framework.log.LogcatWriter;

public abstract class BaseVolleyApplication extends Application {


    /**
     * The request queue for the whole app.
     */
    private static RequestQueue requestQueue;
    /**
     * Set in onCreate, so it is null until the application object is created; FramePreferences and
     * BaseBuilder read it and fail if used earlier.
     */
    public static Context applicationContext;
    public static String extraData;
    private static com.obdera.framework.ActivityManager2 activityManager = null;

    /**
     * Exposed as a mutable static string, so any code can change it at runtime for every reader.
     */
    public static String appKey = "kjydkt1";


    private static BaseVolleyApplication instance = null;


    public final String tag = "BaseApplication";


    public static synchronized BaseVolleyApplication getInstance() {

        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // instance and applicationContext are assigned before initLoggers, because the loggers and
        // device info calls read applicationContext.
        instance = this;
        applicationContext = this;

        initLoggers();

        Logger.info(tag, "创建");

    }


    /**
     * 返回请求队列
     */
    public RequestQueue getRequestQueue() {
        // Lazily creates one shared Volley queue; not synchronized, so two threads calling at once
        // could each build a queue.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(applicationContext);
        }
        return requestQueue;
    }

    /**
     * Adds a request to the queue. The request's tag is left unchanged.
     *
     * @param request The request to add.
     * @param tag     Not used.
     */
    public <T> void addToRequestQueue(Request<T> request, String tag) {
        Logger.info(this.tag, "添加请求队列: %s", request.getUrl());
        getRequestQueue().add(request);

    }

    /**
     * Adds a new request to the queue with the default tag.
     *
     * @param request The request to add.
     */
    public <T> void addToRequestQueue(Request<T> request) {
        // Every request added here gets the same "BaseApplication" tag, so cancelAll with that tag
        // cancels all of them together.
        request.setTag(tag);
        Logger.info(tag, "添加请求队列: %s", request.getUrl());
        getRequestQueue().add(request);

    }

    /**
     * Cancels all pending requests by the specified tag.
     *
     * @param tag The tag to cancel all requests for.
     */
    public void cancelAll(Object tag) {
        // Does nothing when no request was ever queued, since the queue is created only on first
        // use.
        if (this.requestQueue != null) {
            this.requestQueue.cancelAll(tag);
            Logger.info(this.tag, "取消请求队列: %s", String.valueOf(tag));
        }

    }

    // activity管理器
    protected void initActivityManager() {
        if (activityManager == null) {
            activityManager = com.obdera.framework.ActivityManager2.getInstance();
        }
    }

    public com.obdera.framework.ActivityManager2 getActivityManager() {
        initActivityManager();
        return activityManager;

    }


    /**
     * 初始化日志
     */
    private void initLoggers() {

        // 写入文件日志
        Logger.addWriter(new LogFileWriter(applicationContext));

        // 输出到控制台日志
        Logger.addWriter(new LogcatWriter());

        Logger.info(tag, DeviceInfo.getInfo(applicationContext));
        Logger.info(tag, PhoneInfo.getInfo(applicationContext));

    }

}
