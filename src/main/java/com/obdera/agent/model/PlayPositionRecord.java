package com.obdera.agent.model;

/**
 * 看课位置记录
 */
public class PlayPositionRecord extends BaseRecord {
    private String endTime;
    private String cwareId;
    private String playLen;
    private String requestUrl;
    private String videoId;

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setCwareId(String cwareId) {
        this.cwareId = cwareId;
    }

    public void setPlayLen(String playLen) {
        this.playLen = playLen;
    }

    public void setRequestUrl(String requestUrl) {
        this.requestUrl = requestUrl;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }
}
