package com.obdera.agent.upload;

import android.content.Context;

import com.obdera.agent.util.NetworkUtils;
import com.obdera.agent.util.SessionManager;

import java.util.List;

/**
 * 会话上传的限制：无网络不上传，移动网络下一天最多上传一次，wifi 下不限
 */
public class UploadLimiter {
    private static final long MOBILE_INTERVAL = 24 * 60 * 60 * 1000L;

    public static boolean upload(String networkType, List sessions, Context context) {
        if (NetworkUtils.NONE.equals(networkType)) {
            return false;
        }
        if (NetworkUtils.MOBILE.equals(networkType)) {
            long lastSync = context.getSharedPreferences(SessionManager.PREFS, Context.MODE_PRIVATE)
                    .getLong("lastSync", 0L);
            if (System.currentTimeMillis() - lastSync < MOBILE_INTERVAL) {
                return false;
            }
        }
        return RecordUploader.upload(sessions, context);
    }
}
