package com.obdera.agent.dao;

import android.content.Context;

import com.obdera.agent.model.RegisterRecord;

/**
 * 注册记录的持久化
 */
public class RegisterRecordDao extends RecordDao<RegisterRecord> {

    public RegisterRecordDao(Context context) {
        super(context, "register", RegisterRecord.class);
    }
}
