package com.obdera.agent.dao;

import android.content.Context;

import com.obdera.agent.model.ReviewRecord;

/**
 * 复习记录的持久化
 */
public class ReviewRecordDao extends RecordDao<ReviewRecord> {

    public ReviewRecordDao(Context context) {
        super(context, "review", ReviewRecord.class);
    }
}
