package com.obdera.agent.dao;

import android.content.Context;

import com.obdera.agent.model.FaqRecord;

/**
 * 答疑记录的持久化
 */
public class FaqRecordDao extends RecordDao<FaqRecord> {

    public FaqRecordDao(Context context) {
        super(context, "faq", FaqRecord.class);
    }
}
