package com.obdera.agent.dao;

import android.content.Context;

import com.obdera.agent.model.PlayPositionRecord;

/**
 * 看课位置记录的持久化
 */
public class PositionRecordDao extends RecordDao<PlayPositionRecord> {

    public PositionRecordDao(Context context) {
        super(context, "videoplay_play", PlayPositionRecord.class);
    }
}
