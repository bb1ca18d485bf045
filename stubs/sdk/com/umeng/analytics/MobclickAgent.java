package com.umeng.analytics;

import android.content.Context;

/**
 * Stand-in for the analytics SDK's page agent: the vendor's service cannot be had, so page
 * starts and ends are accepted and nothing is sent. The app keeps its own display time in AppPrefs.
 */
public class MobclickAgent {

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
