package com.obdera.jpush.ui;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The push history database: one table, jpush_history, whose columns are the history provider's.
 * An upgrade drops the old table and starts an empty one.
 */
public class JPushDatabaseHelper extends SQLiteOpenHelper
{
  private static final String DB_NAME = "jpush.db";

  public JPushDatabaseHelper(Context context, int version)
  {
    super(context, DB_NAME, null, version);
  }

  @Override
  public void onCreate(SQLiteDatabase db)
  {
    db.execSQL("CREATE TABLE IF NOT EXISTS jpush_history (_id INTEGER PRIMARY KEY AUTOINCREMENT, msg_id INTEGER, uid TEXT, title TEXT, url TEXT, data TEXT, date INTEGER, state INTEGER, publisher TEXT, message TEXT, action TEXT, package TEXT, pushID TEXT, pushDate TEXT, pushCategory TEXT, categoryName TEXT, pushStyle TEXT)");
  }

  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
  {
    db.execSQL("DROP TABLE IF EXISTS jpush_history");
    onCreate(db);
  }
}
