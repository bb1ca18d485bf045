/*
 * Lazily created singleton over the base database utility. openDatabase points the inherited
 * database field at the writable user database from UserDbHelper, opened with the application
 * context.
 */
package com.obdera.basemodule.store;

import com.obdera.framework.BaseVolleyApplication;
import com.obdera.framework.database.BaseDatabaseUtil;

public class UserDatabaseManager extends BaseDatabaseUtil {

    private static UserDatabaseManager instance;

    public static UserDatabaseManager getInstance() {
        if (instance == null) {
            instance = new UserDatabaseManager();
        }
        return instance;
    }

    @Override
    public void openDatabase() {
        database = UserDbHelper.getInstance(BaseVolleyApplication.applicationContext).getWritableDatabase();
    }

}
