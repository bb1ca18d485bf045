/*
 * Application base that sets up shared services once per process in onCreate and leaves
 * preferences, logging and other app-specific setup to subclasses through abstract hooks. The
 * static appContext is assigned before any init step because the component, environment and
 * database steps pass it on. The steps then run in a fixed order, with density setup last.
 */
package com.obdera.baseui.activity;

import android.content.Context;

import com.obdera.framework.BaseVolleyApplication;
import com.obdera.framework.database.DatabaseManager;
import com.obdera.framework.log.Logger;
import com.obdera.framework.util.ComponentManager;
import com.obdera.framework.util.DensityUtil;
import com.obdera.framework.util.EnvironmentUtil;

/**
 * 应用基类
 * 
 */
public abstract class BaseApplication extends BaseVolleyApplication {

    /**
     * Static and assigned in onCreate, so it is null until the application object has been
     * created.
     */
    public static Context appContext;
    public final String tag;

    public BaseApplication() {
        // tag is final and fixed to this literal for every subclass; it is not replaced by the
        // runtime class name.
        tag = "BaseApplication";
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // 获取全局上下文对象
        appContext = this;
        // 加载偏好设置
        initPreferences();
        // 加载日志配置
        initLoggers();
        // 加载组件管理器
        initComponents();
        // 加载环境信息
        initEnvironment();
        // 初始化数据库管理器
        initDatabase();
        // 初始化Activity管理
        initActivityManager();

        // Subclass setup runs after the activity manager step and before DensityUtil.init(this).
        initOthers();

        initDensity();

        Logger.info("BaseApplication", "创建");
    }

    /**
     * 初始化屏幕密度相关信息
     * 
     */
    protected void initDensity() {
        // 获取手机屏幕参数
        DensityUtil.init(this);
    }

    /**
     * 初始化数据库管理器
     * 
     */
    protected void initDatabase() {
        DatabaseManager.getInstance().setContext(appContext);
    }

    /**
     * 初始化环境信息
     * 
     */
    protected void initEnvironment() {
        EnvironmentUtil.init(appContext);
    }

    /**
     * 初始化组件管理器
     * 
     */
    protected void initComponents() {
        ComponentManager.getInstance().init(appContext);
    }

    /**
     * 初始化偏好设置器
     * 
     */
    protected abstract void initPreferences();

    /**
     * 初始化日志
     * 
     */
    protected abstract void initLoggers();

    /**
     * 初始化其他
     * 
     */
    protected abstract void initOthers();

    /** 应用名，登录等接口的 appname 参数 */
    public static String appName = "";
}
