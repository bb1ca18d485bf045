package com.obdera.agent.dao;

import android.content.Context;

/**
 * 做题记录的持久化
 */
public class ExerciseRecordDao extends RecordDao<Object> {

    public ExerciseRecordDao(Context context) {
        super(context, "exercise", Object.class);
    }
}
