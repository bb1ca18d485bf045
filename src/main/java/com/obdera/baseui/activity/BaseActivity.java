/*
 * Gives every screen a shared frame: a title area above a content area, where the screen's own
 * layout sits under optional error and loading overlays. onCreate registers the activity with the
 * application's activity manager and loads the config properties. It then calls the subclass hooks
 * in a fixed order: setContentView(), init(), findViews(), setListeners(), handleMessage(). The
 * overridden setContentView variants build the frame from the three create* factories, and the
 * show/hide methods switch between the loading and error overlays. Resume and pause report to the
 * analytics agent and add the time on screen to a running total in AppPrefs.
 */
package com.obdera.baseui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.obdera.baseui.AppResources;
import com.obdera.baseui.activity.view.ErrorView;
import com.obdera.baseui.activity.view.LoadingView;
import com.obdera.baseui.activity.view.TitleBar;
import com.obdera.framework.log.Logger;
import com.obdera.framework.util.ConfigManager;
import com.obdera.framework.util.ToastUtil;
import com.obdera.startup.prefs.AppPrefs;
import com.umeng.analytics.MobclickAgent;

import java.util.Properties;

/**
 * 应用所有Activity基类
 */
public abstract class BaseActivity extends Activity {
    /** 当前Activity的全类名称 */
    protected String TAG = "BaseActivity";
    /** 当前上下文对象 */
    protected BaseActivity mContext;
    /** 属性对象 */
    protected Properties property;
    /** 标题栏管理器 */
    protected TitleBar mTitleBar;
    /** 加载视图管理器 */
    protected LoadingView mLoadingView;
    /** 错误视图管理器 */
    protected ErrorView mErrorView;

    private FrameLayout baseTitle;
    private FrameLayout base_content;
    /** 当前Activity显示的开始时间，以毫秒为单位 */
    protected long resumeTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 初始化当前类名
        TAG = this.getClass().getName();
        // 初始化当前上下文
        mContext = this;

        // The cast requires the application class to extend BaseApplication; any other Application
        // subclass makes it throw ClassCastException. The activity is registered here, but it is
        // removed only in onBackPressed.
        BaseApplication app = (BaseApplication) this.getApplication();
        app.getActivityManager().addActivity(this);

        // 加载应用属性
        property = ConfigManager.getInstance().getProperties();
        // If this hook calls setContentView(int) or setContentView(View), the title, error and
        // loading objects exist before init() and findViews() run; otherwise they stay null and
        // the show/hide methods do nothing.
        setContentView();

