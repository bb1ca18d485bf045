package com.obdera.agent.dao;

import android.content.Context;

import com.obdera.agent.model.DeleteVideoRecord;

/**
 * 删除视频记录的持久化
 */
public class DeleteRecordDao extends RecordDao<DeleteVideoRecord> {

    public DeleteRecordDao(Context context) {
        super(context, "videoplay_del", DeleteVideoRecord.class);
    }
}
