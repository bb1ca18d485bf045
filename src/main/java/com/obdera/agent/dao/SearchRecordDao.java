package com.obdera.agent.dao;

import android.content.Context;

/**
 * 搜索记录的持久化
 */
public class SearchRecordDao extends RecordDao<Object> {

    public SearchRecordDao(Context context) {
        super(context, "search", Object.class);
    }
}
