/*
 * Fragment-capable activity base with the same analytics reporting and time-on-screen bookkeeping
 * as BaseActivity, but without the shared title and content frame. onCreate runs the subclass
 * hooks in a fixed order: initData(), initViews(), initListeners(), initHandler(), initTitle(),
 * initStatus(). onDestroy ends with releaseResources().
 */
package com.obdera.baseui.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.obdera.framework.log.Logger;
import com.obdera.startup.prefs.AppPrefs;
import com.umeng.analytics.MobclickAgent;

public abstract class BaseFragmentActivity extends FragmentActivity {
    /** 当前Activity的全类名称 */
    protected String tag = "BaseFragmentActivity";
    /** 当前上下文对象 */
    protected Context context;
    /** 当前Activity显示的开始时间，以毫秒为单位 */
    protected long resumeTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initData() runs before tag and context are assigned, so inside it tag still holds
        // "BaseFragmentActivity" and context is null.
        initData();

        // 初始化当前类名
        tag = this.getClass().getName();
        context = this;
        initViews();
        initListeners();
        initHandler();

        initTitle();
        initStatus();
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
        // Seconds on screen, truncated by integer division: 59999 ms counts as 59 s.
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

    protected abstract void initListeners();

    protected abstract void initHandler();

    protected abstract void initTitle();

    protected abstract void initStatus();

    protected abstract void releaseResources();
}
