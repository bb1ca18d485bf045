/*
 * Wraps a lazily opened SQLiteDatabase for subclasses, which implement openDatabase to fill the
 * protected database field. Every public operation first calls getDatabase, which reopens the
 * handle when it is missing, closed or read-only. It then runs the call and logs and swallows any
 * exception, so callers see failure only as a zero id, an empty cursor or no effect.
 */
package com.obdera.chinaacc.pad.app.ui.clock.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.obdera.framework.log.Logger;

public abstract class BaseDatabase {

	private static String TAG = "DatabaseUtil";

	/**
	 * Column set of the empty MatrixCursor that rawQuery returns when a query yields no cursor.
	 */
	public String[] defaultColumns = { "default" };

	protected SQLiteDatabase database = null;

	public SQLiteDatabase getDatabase() {
		try {
			// A read-only handle is reopened as well, because insert and execSQL skip writing on
			// one.
			if (null == database || !database.isOpen() || database.isReadOnly()) {
				openDatabase();
			}
		} catch (SQLiteException e) {
			Logger.error(TAG, e.toString());
			e.printStackTrace();
		} catch (IllegalStateException e) {
			Logger.error(TAG, e.toString());
			e.printStackTrace();
		} catch (Exception e) {
			Logger.error(TAG, e.toString());
			e.printStackTrace();
		}
		// Only logs; a null or closed handle is still returned, and callers test it before use.
		if (null == database || !database.isOpen()) {
			Logger.error(TAG, "数据库实例为空或未打开");
		}
		return database;
	}

	private void logError(String errMsg) {
		Logger.error(TAG, errMsg);
	}

	/**
	 * @描述:实现数据库打开的接口
	 * */
	public abstract void openDatabase();

	public long insert(String tableName, String nullColumnHack,
			ContentValues contentValues) {
		// Stays 0 if the handle is missing or read-only or the insert throws;
		// SQLiteDatabase.insert itself returns -1 when the insert fails.
		long id = 0;
		SQLiteDatabase db = getDatabase();
		if (null != db && !db.isReadOnly()) {
			try {
				id = db.insert(tableName, nullColumnHack,
						contentValues);
			} catch (SQLiteException e) {
				logError(e.toString());
				e.printStackTrace();
			} catch (IllegalStateException e) {
				logError(e.toString());
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				logError(e.toString());
				e.printStackTrace();
			} catch (Exception e) {
				logError(e.toString());
				e.printStackTrace();
			}
		}
		return id;
	}

	public Cursor rawQuery(String sql, String[] selectionArgs) {
		SQLiteDatabase db = getDatabase();
		Cursor result = null;
		if (null != db) {
			try {
				result = db.rawQuery(sql, selectionArgs);
			} catch (SQLiteException e) {
				logError(e.toString());
				e.printStackTrace();
			} catch (IllegalStateException e) {
				logError(e.toString());
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				logError(e.toString());
				e.printStackTrace();
			} catch (Exception e) {
				logError(e.toString());
				e.printStackTrace();
			}
		}
		// Never returns null, so callers may call getCount and close without a null check.
		if (null == result) {
			result = new MatrixCursor(defaultColumns);
		}
		return result;
	}

	public void execSQL(String sql, Object[] bindArgs) {
		SQLiteDatabase db = getDatabase();
		if (null != db && !db.isReadOnly()) {
			try {
				db.execSQL(sql, bindArgs);
			} catch (SQLiteException e) {
				logError(e.toString());
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				logError(e.toString());
				e.printStackTrace();
			} catch (IllegalStateException e) {
				logError(e.toString());
				e.printStackTrace();
			} catch (Exception e) {
				logError(e.toString());
				e.printStackTrace();
			}
		}
	}
}
