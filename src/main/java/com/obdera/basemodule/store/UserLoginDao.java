/*
 * Static access to the stored login account in the user_login table, all through the
 * UserDatabaseManager singleton. save empties the table before inserting, so this class leaves at
 * most one row. findByUserId and findFirst each map only the first row returned into an
 * AccountInfo, or return null when there is none.
 */
package com.obdera.basemodule.store;

import android.content.ContentValues;
import android.database.Cursor;

import com.obdera.basemodule.account.AccountInfo;

public class UserLoginDao {


    /**
     * 保存用户信息
     */
    public static void save(AccountInfo info) {
        // Clearing first means that saving the same user twice leaves one row, not a duplicate.
        clear();
        String[] pk = {info.getUserName()};

        ContentValues cValue = new ContentValues();
        cValue.put("userName", info.getUserName());
        cValue.put("userID", info.getUserId());
        // The userPsw column holds the email and sid holds the password; both finders read them
        // back with the same mapping, so the saved values round-trip.
        cValue.put("userPsw", info.getEmail());
        cValue.put("sid", info.getPassword());

        UserDatabaseManager.getInstance().insert("user_login", null, cValue);
    }

    /**
     * 根据用户ID查找用户
     */
    public static AccountInfo findByUserId(String uuid) {
        String[] pk = {uuid};
        Cursor cursor = UserDatabaseManager.getInstance().query(
                "select * from user_login where userID = ?", pk);
        AccountInfo user = null;
        // The break means only the first matching row is read; an empty result leaves user null.
        while (cursor.moveToNext()) {
            user = new AccountInfo();
            user.setUserName(cursor.getString(cursor.getColumnIndex("userName")));
            user.setEmail(cursor.getString(cursor.getColumnIndex("userPsw")));
            user.setUserId(cursor.getString(cursor.getColumnIndex("userID")));
            user.setPassword(cursor.getString(cursor.getColumnIndex("sid")));
            break;
        }
        cursor.close();
        return user;
    }

    public static AccountInfo findFirst() {
        AccountInfo user = null;
        // No filter here: after a save this reads the only row, and on an empty table it returns
        // null.
        Cursor cursor = UserDatabaseManager.getInstance().query("select * from user_login", null);
        while (cursor.moveToNext()) {
            user = new AccountInfo();
            user.setUserName(cursor.getString(cursor.getColumnIndex("userName")));
            user.setEmail(cursor.getString(cursor.getColumnIndex("userPsw")));
            user.setUserId(cursor.getString(cursor.getColumnIndex("userID")));
            user.setPassword(cursor.getString(cursor.getColumnIndex("sid")));
            break;
        }
        cursor.close();
        return user;
    }

    /**
     * 清空user_login表
     */
    public static void clear() {
        UserDatabaseManager.getInstance().execSql("delete from user_login");
    }
}
