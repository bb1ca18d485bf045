package com.obdera.agent.dao;

import android.content.Context;

import com.obdera.agent.model.ActionRecord;

/**
 * 看课操作记录的持久化
 */
public class NoteRecordDao extends RecordDao<ActionRecord> {

    public NoteRecordDao(Context context) {
        super(context, "videoplay_operate", ActionRecord.class);
    }
}
