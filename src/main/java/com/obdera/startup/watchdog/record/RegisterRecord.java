package com.obdera.startup.watchdog.record;

import com.obdera.framework.util.DateUtil;
import com.obdera.startup.prefs.AppPrefs;

import java.util.Date;

/**
 * 注册记录：用户和时间记入应用运行记录
 */
public class RegisterRecord {

    public RegisterRecord(String uid, String userName) {
        AppPrefs.getInstance().addAppRun("register#" + uid + "#" + userName + "#" + DateUtil.format(new Date()));
    }
}
