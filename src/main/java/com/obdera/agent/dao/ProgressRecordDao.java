package com.obdera.agent.dao;

import android.content.Context;

import com.obdera.agent.model.ProgressRecord;

/**
 * 学习进度记录的持久化
 */
public class ProgressRecordDao extends RecordDao<ProgressRecord> {

    public ProgressRecordDao(Context context) {
        super(context, "progress", ProgressRecord.class);
    }
}
