package com.obdera.agent.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * 会话管理：每次初始化采集器开始一个新会话，会话号保存在采集器的偏好设置中
 */
public class SessionManager {
    public static final String PREFS = "pritaren_agent";
    private SharedPreferences prefs;

    public SessionManager(Context context) {
        prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public void init() {
        prefs.edit().putString("sessionId", UUID.randomUUID().toString()).commit();
    }

    public String getSessionId() {
        return prefs.getString("sessionId", "");
    }
}
