/*
 * Gives subclasses a shared writable SQLiteDatabase plus guarded insert, raw query and exec
 * helpers. Subclasses supply only openDatabase, which must assign the protected database field;
 * getDatabase calls it whenever the cached handle is missing, closed or read-only. Each helper
 * fetches the handle through getDatabase, makes one SQLiteDatabase call, and turns any exception
 * into a log line, so callers get a neutral result (0, an empty cursor, or nothing) instead of an
 * error.
 */
package com.obdera.framework.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.obdera.framework.log.Logger;

/**
 * @Description
 *              使用说明：子类必须实现openDatabase来打开自己的数据库
 */
public abstract class BaseDatabaseUtil {

    /**
     * 数据库实例，由openDatabase打开
     */
	protected SQLiteDatabase database = null;
	private static String TAG = "DatabaseUtil";
	/**
	 * Columns of the empty MatrixCursor that query returns when no database is available or the
	 * query throws; by default there is a single column.
	 */
	public String[] columnNames = new String[] { "default" };

	/**
	 * 打开数据库
	 */
	public abstract void openDatabase();

	/**
	 * 获取数据库连接
	 * 
	 * @return 数据库
	 */
	public SQLiteDatabase getDatabase() {
		try {
			// A read-only handle is treated like a missing one, so a subclass that opens read-only
			// gets openDatabase called again on every request.
			if (database == null || !database.isOpen() || database.isReadOnly()) {
				openDatabase();
			}
		} catch (SQLiteException e) {
			Logger.debug(TAG, e.toString());
			e.printStackTrace();
		} catch (IllegalStateException e) {
			Logger.debug(TAG, e.toString());
			e.printStackTrace();
		} catch (Exception e) {
			Logger.debug(TAG, e.toString());
			e.printStackTrace();
		}
		// This may still return null or a closed handle, so callers check for null, and the write
		// helpers also skip read-only handles.
		if (database == null || !database.isOpen()) {
			Logger.debug(TAG, "数据库实例为空或未打开");
		}
		return database;
	}

	private void logError(String ex) {
		Logger.debug(TAG, ex);
	}

	/**
	 * 插入数据<br/>
	 * 
	 * @param table 表名
	 * @param nullColumnHack
	 *            values为空时用于插入NULL的列名，通常为null <br/>
	 *            <li/>db.insert(TABLE_NAME, null, values); <li/>new
	 *            ContentValues(); values.put(NAME, name); values.put(VALUE,
	 *            value);
	 * @param values    ContentValues();
	 * @return rowId（主键）
	 */
	public long insert(String table, String nullColumnHack, ContentValues values) {

		// Stays 0 when no writable handle exists or the insert throws; SQLiteDatabase.insert
		// itself returns -1 for a row it could not insert, so 0 and -1 mean different failures.
		long id = 0;
		SQLiteDatabase db = getDatabase();
		if (db != null && !db.isReadOnly()) {
			try {
				id = db.insert(table, nullColumnHack, values);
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

	/**
	 * 查询 <br/>
	 * 例子：Cursor c = db.rawQuery("SELECT * FROM users WHERE name=?", new String[] {
	 * mName });<br/>
	 * 只有值可用问号占位符，表名和列名不可用
	 * 
	 * @param sql
	 * @param selectionArgs
	 *            查询参数
	 */
	public Cursor query(String sql, String[] selectionArgs) {

		SQLiteDatabase db = getDatabase();
		if (db != null) {
			try {
				return db.rawQuery(sql, selectionArgs);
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
		// Reached both on a null handle and on a thrown query, so callers always get a non-null,
		// empty cursor rather than null.
		return new MatrixCursor(columnNames);
	}

	/**
	 * 执行sql语句 <br/>
	 * 例子：db.execSQL("INSERT INTO test VALUES (7,89,'100')")<br/>
	 * <li/>注意：0x00 is not allowed in SQLite strings and identifiers<br/>
	 */
	public void execSql(String sql) {
		SQLiteDatabase db = getDatabase();
		// Without a writable handle the statement is dropped, and nothing reports that it did not
		// run.
		if (db != null && !db.isReadOnly()) {
			try {
				db.execSQL(sql);
			} catch (SQLiteException e) {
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
