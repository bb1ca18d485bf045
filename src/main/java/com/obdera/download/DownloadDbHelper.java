/*
 * Creates and upgrades the progress.db schema (version 1), holding one row per download key and
 * thread. getInstance keeps a single helper for the process, built from the first context passed
 * in.
 */
package com.obdera.download;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DownloadDbHelper extends SQLiteOpenHelper {
	private static final String DB_NAME = "progress.db";
	private static final int VERSION = 1;
	private static DownloadDbHelper instance;

	private DownloadDbHelper(Context context) {
		super(context, DB_NAME, null, VERSION);
	}

	public static DownloadDbHelper getInstance(Context context) {
		if (null == instance) {
			instance = new DownloadDbHelper(context);
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Each row ties a download key (downpath) and a thread id to the byte count written so
		// far.
		db.execSQL("CREATE TABLE IF NOT EXISTS download_temp (_id integer primary key autoincrement, downpath varchar(100), "
				+ "threadid INTEGER, downlength INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// An upgrade drops the table, so any stored progress is lost.
		db.execSQL("DROP TABLE IF EXISTS download_temp");
		onCreate(db);
	}
}
