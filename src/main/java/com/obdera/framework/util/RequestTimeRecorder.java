package com.obdera.framework.util;

import com.obdera.framework.prefs.BasePreferences;

/**
 * 记录接口的请求时间，同一tag在间隔天数内只请求一次
 */
public class RequestTimeRecorder {

    private static final String KEY_PREFIX = "request_time_";

    /**
     * 距上次成功请求是否已过days天
     */
    public static boolean shouldRequest(int days, String tag) {
        long last = BasePreferences.getInstance().getLong(KEY_PREFIX + tag, 0);
        return System.currentTimeMillis() - last >= days * 24L * 60 * 60 * 1000;
    }

    /**
     * 保存本次请求时间
     */
    public static void saveRequestTime(String tag) {
        BasePreferences.getInstance().putLong(KEY_PREFIX + tag, System.currentTimeMillis());
    }
}