        init();
        findViews();
        setListeners();
        handleMessage();
        Logger.info(TAG, "创建");
    }

    @Override
    public void setContentView(int layoutResID) {
        // The layout passed in is never set directly: the base frame is set first, and
        // initBaseView inflates the requested layout into its content slot.
        super.setContentView(AppResources.LayoutIds.activity_base);
        baseTitle = (FrameLayout) findViewById(AppResources.ViewIds.base_title);
        base_content = (FrameLayout) findViewById(AppResources.ViewIds.base_content);
        initBaseView(layoutResID);
    }

    protected void initBaseView(int layoutResID) {
        // 初始化标题栏管理器
        mTitleBar = createTitleBar();
        // 初始化错误视图管理器
        mErrorView = createErrorView();
        // 初始化加载视图管理器
        mLoadingView = createLoadingView();
        // 添加标题栏
        if (mTitleBar != null) {
            baseTitle.addView(mTitleBar.getView());
        }
        // Inflating with a null parent drops the XML root's layout params, so the view is added to
        // base_content with FrameLayout's default params.
        View view = this.getLayoutInflater().inflate(layoutResID, null);
        base_content.addView(view);
        // The error and loading views are added after the content, so as later FrameLayout
        // children they draw on top of it, and the loading view lies above the error view. Each is
        // hidden first, so the screen starts with only the content showing.
        if (mErrorView != null) {
            mErrorView.hide();
            // 添加到根布局
            base_content.addView(mErrorView.getView());
        }
        if (mLoadingView != null) {
            mLoadingView.hide();
            // 添加到根布局
            base_content.addView(mLoadingView.getView());
        }
    }

    /**
     * 初始化加载视图对象
     * 
     * @return 加载视图管理器对象
     */
    public abstract LoadingView createLoadingView();

    /**
     * 初始化错误视图对象
     * 
     * @return 错误视图管理器对象
     */
    public abstract ErrorView createErrorView();

    /**
     * 初始化标题栏
     * 
     * @return 标题栏管理器对象
     */
    public abstract TitleBar createTitleBar();

    /**
     * 初始化数据
     * 
     */
    protected abstract void init();

    /**
     * 获取控件
     * 
     */
    protected abstract void findViews();

    /**
     * 设置事件监听器
     */
    protected abstract void setListeners();

    /**
     * 处理消息
     */
    protected abstract void handleMessage();

    /**
     * 释放资源
     */
    protected abstract void release();

    /**
     * 设置布局文件ID
     * 
     */
    protected abstract void setContentView();

    @Override
    protected void onResume() {
        super.onResume();
        Logger.info(TAG, "重新显示");
        MobclickAgent.onResume(mContext);
        this.resumeTime = System.currentTimeMillis();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Logger.info(TAG, "暂停");
        MobclickAgent.onPause(mContext);
        // 将界面显示时长持久化保存
        long totalAppStartTime = AppPrefs.getInstance().getAppStartTime();
        long pauseTime = System.currentTimeMillis();
        // Whole seconds between the last resume and this pause, truncated: resume at 10000 ms and
        // pause at 12500 ms gives 2, and the remaining 500 ms are not added to the total.
        long timeDiff = (pauseTime - this.resumeTime) / 1000;
        AppPrefs.getInstance().setAppStartTime(totalAppStartTime + timeDiff);

        Logger.info(TAG, "界面显示时长：" + String.valueOf(timeDiff) + "秒");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // mContext is cleared before release() runs, so a subclass's release() and any later
        // showToast call see null here.
        mContext = null;
        release();
        Logger.info(TAG, "销毁");
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        BaseApplication app = (BaseApplication) this.getApplication();
        app.getActivityManager().removeActivity(this);
    }

    /**
     * 显示加载视图
     * 
     */
    public void showLoadingView() {
        // Showing one overlay hides the other, so these methods never leave the loading and error
        // views visible together.
        if (mLoadingView != null) {
            mLoadingView.show();
        }
        if (mErrorView != null) {
            mErrorView.hide();
        }
    }

    /**
     * 隐藏加载视图
     * 
     */
    public void hideLoadingView() {
        if (mLoadingView != null) {
            mLoadingView.hide();
        }
    }

    /**
     * 显示错误视图
     * 
     */
    public void showErrorView() {
        if (mLoadingView != null) {
            mLoadingView.hide();
        }
        if (mErrorView != null) {
            mErrorView.show();
        }
    }

    /**
     * 隐藏错误视图
     * 
     */
    public void hideErrorView() {
        if (mErrorView != null) {
            mErrorView.hide();
        }
    }

    /**
     * 显示提示信息
     */
    protected void showToast(int resId) {
        ToastUtil.showToast(mContext, resId);
    }

    /**
     * 显示提示信息
     */
    protected void showToast(String msg) {
        ToastUtil.showToast(mContext, msg);
    }

    /**
     * Same wrapping as setContentView(int), for a content view built in code.
     */
    @Override
    public void setContentView(View view) {
        // Each call sets the base layout anew and calls the factories again, so any earlier title,
        // error and loading objects are dropped from the screen and replaced.
        super.setContentView(AppResources.LayoutIds.activity_base);
        baseTitle = (FrameLayout) findViewById(AppResources.ViewIds.base_title);
        base_content = (FrameLayout) findViewById(AppResources.ViewIds.base_content);
        mTitleBar = createTitleBar();
        mErrorView = createErrorView();
        mLoadingView = createLoadingView();
        if (mTitleBar != null) {
            baseTitle.addView(mTitleBar.getView());
        }
        base_content.addView(view);
        if (mErrorView != null) {
            mErrorView.hide();
            base_content.addView(mErrorView.getView());
        }
        if (mLoadingView != null) {
            mLoadingView.hide();
            base_content.addView(mLoadingView.getView());
        }
    }
}
