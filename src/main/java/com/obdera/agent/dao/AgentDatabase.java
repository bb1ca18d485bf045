package com.obdera.agent.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 采集器的数据库：待上传的各类记录（record）和用户会话（session），内容为 JSON 文本
 */
public class AgentDatabase extends SQLiteOpenHelper {

    public AgentDatabase(Context context) {
        super(context, "pritaren_agent.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table record (_id integer primary key autoincrement, kind text, content text)");
        db.execSQL("create table session (sessionId text primary key, content text)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
