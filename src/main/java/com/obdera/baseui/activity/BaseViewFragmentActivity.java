/*
 * Fragment-capable activity base that joins BaseFragmentActivity's lifecycle reporting with a
 * title, content, error and loading frame like BaseActivity's. onCreate builds the title, loading
 * and error objects first. It then runs the subclass hooks in this order: initListeners(),
 * initHandler(), initOthers(), initViews(), initData(), initFragments(). setContentView(int) wraps
 * the requested layout in the base frame and attaches whichever of those objects are non-null.
 * Resume, pause and destroy do the same analytics, time-on-screen and release work as the other
 * bases.
 */
package com.obdera.baseui.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.FrameLayout;

import com.obdera.baseui.AppResources;
import com.obdera.baseui.activity.view.ErrorView;
import com.obdera.baseui.activity.view.LoadingView;
import com.obdera.baseui.activity.view.TitleBar;
import com.obdera.framework.log.Logger;
import com.obdera.startup.prefs.AppPrefs;
import com.umeng.analytics.MobclickAgent;

public abstract class BaseViewFragmentActivity extends FragmentActivity {
    /** 当前Activity的全类名称 */
    protected String tag = "BaseViewFragmentActivity";
    /** 当前上下文对象 */
    protected Context context;
    /** 当前Activity显示的开始时间，以毫秒为单位 */
    protected long resumeTime = 0;
    /** 标题栏管理器 */
    protected TitleBar titleBar;
    /** 加载视图管理器 */
    protected LoadingView loadingView;
    /** 错误视图管理器 */
    protected ErrorView errorView;
    private FrameLayout contentView;
    private FrameLayout titleContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // The factories run before any hook, so a hook that calls setContentView(int) finds these
        // objects ready to attach.
        titleBar = createTitleBar();
        loadingView = createLoadingView();
        errorView = createErrorView();
        initListeners();
        // tag is set only after initListeners(), so that hook still sees the default
        // "BaseViewFragmentActivity".
        tag = this.getClass().getName();
        initHandler();
        initOthers();
        // initViews() runs after initListeners(), so views looked up here are not yet available
        // when the listener hook runs.
        initViews();
        initData();
        initFragments();
    }

    @Override
    public void setContentView(int layoutResID) {
        // Uses base_activity_layout, a different base layout from BaseActivity's activity_base,
        // but with the same base_title and base_content ids.
        super.setContentView(AppResources.LayoutIds.base_activity_layout);
        titleContainer = (FrameLayout) findViewById(AppResources.ViewIds.base_title);
        contentView = (FrameLayout) findViewById(AppResources.ViewIds.base_content);
        if (titleBar != null) {
            titleContainer.addView(titleBar.getView());
        }
        // The inflated layout is added first, and the error and loading views follow as later
        // FrameLayout children on top of it. Unlike BaseActivity, each is hidden after it is
        // added.
        View view = this.getLayoutInflater().inflate(layoutResID, null);
        contentView.addView(view);
        if (errorView != null) {
            contentView.addView(errorView.getView());
            errorView.hide();
        }
        if (loadingView != null) {
            contentView.addView(loadingView.getView());
            loadingView.hide();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.info(tag, "重新显示");
        MobclickAgent.onResume(context);
        this.resumeTime = System.currentTimeMillis();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Logger.info(tag, "暂停");
        MobclickAgent.onPause(context);

        // 将界面显示时长持久化保存
        long totalAppStartTime = AppPrefs.getInstance().getAppStartTime();
        long pauseTime = System.currentTimeMillis();
        // Truncated whole seconds: 1999 ms adds 1 to the stored total.
        long timeDiff = (pauseTime - this.resumeTime) / 1000;
        AppPrefs.getInstance().setAppStartTime(totalAppStartTime + timeDiff);

        Logger.info(tag, "界面显示时长：" + String.valueOf(timeDiff) + "秒");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // context is cleared before releaseResources(), so that hook sees it as null.
        context = null;
        releaseResources();
        Logger.info(tag, "销毁");
    }

    /**
     * 初始化数据
     */
    protected abstract void initData();

    /**
     * 获取控件
     * 
     */
    protected abstract void initViews();

    /**
     * 初始化标题栏
     * 
     * @return 标题栏管理器对象
     */
    protected abstract TitleBar createTitleBar();

    /**
     * 初始化加载视图对象
     * 
     * @return 加载视图管理器对象
     */
    protected abstract LoadingView createLoadingView();

    /**
     * 初始化错误视图对象
     * 
     * @return 错误视图管理器对象
     */
    protected abstract ErrorView createErrorView();

    protected abstract void initListeners();

    protected abstract void initHandler();

    protected abstract void initOthers();

    protected abstract void initFragments();

    protected abstract void releaseResources();
}
