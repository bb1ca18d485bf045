/*
 * Offers one shared object for delete, insert, update, raw query, SQL execution and transaction
 * control on the database that DatabaseManager keeps. Every method asks DatabaseManager for the
 * handle again, so a closed or read-only handle is reopened before the call. Errors never reach
 * the caller: each exception is logged and the method falls back to 0, an empty cursor, or doing
 * nothing, and writes are skipped altogether on a read-only handle.
 */
package com.obdera.framework.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.obdera.framework.log.Logger;

/**
 * @Description 数据库操作工具类
 *              使用说明：无需继承，直接使用DatabaseUtil单例来操作数据库，需要依赖DatabaseManager
 */
public class DatabaseUtil {
	private static DatabaseUtil instance;
	private static String TAG = "DatabaseUtil";
	/**
	 * Columns of the empty fallback cursor from query; there is one column by default.
	 */
	public String[] columnNames = new String[] { "default" };

	/**
	 * Synchronized so that concurrent first calls create only one instance.
	 */
	public static synchronized DatabaseUtil getInstance() {
		if (instance == null) {
			instance = new DatabaseUtil();
		}
		return instance;
	}

    /**
     * The handle is not cached here: each call goes through DatabaseManager, which may copy and
     * reopen the database file when its handle is unusable, so this call can do file work.
     */
    public SQLiteDatabase getDatabase() {
        return DatabaseManager.getInstance().getDatabase();
    }

	/**
	 * 删除数据 <br/>
	 * 
	 * @param table 表名
	 * @param whereClause
	 * sql语句的where子句，如<br/>
	 * <li/>whereClause = BaseColumns._ID + ">?"; <li/>whereClause = BaseColumns._ID + "=? and a>?";
	 * @param whereArgs
	 * sql语句占位符的参数,如whereClause: name =? and value>?, 则whereArgs应设为:<br/>
	 * 
	 * <li/>whereArgs = [12, 5];
	 * 
	 * @return 删除数据的数目
	 */
	public int delete(String table, String whereClause, String[] whereArgs) {

		// 0 is returned both when no row matched and when the delete was skipped or threw, so a
		// caller cannot tell these cases apart.
		int i = 0;
		SQLiteDatabase db = getDatabase();
		if (db != null && !db.isReadOnly()) {
			try {
				i = db.delete(table, whereClause, whereArgs);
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
		return i;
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
	 * @param values
	 *            ContentValues();
	 * @return rowId（主键）
	 */
	public long insert(String table, String nullColumnHack, ContentValues values) {

		// 0 means the insert was skipped or threw; SQLiteDatabase.insert returns -1 for a row it
		// failed to insert.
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
	 * 更新数据
	 * 
	 * @param table   表名
	 * @param values new ContentValues();
	 * @param whereClause
	 * sql语句的where子句，如<br/>
	 * <li/>whereClause = BaseColumns._ID + ">?";
	 * <li/>whereClause = BaseColumns._ID + "=? and a>?";
	 * @param whereArgs
	 * sql语句占位符的参数,如whereClause: name =? and value>?, 则whereArgs应设为:<br/>
	 * <li/>whereArgs = [12, 5];
	 * @return 更新的记录数量
	 */
	public int update(String table, ContentValues values, String whereClause,
			String[] whereArgs) {
		// Same fallback as delete: 0 stands for no matching rows, a skipped call, or an exception.
		int i = 0;
		SQLiteDatabase db = getDatabase();
		if (db != null && !db.isReadOnly()) {
			try {
				i = db.update(table, values, whereClause, whereArgs);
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
		return i;
	}

	/**
	 * 查询 <br/>
	 * 例子：Cursor c = db.rawQuery("SELECT * FROM users WHERE name=?", new String[] {
	 * mName });<br/>
	 * 只有值可用问号占位符，表名和列名不可用
	 * 
	 * @param sql
	 * @param selectionArgs
	 *            查询参数,注意回收（cursor.close）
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
		// The fallback cursor is empty but non-null, so callers can loop over it without a null
		// check; it has only the columnNames columns, so getColumnIndex for real column names
		// returns -1.
		return new MatrixCursor(columnNames);
	}

	/**
	 * 执行带参的sql语句 <br/>
	 * 例子：db.execSQL("INSERT INTO test VALUES (?, ?, ?)", new Object[] { "1",
	 * "2", "3" });<br/>
	 * <li/>注意：0x00 is not allowed in SQLite strings and identifiers<br/>
	 */
	public void execSqlWithArgs(String sql, Object[] params) {
		SQLiteDatabase db = getDatabase();
		// params are bound to the ? placeholders in order; with a read-only or missing handle the
		// statement is dropped without notice.
		if (db != null && !db.isReadOnly()) {
			try {
				db.execSQL(sql, params);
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

	/**
	 * 执行sql语句 <br/>
	 * 例子：db.execSQL("INSERT INTO test VALUES (7,89,'100')")<br/>
	 * <li/>注意：0x00 is not allowed in SQLite strings and identifiers<br/>
	 */
	public void execSql(String sql) {
		SQLiteDatabase db = getDatabase();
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

	/**
	 * 开始事务<br/>
	 * 
	 * <li/>注意：在事务中执行添加、更新等操作，并在最后调用endTransaction()来结束事务<br/>
	 * 
	 * 
	 */
	public void beginTransaction() {
		// Each transaction call takes the handle from getDatabase; begin, the writes,
		// setTransactionSuccessful and end must all reach the same open handle on the same thread,
		// so nothing may close it in between.
		SQLiteDatabase db = getDatabase();
		if (db != null) {
			try {
				db.beginTransaction();
			} catch (IllegalStateException e) {
				logError(e.toString());
				e.printStackTrace();
			} catch (SQLiteException e) {
				logError(e.toString());
				e.printStackTrace();
			} catch (Exception e) {
				logError(e.toString());
				e.printStackTrace();
			}
		}
	}

	/**
	 * 结束当前数据库事务，commit/rollback事务。<br/>
	 * 
	 * <li/>注意：若事务中所有操作成功则提交事务（主要用db.setTransactionSuccessful()控制，若未调用该函数就会rollback），否则回滚事务。
	 * 
	 */
	public void endTransaction() {
		SQLiteDatabase db = getDatabase();
		if (db != null) {
			try {
				// Without a matching beginTransaction the library throws IllegalStateException,
				// which is only logged here.
				db.endTransaction();
			} catch (IllegalStateException e) {
				logError(e.toString());
				e.printStackTrace();
			} catch (SQLiteException e) {
				logError(e.toString());
				e.printStackTrace();
			} catch (Exception e) {
				logError(e.toString());
				e.printStackTrace();
			}
		}
	}

	/**
	 * 设置事务成功标志，该标志来决定你的事务改变mark的数据是commit还是rollback。<br/>
	 * 若当前事务中没有调用此方法，则提交时候就是回滚所有对数据库的操作。
	 * 
	 */
	public void setTransactionSuccessful() {
		SQLiteDatabase db = getDatabase();
		if (db != null) {
			try {
				// Must come after the transaction's last write and before endTransaction; calling
				// it twice or outside a transaction throws IllegalStateException, which is logged
				// and swallowed.
				db.setTransactionSuccessful();
			} catch (IllegalStateException e) {
				logError(e.toString());
				e.printStackTrace();
			} catch (SQLiteException e) {
				logError(e.toString());
				e.printStackTrace();
			} catch (Exception e) {
				logError(e.toString());
				e.printStackTrace();
			}
		}
	}

}
