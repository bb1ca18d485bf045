package com.obdera.agent.dao;

import android.content.Context;

import com.obdera.agent.model.PlayVideoRecord;

/**
 * 看课视频记录的持久化
 */
public class PlayRecordDao extends RecordDao<PlayVideoRecord> {

    public PlayRecordDao(Context context) {
        super(context, "videoplay_video", PlayVideoRecord.class);
    }
}
