/*
 * SQLite open helper for the user.db file, held as a lazy singleton. onCreate builds the
 * user_login table. onUpgrade reruns the same IF NOT EXISTS statement, so an existing table keeps
 * its columns and rows.
 */
package com.obdera.basemodule.store;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class UserDbHelper extends SQLiteOpenHelper {

    /**
     * 数据库的版本信息
     **/
    private final static int DATABASE_VERSION = 1;

    // 表
    private final static String DATABASE_CREATE_USER_LOGIN_TABLE = "CREATE TABLE IF NOT EXISTS user_login("// 创建用户登录表
            + "_id integer primary key autoincrement," // 主键
            + "userName TEXT, " // 用户登录者名字
            + "userID TEXT," // 用户登录者ID
            + "userPsw TEXT, " // 用户登录密码
            + "sid TEXT"// token
            + ")";
    private static final String DATABASE_NAME = "user.db";

    private UserDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    private static UserDbHelper instance;

    /**
     * Only the first caller's context builds the helper; later calls ignore their argument and
     * return the existing instance.
     */
    public static UserDbHelper getInstance(Context context) {
        if (instance == null) {
            instance = new UserDbHelper(context);
        }
        return instance;
    }


    @Override
    public void onCreate(SQLiteDatabase database) {
        database.execSQL(DATABASE_CREATE_USER_LOGIN_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        onCreate(database);
    }
}
