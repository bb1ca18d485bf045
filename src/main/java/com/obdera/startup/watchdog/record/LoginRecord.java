package com.obdera.startup.watchdog.record;

import com.obdera.framework.util.DateUtil;
import com.obdera.startup.prefs.AppPrefs;

import java.util.Date;

/**
 * 登录记录：用户、平台和时间记入应用运行记录
 */
public class LoginRecord {

    public LoginRecord(String uid, String platformSource) {
        AppPrefs.getInstance().addAppRun("login#" + uid + "#" + platformSource + "#" + DateUtil.format(new Date()));
    }
}
