package com.obdera.agent.model;

/**
 * 各类采集记录的公共字段：设备、类型、版本、会话、时间、用户和应用
 */
public abstract class BaseRecord {
    private String deviceId;
    private String type;
    private String version;
    private String sessionId;
    private String time;
    private String uid;
    private String appKey;

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }
}
