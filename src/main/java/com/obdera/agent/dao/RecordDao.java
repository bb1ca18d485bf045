package com.obdera.agent.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;
import com.obdera.framework.log.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 一类采集记录的持久化：按 kind 区分，记录以 JSON 文本保存
 */
public class RecordDao<T> {
    private static final Gson GSON = new Gson();
    private AgentDatabase database;
    private String kind;
    private Class<T> recordClass;
    private long lastReadId;

    public RecordDao(Context context, String kind, Class<T> recordClass) {
        this.database = new AgentDatabase(context);
        this.kind = kind;
        this.recordClass = recordClass;
    }

    public synchronized void insert(T record) {
        SQLiteDatabase db = database.getWritableDatabase();
        try {
            db.execSQL("insert into record (kind, content) values (?, ?)",
                    new Object[] { kind, GSON.toJson(record) });
        } finally {
            db.close();
        }
    }

    public synchronized List<T> queryAll() {
        List<T> records = new ArrayList<T>();
        SQLiteDatabase db = database.getReadableDatabase();
        try {
            Cursor cursor = db.rawQuery("select content, _id from record where kind = ? order by _id",
                    new String[] { kind });
            while (cursor.moveToNext()) {
                records.add(GSON.fromJson(cursor.getString(0), recordClass));
                lastReadId = cursor.getLong(1);
            }
            cursor.close();
        } catch (Exception e) {
            Logger.error("PritarenAgent", "读取%s记录失败：%s", kind, e.toString());
        } finally {
            db.close();
        }
        return records;
    }

    /**
     * 删除上次 queryAll 读到的记录；其后写入的留待下次上传
     */
    public synchronized void deleteAll() {
        SQLiteDatabase db = database.getWritableDatabase();
        try {
            db.execSQL("delete from record where kind = ? and _id <= ?", new Object[] { kind, lastReadId });
        } finally {
            db.close();
        }
    }
}
