package com.obdera.agent.dao;

import android.content.Context;

import com.obdera.agent.model.LoginRecord;

/**
 * 登录记录的持久化
 */
public class LoginRecordDao extends RecordDao<LoginRecord> {

    public LoginRecordDao(Context context) {
        super(context, "login", LoginRecord.class);
    }
}
