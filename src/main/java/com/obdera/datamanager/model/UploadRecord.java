/*
 * Serializable bean for one pending upload. userId, guid, type and data map to data_manager
 * columns, but online is neither saved nor loaded by the DAO, so records read back have a null
 * online until it is set.
 */
package com.obdera.datamanager.model;

import java.io.Serializable;

/**
 * 这个类封装了所有的上传数据字段，用于数据库保存及读取 数据库字段有：
 * 
 * @see AnalysisPrefs#getUid()
 * @see AnalysisPrefs#getLtime()
 * @see AnalysisPrefs#getPlatformSource()
 * @see AnalysisPrefs#getStartupKey()
 * @see AnalysisPrefs#getVersion()
 */
public class UploadRecord implements Serializable {

    private String userId;

    private String guid;

    private String type;

    private String data;

    /**
     * Sent as the "online" request parameter by both upload tasks.
     */
    private String online;

    public String getUserId() {
        return userId;
    }

    public String getOnline() {
        return online;
    }

    public void setOnline(String online) {
        this.online = online;
    }

    public void setUserId(String uid) {
        this.userId = uid;
    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
