/*
 * Wraps an SQLiteDatabase held by a subclass. getDatabase lazily reopens it through the abstract
 * openDatabase, and insert, update, query and execute each fetch it through getDatabase before
 * running. Every method logs and swallows exceptions instead of throwing, so a failure shows up
 * only as a return of 0, an empty cursor, or no effect.
 */
package com.obdera.datamanager.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.obdera.framework.log.Logger;

/**
 * 封装数据库操作
 */
public abstract class BaseDatabaseHelper {

	private static String logTag = "DatabaseUtil";

	/**
	 * Column set of the empty MatrixCursor that query returns on failure. It is public, so a
	 * subclass or caller may replace it.
	 */
	public String[] columnNames = { "default" };

	/**
	 * Set only by the subclass's openDatabase; getDatabase reads it after that call to decide what
	 * to return.
	 */
	protected SQLiteDatabase database = null;

	/**
	 * 打开数据库
	 */
	public abstract void openDatabase();

	public SQLiteDatabase getDatabase() {
		try {
			// Reopens when the database is absent or closed, and also when it is read-only,
			// because the write methods below refuse a read-only instance.
			if (database == null || !database.isOpen()
					|| database.isReadOnly()) {
				openDatabase();
			}
		}

		catch (SQLiteException e) {
			logError(e.toString());
			e.printStackTrace();
		} catch (IllegalStateException e) {
			logError(e.toString());
			e.printStackTrace();
		} catch (Exception e) {
			logError(e.toString());
			e.printStackTrace();
		}

		// Reached even after a caught exception, so the returned value may be null or closed and
		// callers must check it.
		if (database == null || !database.isOpen()) {
			logError("数据库实例为空或未打开");
		}
		return database;
	}

	private void logError(String message) {
		Logger.error(logTag, message);
	}

	public long insert(String table, String nullColumnHack,
			ContentValues values) {
		// Shadows the field with whatever getDatabase returned; a null or read-only result skips
		// the insert and yields 0.
		SQLiteDatabase database = getDatabase();
		if (database != null && !database.isReadOnly()) {
			try {
				// Returns the new row id, or -1 if SQLite reports a failed insert without
				// throwing; the 0 below means there was no writable database or an exception
				// occurred.
				return database.insert(table, nullColumnHack, values);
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
		return 0;
	}

	public int update(String table, ContentValues values, String whereClause,
			String[] whereArgs) {
		SQLiteDatabase database = getDatabase();
		if (database != null && !database.isReadOnly()) {
			try {
				// The result is the number of rows changed; saveRecord in the DAO treats 0 as "no
				// such row" and inserts instead.
				return database.update(table, values, whereClause, whereArgs);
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
		return 0;
	}

	/**
	 * 执行查询操作
	 * 
	 * @param sql
	 *            执行的sql语句
	 * @param selectionArgs
	 *            参数
	 * @return Cursor 实例
	 */
	public Cursor query(String sql, String[] selectionArgs) {
		SQLiteDatabase database = getDatabase();
		if (database != null) {
			try {
				// 执行rawQuery
				return database.rawQuery(sql, selectionArgs);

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
		// Returning an empty cursor instead of null lets callers loop on moveToNext without a null
		// check; it has zero rows, so the loop body never runs.
		return new MatrixCursor(columnNames);
	}

	public void execute(String sql, Object[] bindArgs) {
		SQLiteDatabase database = getDatabase();
		if (database != null && !database.isReadOnly()) {
			try {
				database.execSQL(sql, bindArgs);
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
