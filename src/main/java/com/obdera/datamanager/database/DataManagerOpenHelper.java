package com.obdera.datamanager.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 数据统计模块的数据库：待上传的记录
 */
public class DataManagerOpenHelper extends SQLiteOpenHelper {
	private static DataManagerOpenHelper instance;

	private DataManagerOpenHelper(Context context) {
		super(context, "data_manager.db", null, 1);
	}

	public static synchronized DataManagerOpenHelper getInstance(Context context) {
		if (instance == null) {
			instance = new DataManagerOpenHelper(context.getApplicationContext());
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table if not exists data_manager (_id integer primary key autoincrement,"
				+ " userID text, guid text, type text, data text)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
