package com.obdera.agent.model;

/**
 * 看课视频记录
 */
public class PlayVideoRecord extends BaseRecord {
    private String beginTime;
    private String cwareId;
    private String isCharge;
    private String requestUrl;
    private String protocol;
    private String videoId;

    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    public void setCwareId(String cwareId) {
        this.cwareId = cwareId;
    }

    public void setIsCharge(String isCharge) {
        this.isCharge = isCharge;
    }

    public void setRequestUrl(String requestUrl) {
        this.requestUrl = requestUrl;
    }

    public void setProtocol(String protocol) {
        this.protocol = protocol;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }
}
