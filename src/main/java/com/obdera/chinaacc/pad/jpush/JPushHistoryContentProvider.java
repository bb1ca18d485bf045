/*
 * Serves a single table of push-message history through one content URI, backed by a SQLite helper
 * created in onCreate. Insert fills in default date, package and read-state values before writing.
 * Query limits rows to the calling app's package when no selection is given. Delete, update and a
 * successful insert each notify observers of the URI, so open lists can refresh themselves.
 */
package com.obdera.chinaacc.pad.jpush;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.obdera.jpush.ui.JPushDatabaseHelper;

public class JPushHistoryContentProvider extends ContentProvider {
	private JPushDatabaseHelper mOpenHelper;
	private static final String sJpushHistoryTable = "jpush_history";
	/**
	 * Passed to the helper only in onCreate; changing it through setVersion after that does not
	 * affect the helper already built.
	 */
	private int mVersion = 2;

	public static final String _ID = "_id";
	public static final String MSG_ID = "msg_id";// 消息id
	public static final String UID = "uid";// 用户id
	public static final String TITLE = "title";// 消息标题
	public static final String URL = "url";// 消息跳转链接
	public static final String DATA = "data";// 详细内容
	public static final String DATE = "date";// 时间
	public static final String STATE = "state";// 是否查阅
	public static final String PUBLISHER = "publisher";// 推送者
	public static final String MESSAGE = "message";// 推送的消息内容
	public static final String ACTION = "action";// 推送动作
	public static final String PACKAGE = "package";// 应用程序包名
	public static final String PUSHID = "pushID";// pushID
	public static final String PUSHDATE = "pushDate";// 推送时间
	public static final String PUSHCATEGORY = "pushCategory";// 推送类型
	public static final String CATEGORYNAME = "categoryName";// 推送类型的名称
	public static final String PUSHSTYLE = "pushStyle";// 推送的样式

	/**
	 * URIs are compared for exact equality, so a URI with an id appended, such as the one insert
	 * returns, matches none of the operations below.
	 */
	private static final Uri URI_JPUSH_HISTORY = Uri
			.parse("content://com.obdera.g12e.pad.jpush.history");

	@Override
	public boolean onCreate() {
		// Returning true tells the platform the provider is ready; the database itself is opened
		// lazily by the get...Database calls.
		mOpenHelper = new JPushDatabaseHelper(getContext(), mVersion);
		return true;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int deleted = 0;
		// Any other URI leaves deleted at 0, so the caller cannot tell a wrong URI from a
		// selection that matched no rows.
		if (URI_JPUSH_HISTORY.equals(uri)) {
			final SQLiteDatabase db = mOpenHelper.getWritableDatabase();
			deleted = db.delete(sJpushHistoryTable, selection, selectionArgs);
			if (deleted > 0) {
				getContext().getContentResolver().notifyChange(
						URI_JPUSH_HISTORY, null);
			}
		}
		return deleted;
	}

	@Override
	public String getType(Uri uri) {
		// The same directory type is returned for every URI, including item URIs.
		return "vnd.android.cursor.dir/jpush";
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		Uri result = null;
		if (URI_JPUSH_HISTORY.equals(uri)) {
			// Defaults apply only to keys the caller left out, so a caller-supplied DATE, PACKAGE
			// or STATE is kept as it is.
			if (values.containsKey(DATE) == false) {
				values.put(DATE, System.currentTimeMillis());
			}
			if (values.containsKey(PACKAGE) == false) {
				values.put(PACKAGE, getContext().getPackageName());
			}
			if (values.containsKey(STATE) == false) {
				values.put(STATE, false);
			}
			final SQLiteDatabase db = mOpenHelper.getWritableDatabase();
			// "query" is the null-column hack that SQLite needs to insert a row when values is
			// empty; a return of -1 means the insert failed.
			long id = db.insert(sJpushHistoryTable, "query", values);
			// For example, a new row id of 7 gives the history URI with "/7" appended.
			if (id > 0)
				result = Uri.withAppendedPath(URI_JPUSH_HISTORY,
						String.valueOf(id));
			if (id < 0)
				throw new IllegalArgumentException("Unknown Uri");
			getContext().getContentResolver().notifyChange(result, null);
		}
		return result;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		Cursor cursor = null;
		if (URI_JPUSH_HISTORY.equals(uri)) {
			final SQLiteDatabase db = mOpenHelper.getReadableDatabase();
			// Only a null selection gets the package filter; a non-null selection, even an empty
			// one, is passed through unchanged and can return other packages' rows.
			if (selection == null) {
				selection = "package=?";
				selectionArgs = new String[] { getContext().getPackageName() };
			}
			cursor = db.query(sJpushHistoryTable, projection, selection,
					selectionArgs, null, null, sortOrder);
		}
		return cursor;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		int updated = 0;
		if (URI_JPUSH_HISTORY.equals(uri)) {
			final SQLiteDatabase db = mOpenHelper.getWritableDatabase();
			updated = db.update(sJpushHistoryTable, values, selection,
					selectionArgs);
			// No notification is sent when nothing matched, so observers are not refreshed for
			// no-op updates.
			if (updated > 0) {
				getContext().getContentResolver().notifyChange(
						URI_JPUSH_HISTORY, null);
			}
		}
		return updated;
	}

	public void setVersion(int version) {
		mVersion = version;
	}
}
