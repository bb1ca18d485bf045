package com.obdera.framework.util;

/**
 * 返回键连按判断：两次返回间隔不超过一秒时直接关闭页面
 */
public class BackPressUtil {

    private static long lastPressTime;

    public static synchronized boolean shouldFinish() {
        long now = System.currentTimeMillis();
        boolean quick = now - lastPressTime < 1000;
        lastPressTime = now;
        return quick;
    }
}
