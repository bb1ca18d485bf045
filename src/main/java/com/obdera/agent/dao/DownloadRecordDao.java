package com.obdera.agent.dao;

import android.content.Context;

import com.obdera.agent.model.DownloadVideoRecord;

/**
 * 下载视频记录的持久化
 */
public class DownloadRecordDao extends RecordDao<DownloadVideoRecord> {

    public DownloadRecordDao(Context context) {
        super(context, "videoplay_down", DownloadVideoRecord.class);
    }
}
