/*
 * Stores per-thread download progress in the download_temp table, keyed by a path string (the
 * downloader's taskKey) and a thread id. The writable database is opened from the shared helper at
 * construction. Load, update and delete print and swallow exceptions; saveProgress inserts all
 * entries inside one transaction.
 */
package com.obdera.download;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.HashMap;
import java.util.Map;

public class DownloadDao {
	private DownloadDbHelper helper;
	private SQLiteDatabase database;

	public DownloadDao(Context context) {
		helper = DownloadDbHelper.getInstance(context);
		database = helper.getWritableDatabase();
	}

	public void close() {
		if (database != null && database.isOpen()) {
			database.close();
		}
	}

	/**
	 * 获取每条线程已经下载的文件长度
	 */
	public Map<Integer, Integer> loadProgress(String downloadPath) {
		// Returns an empty map when no rows match or the query fails.
		Map<Integer, Integer> data = new HashMap<Integer, Integer>();
		Cursor cursor = null;
		try {
			cursor = database.rawQuery("select threadid, downlength from download_temp where downpath=?", new String[] { downloadPath });
			while (cursor.moveToNext()) {
				data.put(cursor.getInt(0), cursor.getInt(1));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return data;
	}

	/**
	 * 保存每条线程已经下载的文件长度
	 */
	public void saveProgress(String downloadPath, Map<Integer, Integer> map) {
		// Inserts without checking existing rows, so callers delete the key first, as download()
		// does; the transaction stores either all entries or none.
		database.beginTransaction();
		try {
			for (Map.Entry<Integer, Integer> entry : map.entrySet()) {
				database.execSQL("insert into download_temp(downpath, threadid, downlength) values(?,?,?)",
						new Object[] { downloadPath, entry.getKey(), entry.getValue() });
			}
			database.setTransactionSuccessful();
		} finally {
			database.endTransaction();
		}
	}

	/**
	 * 更新每条线程已经下载的文件长度
	 */
	public void updateProgress(String downloadPath, int threadId, int pos) {
		try {
			// 直接设置长度
			database.execSQL("update download_temp set downlength=? where downpath=? and threadid=?", new Object[] { pos, downloadPath, threadId });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 删除对应的下载记录
	 */
	public void deleteProgress(String downloadPath) {
		try {
			database.execSQL("delete from download_temp where downpath=?", new Object[] { downloadPath });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
