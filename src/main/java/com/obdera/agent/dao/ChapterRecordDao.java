package com.obdera.agent.dao;

import android.content.Context;

/**
 * 章节记录的持久化
 */
public class ChapterRecordDao extends RecordDao<Object> {

    public ChapterRecordDao(Context context) {
        super(context, "chapter", Object.class);
    }
}
