/*
 * Creates and versions the personal_clock.db SQLite file at version 1 through one shared helper
 * instance.
 */
package com.obdera.chinaacc.pad.app.ui.clock.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ClockDbHelper extends SQLiteOpenHelper {

	// 静态成员变量，用于存储DBHelper单例
	private static ClockDbHelper instance;

	private ClockDbHelper(Context context) {
		super(context, "personal_clock.db", null, 1);
	}

	// 以单例模式记载DBHelper
	public static ClockDbHelper getInstance(Context context) {
		if (null == instance) {
			// The context from the first call is kept, and later calls return that same helper
			// whatever context they pass.
			instance = new ClockDbHelper(context);
		}
		return instance;

	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		String sql = "CREATE TABLE IF NOT EXISTS personal_clock(_id integer primary key autoincrement,clockTag TEXT, clockName TEXT,clockTime TEXT, isOpen TEXT,clockRepeat TEXT,isVisble TEXT)";
		db.execSQL(sql);

		// A second table in the same file, created and dropped together with the clock table.
		String verfy_sql = "CREATE TABLE IF NOT EXISTS user_verfycode(_id integer primary key autoincrement,phoneNumber TEXT, verfyCode TEXT,ptime TEXT)";
		db.execSQL(verfy_sql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any version change drops both tables and recreates them, so the stored clocks are lost
		// on upgrade.
		String sql = "DROP TABLE IF EXISTS personal_clock";
		db.execSQL(sql);

		String verfy_sql = "DROP TABLE IF EXISTS user_verfycode";
		db.execSQL(verfy_sql);
		// 重新创建表
		onCreate(db);
	}
}
