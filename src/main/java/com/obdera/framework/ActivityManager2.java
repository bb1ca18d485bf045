/*
 * Keeps one process-wide stack of activities so the app can find the most recently added one, take
 * entries off, or finish them all at once. addActivity creates the shared stack on first use and
 * pushes onto its top, and currentActivity reads that top. finishActivity calls finish and then
 * removes the entry, while removeActivity only removes it and leaves the activity running.
 */
package com.obdera.framework;

import android.app.Activity;

import com.obdera.framework.log.Logger;

import java.util.Stack;

/**
 * activity管理器, 所有activity入栈管理, 便于管理activity和在必要情况下退出应用
 **/
public class ActivityManager2{

    protected final String tag = "ActivityManager";

    private static ActivityManager2 instance;

    private ActivityManager2() {}

    public static ActivityManager2 getInstance() {
        if (instance == null) {
            instance = new ActivityManager2();
        }
        return instance;
    }


    /**
     * Static, so it is shared by every caller. It stays null until the first addActivity call.
     */
    private static Stack<Activity> activityStack;// 管理Activity的栈

    /**
     * 销毁指定Activity
     *
     * @param activity
     */
    public void finishActivity(Activity activity) {
        if (activity != null) {
            Logger.info(tag, "销毁Activity:%s", activity.getClass().getName());
            activity.finish();
            activityStack.remove(activity);
        }
    }

    /**
     * 获取当前的Activity
     *
     * @return
     */
    public Activity currentActivity() {
        Activity activity = null;
        if (activityStack != null && !activityStack.empty()) {
            // lastElement is the top of the stack: the activity added last and not yet removed.
            activity = activityStack.lastElement();
        }
        return activity;
    }

    /**
     * 添加一个Activity至全局Activity栈中,并不会使其立即启动
     *
     * @param activity
     */
    public void addActivity(Activity activity) {
        if (activityStack == null) {
            activityStack = new Stack<Activity>();
        }
        activityStack.add(activity);
        Logger.info(tag, "添加Activity:%s", activity.getClass().getName());
    }

    /**
     * 从全局Activity栈中移除，不销毁
     *
     * @param activity
     */
    public void removeActivity(Activity activity) {
        if (activityStack != null) {
            activityStack.remove(activity);
            Logger.info(tag, "移除Activity:%s", activity.getClass().getName());
        }
    }

    /***
     * 销毁所有Activity
     */
    public void finishAllActivities() {
        // Each pass finishes the top and removes one entry equal to it, so the stack shrinks by
        // one per pass until currentActivity returns null.
        while (true) {
            Activity activity = currentActivity();
            if (activity == null) {
                break;
            }
            finishActivity(activity);

        }
    }

}
