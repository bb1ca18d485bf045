package com.obdera.agent.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;
import com.obdera.agent.model.DeviceType;
import com.obdera.agent.model.UserSession;
import com.obdera.agent.util.SessionManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户会话的持久化：当前会话随设备类型、登录用户更新，上传成功后清空并记下同步时间
 */
public class SessionSyncer {
    private static final Gson GSON = new Gson();
    private Context context;
    private AgentDatabase database;
    private UserSession session;

    public SessionSyncer(Context context, UserSession session) {
        this.context = context;
        this.database = new AgentDatabase(context);
        this.session = session;
    }

    /**
     * 保存（或更新）当前会话
     */
    public synchronized void save() {
        SQLiteDatabase db = database.getWritableDatabase();
        try {
            db.execSQL("insert or replace into session (sessionId, content) values (?, ?)",
                    new Object[] { session.getSessionId(), GSON.toJson(session) });
        } finally {
            db.close();
        }
    }

    public void updateDeviceType(DeviceType type) {
        session.setDeviceType(String.valueOf(type.getCode()));
        save();
    }

    public void updateUid(String uid) {
        session.setUid(uid);
        save();
    }

    public synchronized List<UserSession> queryAll() {
        List<UserSession> sessions = new ArrayList<UserSession>();
        SQLiteDatabase db = database.getReadableDatabase();
        try {
            Cursor cursor = db.rawQuery("select content from session", null);
            while (cursor.moveToNext()) {
                sessions.add(GSON.fromJson(cursor.getString(0), UserSession.class));
            }
            cursor.close();
        } finally {
            db.close();
        }
        return sessions;
    }

    public synchronized void deleteAll() {
        SQLiteDatabase db = database.getWritableDatabase();
        try {
            db.execSQL("delete from session");
        } finally {
            db.close();
        }
    }

    /**
     * 记下会话上传成功的时间，供上传限制使用
     */
    public void updateSyncFlag() {
        context.getSharedPreferences(SessionManager.PREFS, Context.MODE_PRIVATE).edit()
                .putLong("lastSync", System.currentTimeMillis()).commit();
    }
}
